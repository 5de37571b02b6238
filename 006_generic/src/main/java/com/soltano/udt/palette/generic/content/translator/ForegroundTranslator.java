/*
 * Maps the g:fgcolor property of parts, stored as an "r,g,b" string, to and from a ColorModel.
 * getData parses the value held by the translator's model. setData formats the chosen color in the
 * same form and applies it to every selected Part through one BatchCommand on the workbench part's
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
import com.soltano.udt.palette.generic.content.propertybar.model.ColorModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class ForegroundTranslator extends ContentTranslator<ColorModel, UIMLElement> {

	private static final String FOREGROUND = "g:fgcolor";

	/**
	 * @see com.soltano.udt.palette.content.ContentTranslator#getData()
	 */
	@Override
	public ColorModel getData() {
		Part model = (Part) getModel();
		ColorModel cm = null;
		Property property = null;
		try {
			property = model.getProperty(FOREGROUND);
		} catch (ModelException e) {
			System.out.println("[DEBUG] Couldn't get property! " + e);
		}
		// A missing property, an unreadable value or a malformed string each end with null being
		// returned.
		if (property != null && property.getValue() != null) {
			String value = (String) property.getValue();
			try {
				cm = parseColor(value);
			} catch (NumberFormatException e) {
				System.out.println("[DEBUG] Couldn't parse color! " + e);
			}
		}
		return cm;
	}

	private ColorModel parseColor(String value) {
		ColorModel model = null;
		// Only exactly three comma-separated parts are accepted: "255,0,128" gives ColorModel(255,
		// 0, 128), "255,0" gives null, and "255, 0, 128" throws NumberFormatException because of
		// the spaces, which getData catches.
		String[] elements = value.split(",");
		if (elements.length == 3) {
			int red = Integer.parseInt(elements[0]);
			int green = Integer.parseInt(elements[1]);
			int blue = Integer.parseInt(elements[2]);
			model = new ColorModel(red, green, blue);
		}
		return model;
	}

	/**
	 * @see com.soltano.udt.palette.content.ContentTranslator#setData(java.lang.Object)
	 */
	@Override
	public void setData(ColorModel data) {
		ColorModel cm = data;
		int red = cm.getRed();
		int green = cm.getGreen();
		int blue = cm.getBlue();
		// Same comma form that parseColor reads back, so red 10, green 20, blue 30 becomes
		// "10,20,30".
		String color = red + "," + green + "," + blue;
		IWorkbenchPart workbenchPart = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
		CommandStack commandStack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);
		Boolean isClassProperties = false;
		if (viewer != null) {
			isClassProperties = (Boolean) viewer.getProperty("class properties");
		}
		BatchCommand cmd = new BatchCommand(getModel());
		for (Object em : editParts) {
			EditPart editPart = (EditPart) em;
			Object model = editPart.getModel();
			// Edit parts whose model is not a Part are skipped and get no command.
			if (model instanceof Part) {
				Part pm = (Part) model;
				SetPropertyCommand propertyCommand = new SetPropertyCommand(pm, FOREGROUND, color,
						isClassProperties);
				cmd.add(propertyCommand);
			}
		}
		// If the workbench part offers no CommandStack, nothing is applied.
		if (commandStack != null) {
			commandStack.execute(cmd);
		}
	}
}
