package com.soltano.udt.behavior.wizard.page.composite;

import com.soltano.dom.uiml.UIML;
import com.soltano.rapid.RIONode;
import com.soltano.rapid.ROutput;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RProcessOutput;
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
 * return value for the specified RProcess
 */
public class ProcessReturnValueComposite extends VariableComposite<Map<String, String>> {

	/** Message to display when the RProcess has no outputs */
	private static final String MESSAGE_NO_RETURN_VALUES = "This behavior has no outputs";
	
	/** The RProcess that we are setting the return values for */
	private RProcess process;
	
	/**
	 * Creates a new instance of ProcessReturnValueComposite.
	 * 
	 * @param parent
	 * 		The parent composite of this widget
	 * @param style
	 * 		The style to apply to this widget
	 * @param document
	 * 		The UIML document that the behavior exists in
	 */
	public ProcessReturnValueComposite(Composite parent, int style, UIML document) {
		super(parent, style, document);
	}
	
	/**
	 * Get the current RProcess that this composite shows the return values for.
	 * 
	 * @return
	 * 		The {@link RProcess} to show the data for
	 */
	public RProcess getScript() {
		return process;
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.composite.VariableComposite#setScript(com.soltano.rapid.RProcess)
	 */
	public void setScript(RProcess rProcess) {
		// The process is stored before rebuilding, so getScript() reflects the last call even when
		// it is null.
		this.process = rProcess;
		
		clearEntries();
		
		if (rProcess != null) {
			List<ROutput> outputs = getAllOutputs(rProcess);
			
			// With no widget outputs only the message appears, and getResults() yields an empty
			// map.
			if (outputs.isEmpty()) {
				displayMessage(MESSAGE_NO_RETURN_VALUES);
				return;
			}
			
			for (int i = 0; i < outputs.size(); i++) {
				ROutput output = outputs.get(i);
				
				// Numbering starts at 1, so the third output is labelled "3.".
				addEntry(createEntry(Integer.toString((i+1)), output));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.composite.VariableComposite#getResults()
	 */
	public Map<String, String> getResults() {
		List<WidgetVariableEntry> entries = getEntries();
		// Insertion order follows the entries. A repeated output name keeps its first position and
		// takes the last value.
		Map<String, String> values = new LinkedHashMap<String, String>();
		
		for (WidgetVariableEntry entry : entries) {
			ROutput output = (ROutput) entry.getModel();
			String value = entry.getValue();
			
			values.put(output.getOutputName(), value);
		}
		
		return values;
	}
	
	/**
	 * Returns all of the widget-typed {@link ROutput}s in the given {@link RProcess} in the order they were defined.
	 * 
	 * @param process
	 * 		The {@link RProcess} to get the outputs for
	 * 
	 * @return
	 * 		The {@link List} of {@link ROutput}s 
	 */
	private List<ROutput> getAllOutputs(RProcess process) {
		// eAllContents walks the contents of the given process depth-first, so only its outputs
		// are collected.
		TreeIterator<EObject> iter = process.eAllContents();
		Vector<ROutput> params = new Vector<ROutput>();
		
		while (iter.hasNext() ) {
			EObject eObject = iter.next();
			if (eObject instanceof RProcessOutput) {
				RProcessOutput pi = (RProcessOutput) eObject;
				RType iType = ((RIONode) pi).getType();
				// Outputs without a type, or with a non-WIDGET type, are not shown.
				if( iType != null && iType.getType() == RTypeEnum.WIDGET ) {
					params.add((ROutput) pi);
				}
			}
		}
		
		return params;
	}
}
