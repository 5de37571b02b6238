/*
 * Maps a Part's background colour property, stored as "r,g,b" text, to a ColorModel. It writes a
 * chosen colour to every selected Part as one batch on the command stack.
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

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class ColorTranslator extends ContentTranslator<ColorModel,UIMLElement> {

	private static final String BACKGROUND = "g:bgcolor";

	@Override
	public ColorModel getData() {
		Part part = (Part) getModel();
		ColorModel model = null;
		Property p = null;
		try {
			p = part.getProperty(BACKGROUND);
		}catch (ModelException e) {
			System.out.println("[DEBUG] Couldn't get property! " + e);
		}
		// A missing property or a failed lookup gives null, and so does a null value or text that
		// does not split into three parts.
		if( p == null ) return model;
		if( p.getValue() != null) {
			String value = (String) p.getValue();
			model = this.parseColor(value);
		}
		return model;
	}

	private ColorModel parseColor(String value) {
		ColorModel model = null;
		String[] tokens = value.split(",");
		if( tokens.length == 3) {
			int r = Integer.parseInt(tokens[0]);
			int g = Integer.parseInt(tokens[1]);
			int b = Integer.parseInt(tokens[2]);
			model = new ColorModel(r,g,b);
		}
		return model;
	}

	@Override
	public void setData(ColorModel model) {
		// The model must not be null, because its components are read before anything else.
		int r = model.getRed();
		int g = model.getGreen();
		int b = model.getBlue();
		String syntax = r + "," + g + "," + b;
		final IWorkbenchPart part = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		CommandStack commandStack = (CommandStack) part.getAdapter(CommandStack.class);
		// Stays false without a viewer; otherwise it takes the viewer's "class properties" value,
		// which is passed to each command.
		Boolean classProp = false;
		if (viewer != null) {
			classProp = (Boolean) viewer.getProperty("class properties");
		}

		BatchCommand compound = new BatchCommand((UIMLElement)getModel());
		// Every edit part whose model is a Part gets the same colour text and other edit parts are
		// skipped; nothing runs when there is no command stack.
		for (EditPart ep : (List<EditPart>) (List) editParts) {
			if(!(ep.getModel() instanceof Part)) continue;
			Part target = (Part) ep.getModel();
			compound.add(new SetPropertyCommand(target, BACKGROUND, syntax, classProp));
		}
		if( commandStack != null)
			commandStack.execute(compound);
	}
}
