/*
 * Moves edge parts by shifting the g:transformation of their child parts. getData reports the
 * top-left corner of the union of the model part's child bounds, where each child is a unit square
 * under its own transform. setData translates the children of every selected Part by the offset
 * from that corner to the requested point, batching the commands on the command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.graphics.Point;

public class EdgeLocationTranslator extends ContentTranslator<Point, Part> {
	
	private static final String TRANSFORMATION = "g:transformation";
	public static final String ANIMATION = "g:userInteraction";

	public EdgeLocationTranslator() {
	}
	
	@Override
	public Point getData() {
		Part cPart = (Part) getModel();
		List<Part> parts = cPart.getParts();
		Rectangle bounds = null;
		for (Part part : parts) {
			if (bounds == null) {
				bounds = getBounds(part);
			} else {
				Rectangle.union(bounds, getBounds(part), bounds);
			}
		}
		// Expects the model part to have at least one child, since bounds is only assigned inside
		// the loop.
		return new Point(bounds.x, bounds.y);
	}

	@Override
	public void setData(Point data) {
		Point cloc = getData();
		// The offset comes from the model part alone and is applied to every selected edge: moving
		// from (10,5) to (30,5) shifts each child by (20,0).
		AffineTransform tMove = AffineTransform.getTranslateInstance(data.x - cloc.x, data.y - cloc.y);
		BatchCommand bCmd = new BatchCommand((UIMLElement) getModel());
		for (EditPart ep : editParts) {
			Object o = ep.getModel();
			if (o instanceof Part) {
				List<Part> parts = ((Part) o).getParts();
				for (Part part : parts) {
					AffineTransform af = getTransform(part);
					// preConcatenate adds the shift after each child's existing transform, so it
					// acts in the shared coordinate space.
					af.preConcatenate(tMove);
					String adata = transformToString(af);
					bCmd.add(new SetPropertyCommand(part, TRANSFORMATION, adata));
				}
			}
		}
		Object adapter = getWorkbenchPart().getAdapter(CommandStack.class);
		if (adapter != null) ((CommandStack) adapter).execute(bCmd);
	}
	
	public boolean isEnabled() {
		for (EditPart p : editParts) {
			// The location cannot be edited while any selected edit part is an imported selection.
			if (isSelectionImported(p)) return false;
		}
		return true;
	}
		
	private String transformToString(AffineTransform af) {
		double[] m = new double[6];
		af.getMatrix(m);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			buf.append(m[i]);
			buf.append(",");
		}
		buf.append(m[5]);
		return buf.toString();
	}
	
	private AffineTransform getTransform(Part part) {
		AffineTransform af;
		try {
			String cVal = (String) part.getProperty(TRANSFORMATION).getValue();
			String[] values = cVal.split(",");
			double[] m = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				m[i] = Double.parseDouble(values[i]);
			}
			af = new AffineTransform(m);
		} catch (Exception e) {
			e.printStackTrace();
			af = new AffineTransform();
		}
		return af;
	}
	
	private Rectangle getBounds(Part part) {
		return getTransform(part).createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds();
	}
}
