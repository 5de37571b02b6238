/*
 * Reads and changes the family part of the dash-separated g:font value, which is laid out as
 * family-style-size. getData returns all tokens before the last two, rejoined with dashes, or
 * "Arial" when there is no value. setData writes the given family together with each selected
 * part's own style and size, all in one batch on the command stack.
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

public class FontFamilyTranslator extends ContentTranslator<String, Part> {

	private static final String FONT_SEPARATOR = "-";
	private static final String FONT = "g:font";

	public String getData() {
		Part part = (Part) getModel();
		Property prop = null;
		try {
			prop = part.getProperty(FONT);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		if (prop != null) {
			String fontDef = (String) prop.getValue();
			if (fontDef != null) {
				String[] tokens = fontDef.split(FONT_SEPARATOR);
				String family = "";
				// For "Sans-Serif-bold-10" the loop keeps tokens 0 and 1 and adds a dash only
				// between them, returning "Sans-Serif"; a value with just two tokens gives an
				// empty family.
				for (int iw = 0; iw < tokens.length - 2; iw++) {
					family += tokens[iw];
					if (iw != tokens.length - 3) family += FONT_SEPARATOR;
				}
				return family;
			}
		}
		return "Arial";
	}

	public void setData(String family) {
		BatchCommand cc = new BatchCommand((UIMLElement) getModel());
		IWorkbenchPart wbp = getWorkbenchPart();
		
		for (EditPart ep : editParts) {
			Object model = ep.getModel();
			if (model instanceof Part) {
				Part part = (Part) model;
				try {
					family = family;
					String style = "";
					String size = "";
					Property prop = part.getProperty(FONT);
					if (prop == null || prop.getValue() == null) {
						// Parts without a font value get plain style and size 12.
						style = "plain";
						size = "12";
					} else {
					  	String [] tokens = ((String) prop.getValue()).split(FONT_SEPARATOR);
						style = tokens[tokens.length - 2];
						size = tokens[tokens.length - 1];
					}
					String value = family + FONT_SEPARATOR + style + FONT_SEPARATOR + size;
					
					Boolean as_class = false;
					// The "class properties" flag is read again for each part and stays false when
					// no GraphicalViewer is adapted.
					GraphicalViewer g = (GraphicalViewer) wbp.getAdapter(GraphicalViewer.class);
					if (g != null) as_class = (Boolean) g.getProperty("class properties");
					cc.add(new SetPropertyCommand(part, FONT, (String)value, 
							as_class));
				} catch (ModelException e) {
					e.printStackTrace();
				}
			}
		}
		Object stackObject = wbp.getAdapter(CommandStack.class);
		// No command runs when the workbench part has no CommandStack.
		if (stackObject != null) ((CommandStack) stackObject).execute(cc);
	}
}
