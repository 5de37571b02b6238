package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.core.util.identifier.ProcessNameTracker;
import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidFactory;
import com.soltano.rapid.impl.RapidFactoryImpl;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.commands.Command;

/**
 * Adds a script and a rule that connect a WSDL operation to a table part.
 */
public class WSDLToTableConnectCommand extends Command {

	/**
	 * Default script name
	 */
	private static final String DEFAULT_SCRIPT_NAME = "WSDL-to-Table Connector";
	
	/**
	 * Webservice operation
	 */
	private WSDLOperation operation = null;
	
	/**
	 * Parameter values
	 */
	private List<Object> parameterValues = null;
	
	/**
	 * Part to connect to
	 */
	private Part part = null;
	
	/**
	 * Construct connect command
	 */
	public WSDLToTableConnectCommand(WSDLOperation operation, List<Object> parameterValues, Part part) {
		// operation and part must be non-null by the time execute runs, because createScript and
		// createRule dereference them without checks.
		this.operation = operation;
		this.parameterValues = parameterValues;
		this.part = part;
	}
	
	@Override
	public void execute() {
		// The script is built and saved first because the rule's handler takes its name from the
		// returned process's activity name.
		createRule(createScript());
	}

	/**
	 * Create and save the script process
	 * @return RProcess created
	 */
	private RProcess createScript() {
		
		// Get helpers
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		ECoreHelper coreHelper = helper.getECoreHelper();
		IProject project = helper.getCurrentProject();
		
		// Get process script name
		ProcessNameTracker nameTracker = new ProcessNameTracker();
		String scriptName = nameTracker.getIdentifier(DEFAULT_SCRIPT_NAME, null);		
		
		// Create process
		Resource scriptResource = coreHelper.createScript(project, scriptName, "rproc",  false);
		
		// Create script invokes
		RapidFactory factory = RapidFactoryImpl.init();
		RProcess process = factory.createRProcess();
		RInvoke operationStartInvoke = factory.createRInvoke();
		RInvoke operationEndInvoke = factory.createRInvoke();
		
		// Get collections
		EList resourceObjects = scriptResource.getContents();
		EList activities = process.getActivities();
		
		// Configure certain parameters
		operationStartInvoke.setOperation(operation.getOperationName());
		// The activity name is the same identifier used for the script resource. createRule reads
		// it back to name the handler.
		process.setActivityName(scriptName);
		
		// Add invokes to process
		activities.add(operationStartInvoke);
		// The list keeps insertion order, so the start invoke stays first and the end invoke
		// second.
		activities.add(operationEndInvoke);
		
		// Connect objects
		resourceObjects.add(process);
		
		// Save script
		coreHelper.save(scriptResource);
		
		// Return created process
		return process;
	}
	
	/**
	 * Create script to table rule
	 * @param scriptProcess Process to execute
	 */
	private void createRule(RProcess scriptProcess) {
		
		// Create default rule on behavior
		try {
			
			// Create event
			Event onInitialized = UIMLElementFactory.createEvent(part.getAvailableBehavior(true));
			
			// Create rule
			Handler handler = UIMLElementFactory.createHandler(onInitialized);
			
			// Get information
			String scriptLabel = scriptProcess.getActivityName();
			String partName = part.getId();
			
			// Configure 
			onInitialized.setName("InitializationEvent");
			// The event is tied to the table part through its id.
			onInitialized.setPartName(partName);
			handler.setName(scriptLabel);
				
		} catch (ModelException e) {
			// A ModelException is passed on to the caller so that execute does not return normally.
			// The script saved earlier stays in the project.
			throw new IllegalStateException("Could not create the rule for script " + scriptProcess.getActivityName(), e);
		}
		
		
	}
	
}
