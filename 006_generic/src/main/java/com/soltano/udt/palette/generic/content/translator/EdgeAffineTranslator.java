/*
 * Applies an affine transform to edge parts by rewriting the g:transformation values of their
 * child parts, and, for a rotation drag, the center stored in g:userInteraction. getData resets
 * the remembered transform prev to identity and hands out a fresh identity. Each setData first
 * removes prev from the argument and keeps the result as the new prev. It then applies that result
 * to the children of every selected Part, about the center of the children's joint bounds. All
 * property changes go into one BatchCommand run on the workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.library.java2d.interaction.IDragOperation;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;

public class EdgeAffineTranslator extends ContentTranslator<AffineTransform, Part> {
	
	public static final String TRANSFORMATION = "g:transformation";
	public static final String ANIMATION = "g:userInteraction";
	/**
	 * The transform applied by the previous setData; because getData puts it back to identity, the
	 * first setData after getData uses its argument unchanged.
	 */
	private AffineTransform prev = new AffineTransform();
	
	@Override
	public AffineTransform getData() {
		prev = new AffineTransform();
		return new AffineTransform();
	}
	
	@Override
	public void setData(AffineTransform transform) {
		BatchCommand bCmd = new BatchCommand((UIMLElement) getModel());
		try {
			AffineTransform pInv = prev.createInverse();
			// concatenate changes the caller's object in place, leaving it equal to the argument
			// times the inverse of prev.
			transform.concatenate(pInv);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		double[] m = new double[6];
		transform.getMatrix(m);
		// The rotation and shear items keep this same object and step it further, so the reduced
		// argument is what their next call builds on.
		prev = new AffineTransform(m);
		for (EditPart ep : editParts) {
			Object o = ep.getModel();
			if (o instanceof Part) {
				Part edgePart = (Part) o;
				List<Part> parts = edgePart.getParts();
				Rectangle bounds = null;
				for (Part part : parts) {
					if (bounds == null) {
						bounds = getBounds(part);
					} else {
						// The bounds are the union of each child's unit square after that child's
						// own transform; with no children they stay null and the center is the
						// origin.
						Rectangle.union(bounds, getBounds(part), bounds);
					}
				}
				double yCenter = 0;
				double xCenter = 0;
				if (bounds != null) {
					yCenter = bounds.getCenterY();
					xCenter = bounds.getCenterX();
				}
				// tMove equals translate(center) times transform times translate(-center), so the
				// transform acts about the bounds center. With center (10,20) and a scale of 2,
				// the point (11,20) becomes (1,0), then (2,0), then (12,20).
				AffineTransform tMove = AffineTransform.getTranslateInstance(-xCenter, -yCenter);
				tMove.preConcatenate(transform);
				tMove.preConcatenate(AffineTransform.getTranslateInstance(xCenter, yCenter));
				for (Part part : parts) {
					AffineTransform af = getTransform(part);
					// preConcatenate places tMove after the child's existing transform, so the
					// child moves in the shared coordinate space rather than in its own.
					af.preConcatenate(tMove);
					String data = transformToString(af);
					bCmd.add(new SetPropertyCommand(part, TRANSFORMATION, data));
				}
				SetPropertyCommand cmd = null;
				try {
					Property prop = edgePart.getProperty(ANIMATION);
					if (prop != null) {
						Object obj = prop.getValue();
						UserInteraction userInteraction = (UserInteraction)ValueTranslator
								.getInstance().translate(obj, UserInteraction.class);
						IDragOperation op = userInteraction.getLeftDragOp();
						if (op instanceof Rotation) {
							Rotation rotation = (Rotation) op;
							Point2D center = rotation.getCenter();
							// Identity.
							AffineTransform af = new AffineTransform();
							AffineTransform ia = af.createInverse();
							// Because af and ia are identity, the net result is transform(center +
							// h) minus transform(h) with h = (0.5,0.5), which drops the
							// translation part. With a scale of 2, center (1,1) becomes (3,3)
							// minus (1,1), giving (2,2); a pure shift leaves it unchanged.
							Point2D wp = new Point2D.Double(0.5, 0.5);
							af.transform(wp, wp);
							center.setLocation(center.getX() + wp.getX(), center.getY() + wp.getY() );
							ia.transform(center, center);
							transform.transform(center, center);
							wp = new Point2D.Double(0.5, 0.5);
							transform.transform(wp, wp);
							center.setLocation(center.getX() - wp.getX(), center.getY() - wp.getY() );
							rotation.setCenter(center);
						}
						String data = (String) ValueTranslator.getInstance().translate(userInteraction, String.class);
						cmd = new SetPropertyCommand(edgePart, ANIMATION, data);
					}
					// An exception anywhere in this block skips only the interaction update; the
					// child transform commands already added for this edge stay in the batch.
					bCmd.add(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Object adapter = getWorkbenchPart().getAdapter(CommandStack.class);
		if (adapter != null) ((CommandStack) adapter).execute(bCmd);
	}

	private String transformToString(AffineTransform af) {
		double[] m = new double[6];
		af.getMatrix(m);
		StringBuffer buf = new StringBuffer();
		// Writes the six entries in getMatrix order (m00, m10, m01, m11, m02, m12),
		// comma-separated, which is the form getTransform parses back.
		for (int i = 0; i < 5; i++) {
			buf.append(m[i]);
			buf.append(",");
		}
		buf.append(m[5]);
		return buf.toString();
	}
	
	private AffineTransform getTransform(Part part) {
		AffineTransform af;
		// Any exception, such as a missing property or a non-numeric entry, yields the identity
		// transform.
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
		// Integer bounding box of the unit square mapped through the part's transform.
		return getTransform(part).createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds();
	}
}
