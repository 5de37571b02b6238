/*
 * Reads and changes the style token of the dash-separated g:headerFont value, which is laid out as
 * family-style-size with the style second to last. getData takes the style from the model part, or
 * returns "plain". setData builds a new value for each selected Part from that part's own family
 * and size plus the given style. It executes the collected SetPropertyCommands as one batch when
 * the workbench part offers a CommandStack.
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

public class ColumnHeaderFontStyleTranslator extends ContentTranslator<String, Part> {

	private static final String FONT_SEPARATOR = "-";
	private static final String FONT = "g:headerFont";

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
				// For "Arial-bold-14" the tokens are Arial, bold and 14, so this picks "bold".
				String style = tokens[tokens.length - 2];
				return style;
			}
		}
		return "plain";
	}

	public void setData(String style) {
		IWorkbenchPart wbp = getWorkbenchPart();
		GraphicalViewer g = (GraphicalViewer) wbp.getAdapter(GraphicalViewer.class);
		Object stackObject = wbp.getAdapter(CommandStack.class);
		Boolean as_class = false;
		// as_class mirrors the viewer's "class properties" flag and is false when there is no
		// viewer.
		if (g != null) as_class = (Boolean) g.getProperty("class properties"
				);
		BatchCommand cc = new BatchCommand((UIMLElement) getModel());
		for (EditPart ep : editParts) {
			Object model = ep.getModel();
			if (model instanceof Part) {
				Part part = (Part) model;
				try {
					String family = "";
					String size = "";
					style = style;
					Property prop = part.getProperty(FONT);
					if (prop != null && prop.getValue() != null) {
					  	String [] tokens = ((String) prop.getValue()).split(FONT_SEPARATOR);
						// The family is every token before the last two, rejoined with dashes; the
						// size is kept as the raw last token and is not parsed.
						for (int iw = 0; iw < tokens.length - 2; iw++) {
							family += tokens[iw];
							if (iw != tokens.length - 3) family += FONT_SEPARATOR;
						}
						size = tokens[tokens.length - 1];
					} else {
						family = "Arial";
						size = "12";
					}
					String value = family + FONT_SEPARATOR + style + FONT_SEPARATOR + size;
					cc.add(new SetPropertyCommand(part, FONT, value, as_class));
				} catch (ModelException e) {
					e.printStackTrace();
				}
			}
		}
		if (stackObject != null) ((CommandStack) stackObject).execute(cc);
	}
}
