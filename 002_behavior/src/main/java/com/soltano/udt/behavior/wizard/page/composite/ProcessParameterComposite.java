package com.soltano.udt.behavior.wizard.page.composite;

import com.soltano.dom.uiml.UIML;
import com.soltano.rapid.RIONode;
import com.soltano.rapid.RInput;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RProcessInput;
import com.soltano.rapid.RType;
import com.soltano.rapid.RTypeEnum;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite for holding the GUI elements that allow a user to enter in the actual of the
 * parameter value for the specified RProcess
 */
public class ProcessParameterComposite extends VariableComposite<Map<String, String>> {

	/** Message to display when the RProcess has no inputs */
	private static final String MESSAGE_NO_PARAMETERS = "This behavior has no inputs";
	
	/** The RProcess that we are setting the parameter value for */
	private RProcess process;
	
	/**
	 * Creates a new instance of ProcessParameterComposite.
	 * 
	 * @param parent
	 * 		The parent composite of this widget
	 * @param style
	 * 		The style to apply to this widget
	 * @param document
	 * 		The UIML document that the behavior exists in
	 */
	public ProcessParameterComposite(Composite parent, int style, UIML document) {
		super(parent, style, document);
	}

	/**
	 * Get the current RProcess that this composite shows the parameters for.
	 * 
	 * @return
	 * 		The {@link RProcess} to show the data for
	 */
	public RProcess getScript() {
		return process;
	}
	
	/**
	 * Set the RProcess to show the data for in this composite.
	 * 
	 * @param rProcess
	 * 		The {@link RProcess} to show the data for
	 */
	public void setScript(RProcess rProcess) {
		// Save the RProcess
		this.process = rProcess;
		
		// Old entries and any "no inputs" message are removed before rebuilding. A null process
		// leaves the composite empty with no message.
		clearEntries();
		
		if (rProcess != null) {
			List<RInput> inputs = getAllInputs(rProcess);
			
			// With no widget inputs only the message is shown, and getResults() returns an empty
			// map.
			if (inputs.isEmpty()) {
				displayMessage(MESSAGE_NO_PARAMETERS);
				return;
			}
			
			for (int i = 0; i < inputs.size(); i++) {
				RInput input = inputs.get(i);
				
				// Labels are 1-based: the first input is shown as "1.".
				addEntry(createEntry(Integer.toString(i+1), input));
			}
		}
	}

	/**
	 * Returns the fully qualified strings containing the parameter values.
	 * 
	 * @return
	 * 		The {@link Map} of the {@link RInput} name to the parameter value
	 */
	public Map<String, String> getResults() {
		List<WidgetVariableEntry> entries = getEntries();
		// LinkedHashMap keeps entry order. If two inputs share a name, the later value replaces
		// the earlier one but keeps the first position.
		Map<String, String> values = new LinkedHashMap<String, String>();
		
		for (WidgetVariableEntry entry : entries) {
			RInput input = (RInput) entry.getModel();
			String value = entry.getValue();
			
			values.put(input.getInputName(), value);
		}
		return values;
	}

	/**
	 * Returns all of the widget-typed inputs in the given {@link RProcess} in the order they were defined.
	 * 
	 * @param process
	 * 		The {@link RProcess} to get the inputs for
	 * 
	 * @return
	 * 		The {@link List} of {@link RInput}s in the given RProcess
	 */
	private List<RInput> getAllInputs(RProcess process) {
		// This scans every object contained in this process, in depth-first tree order. Inputs of
		// other processes in the same resource are not included.
		TreeIterator<EObject> iter = process.eAllContents();
		Vector<RInput> params = new Vector<RInput>();
		
		while (iter.hasNext() ) {
			EObject eObject = iter.next();
			if (eObject instanceof RProcessInput) {
				RProcessInput pi = (RProcessInput) eObject;
				RType iType = ((RIONode) pi).getType();
				// Only inputs with a non-null WIDGET type are kept. Untyped inputs are skipped,
				// which also keeps createEntry's getType() call from seeing null.
				if( iType != null && iType.getType() == RTypeEnum.WIDGET ) {
					params.add((RInput) pi);
				}
			}
		}
		
		return params;
	}
}
