/*
 * Reads and sets the g:cursor property of UIML parts as a string. getData returns the dereferenced
 * value from the model part, or null when the property is absent or the lookup throws. setData
 * writes one value to every Part among the selected edit parts, grouped in a single batch on the
 * command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class CursorTranslator extends ContentTranslator<Object, Part> {

	private static final String PROPERTY_NAME = "g:cursor";

	public Object getData() {
		Part part = (Part) getModel();
		String cursorImage = null;
		try {
			Property prop = part.getProperty(PROPERTY_NAME);
			if (prop != null) cursorImage = (String) prop.getDereferencedValue();
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return cursorImage;
	}

	public void setData(Object data) {
		// The argument is cast to String, so only a String or null fits; the same value goes to
		// all selected parts.
		String cursorImage = (String) data;
		IWorkbenchPart wbp = getWorkbenchPart();		
		GraphicalViewer g = (GraphicalViewer) wbp.getAdapter(GraphicalViewer.class);
		Object stackObject = wbp.getAdapter(CommandStack.class);
		Boolean as_class = false;
		if (g != null) as_class = (Boolean) g.getProperty("class properties"
				);
		BatchCommand cc = new BatchCommand((UIMLElement) getModel());
		for (EditPart ep : editParts) {
			if (ep.getModel() instanceof Part) {
				Part part = (Part) ep.getModel();
				cc.add(new SetPropertyCommand(part, PROPERTY_NAME, 
						cursorImage, as_class));
			}
		}
		// Nothing is applied when the workbench part has no CommandStack adapter.
		if (stackObject != null) ((CommandStack) stackObject).execute(cc);
	}
}
