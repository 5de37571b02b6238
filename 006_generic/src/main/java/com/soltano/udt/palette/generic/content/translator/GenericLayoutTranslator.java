package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Get and sets the layout property of a part
 * 
 * Data - String - The name of the layout
 * Model - Part
 */
public class GenericLayoutTranslator extends ContentTranslator{
	public static final String LAYOUT_PROP = "g:layout";
	public static final String LAYOUT_NONE = "None";
	public static final String LAYOUT_FORM = "Form";
	
	/**
	 * Never returns null. A missing model, property or value, or the text "null" in any case, all
	 * read as "None".
	 */
	@Override
	public Object getData() {
		Part model = (Part) getModel();

		try{
			// Check model
			if(model == null)
				return LAYOUT_NONE;
	
			// Check property
			Property prop = model.getProperty(GenericLayoutTranslator.LAYOUT_PROP);
			if(prop == null)
				return LAYOUT_NONE;
			
			// Verify value
			Object value = prop.getValue();
			if(value == null)
				return LAYOUT_NONE;
			
			// Verify we have a "nil" string
			if(value.toString().equalsIgnoreCase("null"))
				return LAYOUT_NONE;
		
			return value.toString();
			
		}catch(ModelException me){
			// The error is logged and the read falls back to "None" below.
			SoltanoLogger.error("com.soltano.udt.palette.generic", "Could not read layout from UIML", me);
		}
		
		// If we failed, return the none type
		return LAYOUT_NONE;
	}

	@Override
	public void setData(Object data) {
		Part model = (Part) getModel();
		IWorkbenchPart part = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		CommandStack cmdStack = (CommandStack) part.getAdapter(CommandStack.class);
		Boolean isClass = false; // Only apply properties to the selected components (and not to the WHOLE CLASS!)
		if(viewer != null){
			isClass = (Boolean) viewer.getProperty("class properties");
		}
		// Only this translator's own model is set, not each edit part, and nothing happens without
		// a command stack.
		if(cmdStack != null){
			// Data must be non-null; its toString is stored, e.g. "Form".
			SetPropertyCommand setCmd = new SetPropertyCommand(model, LAYOUT_PROP, data.toString(), isClass);
			cmdStack.execute(setCmd);
		}
	}
}
