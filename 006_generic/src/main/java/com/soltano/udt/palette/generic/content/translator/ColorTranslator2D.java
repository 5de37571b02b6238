/*
 * Maps a Part's fill colour, stored as "r,g,b" text, to a ColorModel. It writes a chosen colour,
 * together with a solid fill type, to every selected Part in one batch.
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

public class ColorTranslator2D extends ContentTranslator<ColorModel,UIMLElement> {

	private static final String BACKGROUND = "g:fillColor";
	private static final String FILL = "g:fillType";

	@Override
	public ColorModel getData() {
		Part part = (Part) getModel();
		ColorModel model = null;
		Property p1 = null;
		Property p2 = null;
		try {
			p1 = part.getProperty(BACKGROUND);
			p2 = part.getProperty(FILL);
		}catch (ModelException e) {
			System.out.println("[DEBUG] Couldn't get property! " + e);
		}
		// Without a fill-type property the result is null even when a fill colour is stored; the
		// fill-type value itself is not examined.
		if( p2 == null ) {
			return null;
		}
		else {
			if( p1 != null && p1.getValue() != null) {
				model = this.parseColor((String)p1.getValue());
			}
		}
		return model;
	}

	private ColorModel parseColor(String value) {
		ColorModel model = null;
		String[] tokens = value.split(",");
		// Text that is not exactly three comma-separated parts gives null, and a non-integer part
		// makes Integer.parseInt throw.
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
		// The model must not be null, because its components are read first.
		int r = model.getRed();
		int g = model.getGreen();
		int b = model.getBlue();
		String syntax = r + "," + g + "," + b;
		final IWorkbenchPart part = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		CommandStack commandStack = (CommandStack) part.getAdapter(CommandStack.class);
		Boolean classProp = false;
		if (viewer != null) {
			classProp = (Boolean) viewer.getProperty("class properties");
		}

		BatchCommand compound = new BatchCommand((UIMLElement)getModel());
		for (EditPart ep : (List<EditPart>) (List) editParts) {
			if(!(ep.getModel() instanceof Part)) continue;
			Part target = (Part) ep.getModel();
			compound.add(new SetPropertyCommand(target, BACKGROUND, syntax, classProp));
			// Picking a colour always sets the fill type to FILL_SOLID as well, so getData will
			// afterwards find a fill type and report the colour.
			compound.add(new SetPropertyCommand(target, FILL, "FILL_SOLID", classProp));
		}
		// Nothing runs when the workbench part offers no command stack.
		if( commandStack != null)
			commandStack.execute(compound);
	}
}
