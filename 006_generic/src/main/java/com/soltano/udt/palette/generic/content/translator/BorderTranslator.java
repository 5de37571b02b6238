/*
 * Reads a Part's border colour, width and style properties into a BorderModel. It writes the
 * model's non-null fields back to every selected Part in one batch on the command stack. Colours
 * are kept as "r,g,b" text.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;
import com.soltano.udt.palette.generic.content.propertybar.model.ColorModel;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class BorderTranslator extends ContentTranslator<BorderModel,UIMLElement> {

	private static final String BORDER_COLOR = "g:bordercolor";
	private static final String BORDER_WIDTH = "g:borderwidth";
	private static final String BORDER = "g:border";

	@Override
	public BorderModel getData() {
		Part part = (Part) getModel();
		BorderModel model = new BorderModel();
		model.setColorModel(this.getColorModel(part));
		// An absent property gives the default "1" for width and "No Border" for style, but a
		// present property with a null value gives null.
		model.setBorderWidth(getBorderProperty(part, BORDER_WIDTH, "1"));
		model.setBorderStyle(getBorderProperty(part, BORDER,"No Border"));
		
		return model;
	}

	/**
	 * Returns null when the property is missing, when its lookup failed, when its value is null,
	 * or when the text does not split into three parts.
	 */
	private ColorModel getColorModel(Part part) {
		ColorModel model = null;
		Property p = null;
		try {
			p = part.getProperty(BORDER_COLOR);
		}catch (ModelException e) {
			System.out.println("[DEBUG] Couldn't get property! " + e);
		}
		if( p != null) {
			String value = (String) p.getValue();
			if( value != null)
				model = this.parseColor(value);
		}
		return model;
	}

	private String getBorderProperty(Part part, String propertyName, String defaultValue) {
		Property prop = null;
		try {
			prop = part.getProperty(propertyName);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		if (prop != null)
			return (String)prop.getValue();
		return defaultValue;
	}

	private ColorModel parseColor(String value) {
		ColorModel model = null;
		String[] tokens = value.split(",");
		// Only exactly three comma-separated parts make a colour, such as "255,0,0";
		// Integer.parseInt throws on a part that is not a plain integer, for example one with a
		// space.
		if( tokens.length == 3) {
			int r = Integer.parseInt(tokens[0]);
			int g = Integer.parseInt(tokens[1]);
			int b = Integer.parseInt(tokens[2]);
			model = new ColorModel(r,g,b);
		}
		return model;
	}

	@Override
	public void setData(BorderModel model) {
		final IWorkbenchPart part = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		CommandStack commandStack = (CommandStack) part.getAdapter(CommandStack.class);
		// Stays false without a viewer; otherwise it takes whatever the viewer stores under "class
		// properties" and passes that to each command.
		Boolean classProp = false;
		if (viewer != null) {
			classProp = (Boolean) viewer.getProperty("class properties");
		}

		BatchCommand compound = new BatchCommand((UIMLElement)getModel());
		for (EditPart ep : (List<EditPart>) (List) editParts) {
			if(!(ep.getModel() instanceof Part)) continue;
			Part g = (Part) ep.getModel();
			// Each non-null field adds its own command per Part, so a model holding only a width
			// changes only the width; a null model yields an empty batch.
			if (model != null && model.getColorModel() != null) {
				ColorModel cm = model.getColorModel();
				int r = cm.getRed();
				int gr = cm.getGreen();
				int b = cm.getBlue();
				// Red 255, green 128 and blue 0 are written as "255,128,0", the form parseColor
				// reads back.
				String syntax = r + "," + gr + "," + b;
				compound.add(new SetPropertyCommand(g, BORDER_COLOR, syntax, classProp));
			}
			if (model != null && model.getBorderWidth() != null) {
				compound.add(new SetPropertyCommand(g, BORDER_WIDTH, model.getBorderWidth(), classProp));
			}
			if (model != null && model.getBorderStyle() != null) {
				// The style text "null" is sent as a null value.
				String style = model.getBorderStyle();
				if (style.equals("null")) style = null;
				compound.add(new SetPropertyCommand(g, BORDER, style, classProp));
			}
		}

		if( commandStack != null)
			commandStack.execute(compound);
	}
}
