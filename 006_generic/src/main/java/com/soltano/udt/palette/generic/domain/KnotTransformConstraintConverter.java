/*
 * Keeps a part's placement as one property holding a 2D affine matrix: six comma-separated numbers
 * in AffineTransform's flat order (m00, m10, m01, m11, m02, m12). Reading decodes the matrix,
 * taking the image of the origin as the location and the delta image of (1,1) as the size. Writing
 * starts from the part's absolute transform, which getTransform builds from the part and all Part
 * ancestors. It then applies the new size or location with setSize and setLocation and undoes the
 * parent's absolute transform, so the stored matrix stays relative to the parent. The edit-part
 * overloads supply the element and its current decoded bounds to the element overloads.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class KnotTransformConstraintConverter implements IConstraintConverter {

	/**
	 * Name of the one property read and written here; its value must split on commas into exactly
	 * six numbers, or the three decoders return null.
	 */
	private static String PROPERTY_TRANSFORMATION = "g:transformation";

	/**
	 * For example, "2,0,0,3,10,20" maps the origin to (10,20) and the delta of (1,1) to (2,3),
	 * giving x=10, y=20, width=2, height=3. Fractions are cut toward zero by the int casts. The
	 * stored matrix is used as is, not combined with any ancestor's.
	 */
	public Rectangle convertFromPlatform(Map<String, Object> properties) {
		String sys = (String) properties.get(PROPERTY_TRANSFORMATION);
		String[] parameters = sys.split(",");

		if (parameters.length != 6)
			return null;

		double[] matrix = new double[6];

		for (int i = 0; i < 6; i++)
			matrix[i] = Double.parseDouble(parameters[i]);

		AffineTransform transform = new AffineTransform(matrix);

		Point2D location = transform.transform(new Point2D.Double(0, 0), null);
		Point2D point = transform.deltaTransform(new Point2D.Double(1, 1), null);

		Rectangle result = null;
		result = new Rectangle((int) location.getX(), (int) location.getY(), (int) point.getX(), (int) point.getY());
		return result;
	}

	/**
	 * Same decoding as convertFromPlatform but keeps only the translation column; the draw2d Point
	 * constructor truncates it, so "1,0,0,1,7.9,3" gives (7,3).
	 */
	public Point convertLocationFromPlatform(Map<String, Object> properties) {
		Point result = null;
		String sys = (String) properties.get(PROPERTY_TRANSFORMATION);
		String[] parameters = sys.split(",");

		if (parameters.length != 6)
			return null;

		double[] matrix = new double[6];

		for (int i = 0; i < 6; i++)
			matrix[i] = Double.parseDouble(parameters[i]);

		AffineTransform transform = new AffineTransform(matrix);

		Point2D location = transform.transform(new Point2D.Double(0, 0), null);

		result = new Point(location.getX(), location.getY());

		return result;
	}

	/**
	 * Only the linear part matters here because deltaTransform ignores translation:
	 * "2,0,0,3,10,20" and "2,0,0,3,0,0" both give 2x3.
	 */
	public Dimension convertSizeFromPlatform(Map<String, Object> properties) {
		Dimension result = null;
		String sys = (String) properties.get(PROPERTY_TRANSFORMATION);
		String[] parameters = sys.split(",");

		if (parameters.length != 6)
			return null;

		double[] matrix = new double[6];

		for (int i = 0; i < 6; i++)
			matrix[i] = Double.parseDouble(parameters[i]);

		AffineTransform transform = new AffineTransform(matrix);

		Point2D point = transform.deltaTransform(new Point2D.Double(1, 1), null);
		result = new Dimension((int) point.getX(), (int) point.getY());
		return result;
	}

	public Map<String, Object> convertToPlatform(Rectangle size) {
		return null;
	}

	public Map<String, Object> convertToPlatform(Dimension size) {
		return null;
	}

	public Map<String, Object> convertToPlatform(Point location) {
		return null;
	}

	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement part) {
		return null;
	}

	/**
	 * The size step scales about the corner of parentSize, and the location step then shifts that
	 * corner onto the new point. Scaling first keeps the scale from moving a corner that is
	 * already placed. With a null part, getTransform yields identity and no parent inverse is
	 * applied.
	 */
	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement part, Rectangle parentSize) {
		Map<String, Object> props = new HashMap<String, Object>();

		Rectangle iParentSize = parentSize.getCopy();

		AffineTransform transform = getTransform((Part) part);

		transform = setSize(transform, size.getSize(), iParentSize);
		transform = setLocation(transform, size.getLocation(), iParentSize);

		if (part != null) {
			INode parent = ((Part) part).getParent();
			if (parent instanceof Part) {
				AffineTransform par = getTransform((Part) parent);
				try {
					// Turns the new absolute matrix back into one relative to the parent, the form
					// getTransform expects to find stored. If the parent's matrix cannot be
					// inverted, the trace is printed and the absolute matrix is stored instead.
					transform.preConcatenate(par.createInverse());
				} catch (NoninvertibleTransformException e) {
					e.printStackTrace();
				}
			}
		}

		double[] mat = new double[6];
		transform.getMatrix(mat);

		// The numbers are written in getMatrix order, the same order the decoders pass to the
		// AffineTransform constructor, so a stored value reads back as the same matrix.
		StringBuffer value = new StringBuffer(Double.toString(mat[0]));
		for (int i = 1; i < 6; i++) {
			value.append(",");
			value.append(Double.toString(mat[i]));
		}
		props.put(PROPERTY_TRANSFORMATION, value.toString());
		return props;
	}

	/**
	 * Same sequence as the rectangle overload but with only the scale step, so the corner of
	 * parentSize stays where it was.
	 */
	public Map<String, Object> convertToPlatform(Dimension size, UIMLElement part, Rectangle parentSize) {
		Map<String, Object> props = new HashMap<String, Object>();

		Rectangle iParentSize = parentSize.getCopy();
		Part translatedPart = (Part) part;

		AffineTransform transform = getTransform(translatedPart);

		transform = setSize(transform, size, iParentSize);

		if (translatedPart != null) {
			INode parent = translatedPart.getParent();
			if (parent instanceof Part) {
				AffineTransform par = getTransform((Part) parent);
				try {
					transform.preConcatenate(par.createInverse());
				} catch (NoninvertibleTransformException e) {
					e.printStackTrace();
				}
			}
		}
		double[] mat = new double[6];
		transform.getMatrix(mat);

		StringBuffer value = new StringBuffer(Double.toString(mat[0]));
		for (int i = 1; i < 6; i++) {
			value.append(",");
			value.append(Double.toString(mat[i]));
		}
		props.put(PROPERTY_TRANSFORMATION, value.toString());
		return props;
	}

	/**
	 * Same sequence but with only the shift step: the corner of parentSize moves onto location and
	 * the linear part is kept.
	 */
	public Map<String, Object> convertToPlatform(Point location, UIMLElement part, Rectangle parentSize) {
		Map<String, Object> props = new HashMap<String, Object>();

		Rectangle iParentSize = parentSize.getCopy();
		Part translatedPart = (Part) part;

		AffineTransform transform = getTransform(translatedPart);

		transform = setLocation(transform, location, iParentSize);

		if (translatedPart != null) {
			INode parent = translatedPart.getParent();
			if (parent instanceof Part) {
				AffineTransform par = getTransform((Part) parent);
				try {
					transform.preConcatenate(par.createInverse());
				} catch (NoninvertibleTransformException e) {
					e.printStackTrace();
				}
			}
		}

		double[] mat = new double[6];
		transform.getMatrix(mat);

		StringBuffer value = new StringBuffer(Double.toString(mat[0]));
		for (int i = 1; i < 6; i++) {
			value.append(",");
			value.append(Double.toString(mat[i]));
		}
		props.put(PROPERTY_TRANSFORMATION, value.toString());
		return props;
	}

	public Map<String, Object> convertToPlatform(Dimension size, AbstractGraphicalEditPart editPart) {
		UIMLElement part = null;
		// Without an edit part the element is null and the bounds are the unit square at the
		// origin, so setSize scales by the size itself; 5x7 is stored as
		// "5.0,0.0,0.0,7.0,0.0,0.0".
		Rectangle parentSize = new Rectangle(0, 0, 1, 1);
		if (editPart != null) {
			part = (UIMLElement) editPart.getModel();
			// parentSize is the edit part's own element decoded from its stored matrix, so the
			// scale is the ratio of new to current size; for example, current 2x3 and new 4x6 give
			// a factor of 2 on both axes.
			parentSize = getConstraints(editPart);
		}
		return convertToPlatform(size, part, parentSize);
	}

	public Map<String, Object> convertToPlatform(Point location, AbstractGraphicalEditPart editPart) {
		UIMLElement part = null;
		Rectangle parentSize = new Rectangle(0, 0, 1, 1);
		if (editPart != null) {
			part = (UIMLElement) editPart.getModel();
			parentSize = getConstraints(editPart);
		}
		// The location is first mapped through the inverse of the parent's absolute transform. The
		// delegated overload applies the parent inverse to the shift from the part's corner, so
		// that shift is mapped back through the parent before it is handed on.
		Point2D modifiedLoc = new Point2D.Double(location.x, location.y);
		AffineTransform transform;
		// Without a Part parent, the location is passed on unchanged. The same holds when the
		// parent's matrix cannot be inverted, because the trace is printed before location is
		// reassigned.
		if (part != null && part.getParent() instanceof Part) {
			Part parent = (Part) part.getParent();
			try {
				transform = getTransform(parent).createInverse();
				transform.transform(modifiedLoc, modifiedLoc);
				Point2D shift = getTransform(parent).deltaTransform(new Point2D.Double(modifiedLoc.getX() - parentSize.x, modifiedLoc.getY() - parentSize.y), null);
				location = new Point(parentSize.x + shift.getX(), parentSize.y + shift.getY());

			} catch (NoninvertibleTransformException e) {
				e.printStackTrace();
			}
		}
		return convertToPlatform(location, part, parentSize);
	}

	public Map<String, Object> convertToPlatform(Rectangle size, AbstractGraphicalEditPart editPart, AbstractGraphicalEditPart parentEditPart) {
		UIMLElement part = null;
		Rectangle parentSize = new Rectangle(0, 0, 1, 1);
		// Bounds come from editPart alone, in the same way as the two-argument edit-part
		// overloads.
		if (editPart != null) {
			part = (UIMLElement) editPart.getModel();
			parentSize = getConstraints(editPart);
		}
		return convertToPlatform(size, part, parentSize);
	}

	@SuppressWarnings("unchecked")
	private Rectangle getConstraints(AbstractGraphicalEditPart editPart) {
		Part part = (Part) editPart.getModel();
		Map<String, Object> props;
		try {
			props = new HashMap<String, Object>();

			for (Property prop : (List<Property>) part.getProperties()) {
				props.put(prop.getName(), (String) prop.getValue());
			}
			return convertFromPlatform(props);
		} catch (ModelException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public HashMap<String, Object> encapsulateProperties(Part part) throws ModelException {
		HashMap<String, Object> props = new HashMap<String, Object>();

		Property prop = part.getProperty(PROPERTY_TRANSFORMATION);
		props.put(PROPERTY_TRANSFORMATION, prop.getValue());

		return props;
	}

	/**
	 * Appends translate(-corner), scale and translate(+corner) after the current matrix, which
	 * scales about the corner of parentSize. For example, with parentSize (10,20,2,3) and size
	 * 4x6, sx=sy=2, so (10,20) stays fixed and (12,23) goes to (14,26).
	 */
	private AffineTransform setSize(AffineTransform transform, Dimension size, Rectangle parentSize) {
		double sx, sy;
		sx = (double) size.width / parentSize.width;
		sy = (double) size.height / parentSize.height;

		transform.preConcatenate(AffineTransform.getTranslateInstance(-parentSize.x, -parentSize.y));
		transform.preConcatenate(AffineTransform.getScaleInstance(sx, sy));
		transform.preConcatenate(AffineTransform.getTranslateInstance(parentSize.x, parentSize.y));
		return transform;
	}

	/**
	 * Appends a pure shift equal to location minus the corner of parentSize, so a point at that
	 * corner lands on location; corner (10,20) and location (15,5) give a shift of (5,-15).
	 */
	private AffineTransform setLocation(AffineTransform transform, Point location, Rectangle parentSize) {
		Point topLeft = parentSize.getLocation();
		transform.preConcatenate(AffineTransform.getTranslateInstance(location.x - topLeft.x, location.y - topLeft.y));
		return transform;
	}

	/**
	 * Recursively applies the part's own matrix first and then each Part ancestor's, so the result
	 * maps the part's coordinates to the root's. Any exception, such as a null part, a missing
	 * property or an unparsable number, is swallowed and identity is returned. A value that does
	 * not split into six parts also gives identity, and then no ancestor is applied.
	 */
	private AffineTransform getTransform(Part part) {
		AffineTransform transform = null;
		try {
			String sys = (String) part.getProperty(PROPERTY_TRANSFORMATION).getValue();
			String[] parameters = sys.split(",");

			if (parameters.length == 6) {

				double[] matrix = new double[6];

				for (int i = 0; i < 6; i++)
					matrix[i] = Double.parseDouble(parameters[i]);

				transform = new AffineTransform(matrix);

				INode parent = part.getParent();
				if (parent instanceof Part) {
					AffineTransform par = getTransform((Part) parent);
					transform.preConcatenate(par);
				}
			}
		} catch (Exception e) {
		}
		if (transform == null)
			transform = new AffineTransform();

		return transform;
	}
}
