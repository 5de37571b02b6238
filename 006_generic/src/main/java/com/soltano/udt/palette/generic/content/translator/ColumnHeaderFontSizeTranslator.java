/*
 * Reads and changes the font size stored in the g:headerFont property of UIML parts. The value is
 * a dash-separated string: the last token is the size, the one before it is the style, and all
 * earlier tokens make up the family. getData reads the size from the single model part. setData
 * rewrites the value on every Part among the selected edit parts, keeping each part's own family
 * and style, and runs all the changes as one BatchCommand.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class ColumnHeaderFontSizeTranslator extends ContentTranslator<Integer, Part> {

	private static final String FONT_SEPARATOR = "-";
	private static final String FONT = "g:headerFont";
	/**
	 * getData returns this when the property is missing, cannot be read, or ends in a token that
	 * is not an integer.
	 */
	private static final int DEFAULT_FONT_SIZE = 12;

	public Integer getData() {
		Part part = (Part) getModel();
		Property prop = null;
		try {
			prop = part.getProperty(FONT); 
		} catch (ModelException e) {
			e.printStackTrace();
		}
		int fontSize = DEFAULT_FONT_SIZE;
		if (prop != null) {
			String fontDef = (String) prop.getValue();
			if (fontDef != null) {
				// Only the last token is used, so "Arial-bold-14" gives 14 whatever the family
				// holds.
				String[] tokens = fontDef.split(FONT_SEPARATOR);
				String size = tokens[tokens.length - 1];
				try {
					fontSize = Integer.parseInt(size);
				} catch (NumberFormatException e) {
					Activator.getDefault().getLog().log(
							new Status(IStatus.ERROR, "com.soltano.udt.palette.generic", 0, e.getMessage(), e));
				}
			}
		}
		return fontSize;
	}

	public void setData(Integer fontSize) {
		IWorkbenchPart wbp = getWorkbenchPart();
		GraphicalViewer g = (GraphicalViewer) wbp.getAdapter(GraphicalViewer.class);
		Object stackObject = wbp.getAdapter(CommandStack.class);
		Boolean as_class = false;
		BatchCommand cc = new BatchCommand((UIMLElement) getModel());
		// The viewer's "class properties" flag is handed to each SetPropertyCommand; it stays
		// false when the workbench part adapts to no GraphicalViewer.
		if (g != null) as_class = (Boolean) g.getProperty("class properties");
		for (EditPart ep : editParts) {
			Object model = ep.getModel();
			if (model instanceof Part) {
				Part part = (Part) model;
				try {
					String family = "";
					String size = "";
					String style = "";
					Property prop = part.getProperty(FONT);
					if (prop != null && prop.getValue() != null) {
					  	String [] tokens = ((String) prop.getValue()).split(FONT_SEPARATOR);
						// Rejoins every token but the last two with dashes, so a family that
						// contains dashes survives: "Sans-Serif-bold-10" splits into four tokens
						// and gives family "Sans-Serif" and style "bold".
						for (int iw = 0; iw < tokens.length - 2; iw++) {
							family += tokens[iw];
							if (iw != tokens.length - 3) family += FONT_SEPARATOR;
						}
						style = tokens[tokens.length - 2];
					} else {
						// A part with no font value gets Arial and plain around the new size.
						family = "Arial";
						style = "plain";
					}
					String value = family + FONT_SEPARATOR + style + FONT_SEPARATOR + fontSize;
					cc.add(new SetPropertyCommand(part, FONT, (String)value, 
							as_class));
				} catch (ModelException e) {
					e.printStackTrace();
				}
			}
		}
		// Without a CommandStack adapter the batch is built but never executed, so no part
		// changes.
		if (stackObject != null) ((CommandStack) stackObject).execute(cc);
	}
}
