/*
 * Converts between draw2d geometry (Rectangle, Point, Dimension) and a part's "g:transformation"
 * property, which is a comma-separated string of six affine matrix values. The FromPlatform
 * methods parse that string into an AffineTransform, then read the location as the image of (0,0)
 * and the size as the delta image of (1,1). The convertToPlatform overloads that take old bounds
 * read the element's current matrix, or the identity if that fails. They append a scale about the
 * old top-left corner, a translation by the location change, or both, and write the matrix back.
 * The edit-part overloads supply those old bounds from the figure, relative to its parent.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Geometry Constraint Converter for figures with g:transformation property.
 * 
 * This class uses the g: namespace in the transformation property.
 */
public class TransformConstraintConverter implements IConstraintConverter {

	/**
	 * Key of the property that holds the matrix string, also used as the key in every map this
	 * class returns.
	 */
	private static String PROPERTY_TRANSFORMATION = "g:transformation";

	
	// Geometry Data Delegation
	public Rectangle convertFromPlatform(Map<String, Object> props) {
		String strTrans = (String)props.get(PROPERTY_TRANSFORMATION);
		String[] trans = strTrans.split(",");
		// Any count other than six returns null; a missing property leaves strTrans null, so the
		// split above throws.
		if (trans.length != 6) {
			// Return null for now, but should throw exception later
			return null;
		}
		
		double[] values = new double[6];
		for (int i = 0; i < 6; ++i) {
			values[i] = Double.parseDouble(trans[i]);
		}

		// The six values fill AffineTransform's flattened matrix in the order m00, m10, m01, m11,
		// m02, m12, so the last two are the translation.
		AffineTransform result = new AffineTransform(values);
		// Example: "100,0,0,50,10,20" maps (0,0) to (10,20) and delta-maps (1,1) to (100+0, 0+50),
		// giving Rectangle(10,20,100,50); with shear terms each size component is the sum of its
		// row's linear terms, truncated to int.
		Point2D origin = result.transform(new Point2D.Double(0, 0), null);
		Point2D size = result.deltaTransform(new Point2D.Double(1, 1), null);
		int x = (int)origin.getX();
		int y = (int)origin.getY();
		int width = (int)size.getX();
		int height = (int)size.getY();
		return new Rectangle(x, y, width, height);
	}

	public Point convertLocationFromPlatform(Map<String, Object> props) {
    	String strTrans = (String)props.get(PROPERTY_TRANSFORMATION);
		String[] trans = strTrans.split(",");
		if (trans.length != 6) {
			// Return null for now, but should throw exception later
			return null;
		}
		
		double[] values = new double[6];
		for (int i = 0; i < 6; ++i) {
			values[i] = Double.parseDouble(trans[i]);
		}

		AffineTransform result = new AffineTransform(values);
		Point2D origin = result.transform(new Point2D.Double(0, 0), null);
		return new Point(origin.getX(), origin.getY());
	}

	public Dimension convertSizeFromPlatform(Map<String, Object> props) {
		String strTrans = (String)props.get(PROPERTY_TRANSFORMATION);
		// Unlike the two methods above, a missing property yields null instead of reaching split.
		if (strTrans != null) {
			String[] trans = strTrans.split(",");
			if (trans.length != 6) {
				// Return null for now, but should throw exception later
				return null;
			}
			
			double[] values = new double[6];
			for (int i = 0; i < 6; ++i) {
				values[i] = Double.parseDouble(trans[i]);
			}
	
			AffineTransform result = new AffineTransform(values);
			Point2D size = result.deltaTransform(new Point2D.Double(1, 1), null);
			return new Dimension((int)size.getX(), (int)size.getY());
		}

		return null;
	}

	public Map<String, Object> convertToPlatform(Rectangle geom, UIMLElement element, Rectangle oldGeom) {
		Rectangle oldGeomC = oldGeom.getCopy();
		// Obtain the existing transform, then transform it again
		// TODO: cleanly handle multiple style instances
		Part part = (Part)element;
		AffineTransform oldTrans = null;
		// Failures inside this block, such as a null element or property, a non-String value or an
		// unparsable number, are swallowed and leave oldTrans null, so the identity is used below.
		try {
			String[] trans = ((String)part.getProperty(PROPERTY_TRANSFORMATION).getValue()).split(",");
			
			if (trans.length == 6) {
			
				double[] values = new double[6];
				for (int i = 0; i < 6; ++i) {
					values[i] = Double.parseDouble(trans[i]);
				}
				oldTrans = new AffineTransform(values);
			}
		}
		catch (Exception e) {}
		
		if (oldTrans == null) {
			oldTrans = new AffineTransform();
		}
		// Scale first, then translate: setSize keeps the old top-left fixed, and setLocation then
		// shifts by the new location minus the old one. Example: old bounds (10,20,100,50), stored
		// "100,0,0,50,10,20" and new geom (30,20,200,50) give scale 2,1 and then a shift of
		// (20,0), written as "200.0,0.0,0.0,50.0,30.0,20.0".
		AffineTransform newTrans = setSize(oldTrans, geom.getSize(), oldGeomC);
		newTrans = setLocation(newTrans, geom.getLocation(), oldGeomC);
		double[] values = new double[6];
		newTrans.getMatrix(values);
		// Written in getMatrix order with Double.toString, the same order convertFromPlatform
		// reads, so whole numbers come out as "200.0".
		StringBuffer out = new StringBuffer(Double.toString(values[0]));
		for (int i = 1; i < 6; ++i) {
			out.append(",");
			out.append(Double.toString(values[i]));
		}
		HashMap output = new HashMap();
		output.put(PROPERTY_TRANSFORMATION, out.toString());
		return output;
	}

	public Map<String, Object> convertToPlatform(Dimension geom, UIMLElement element, Rectangle oldGeom) {
		Rectangle oldGeomC = oldGeom.getCopy();
		// Obtain the existing transform, then transform it again
		// TODO: cleanly handle multiple style instances
		Part part = (Part)element;
		AffineTransform oldTrans = null;
		try {
			String[] trans = ((String)part.getProperty(PROPERTY_TRANSFORMATION).getValue()).split(",");
			
			if (trans.length == 6) {
			
				double[] values = new double[6];
				for (int i = 0; i < 6; ++i) {
					values[i] = Double.parseDouble(trans[i]);
				}
				oldTrans = new AffineTransform(values);
			}
		}
		catch (Exception e) {}
		
		if (oldTrans == null) {
			oldTrans = new AffineTransform();
		}
		// Only the size changes; the old top-left corner stays where it was.
		AffineTransform newTrans = setSize(oldTrans, geom, oldGeomC);
		double[] values = new double[6];
		newTrans.getMatrix(values);
		StringBuffer out = new StringBuffer(Double.toString(values[0]));
		for (int i = 1; i < 6; ++i) {
			out.append(",");
			out.append(Double.toString(values[i]));
		}
		HashMap output = new HashMap();
		output.put(PROPERTY_TRANSFORMATION, out.toString());
		return output;
	}
	
	public Map<String, Object> convertToPlatform(Point geom, UIMLElement element, Rectangle oldGeom) {
		Rectangle oldGeomC = oldGeom.getCopy();
		// Obtain the existing transform, then transform it again
		// TODO: cleanly handle multiple style instances
		Part part = (Part)element;
		AffineTransform oldTrans = null;
		try {
			String[] trans = ((String)part.getProperty(PROPERTY_TRANSFORMATION).getValue()).split(",");
			
			if (trans.length == 6) {
			
				double[] values = new double[6];
				for (int i = 0; i < 6; ++i) {
					values[i] = Double.parseDouble(trans[i]);
				}
				oldTrans = new AffineTransform(values);
			}
		}
		catch (Exception e) {}
		
		if (oldTrans == null) {
			oldTrans = new AffineTransform();
		}
		// Only a translation by the location difference is appended, so the existing scale is
		// kept.
		AffineTransform newTrans = setLocation(oldTrans, geom, oldGeomC);
		double[] values = new double[6];
		newTrans.getMatrix(values);
		StringBuffer out = new StringBuffer(Double.toString(values[0]));
		for (int i = 1; i < 6; ++i) {
			out.append(",");
			out.append(Double.toString(values[i]));
		}
		HashMap output = new HashMap();
		output.put(PROPERTY_TRANSFORMATION, out.toString());
		return output;
	}
	
	/**
	 * Builds a matrix from scratch with no prior transform: width and height as the scale terms,
	 * zero shear, and x,y as the translation. Rectangle(10,20,100,50) becomes "100,0,0,50,10,20",
	 * which convertFromPlatform reads back as the same rectangle.
	 */
	public Map<String, Object> convertToPlatform(Rectangle geom) {
		StringBuilder out = new StringBuilder(Integer.toString(geom.width));
		out.append(",0,0,");
		out.append(geom.height);
		
		out.append(",");
		
		out.append(geom.x);
		out.append(",");
		out.append(geom.y);
		Map output = new HashMap();
		output.put(PROPERTY_TRANSFORMATION, out.toString());
		return output;
	}

	public Map<String, Object> convertToPlatform(Dimension geom) {		
		return null;
	}
	
	public Map<String, Object> convertToPlatform(Point geom) {	
		return null;
	}
	
	/**
	 * Appends, after the existing transform, a scale by new size over old size centred on the old
	 * top-left corner (translate to origin, scale, translate back). An old width or height of zero
	 * gives an infinite or NaN factor. Mutates and returns trans.
	 */
	private AffineTransform setSize(AffineTransform trans, Dimension newSize, Rectangle oldBounds) {
		double scaleX = (double)newSize.width / (double)oldBounds.width;
		double scaleY = (double)newSize.height / (double)oldBounds.height;
		trans.preConcatenate(AffineTransform.getTranslateInstance(-oldBounds.x, -oldBounds.y));
		trans.preConcatenate(AffineTransform.getScaleInstance(scaleX, scaleY));
		trans.preConcatenate(AffineTransform.getTranslateInstance(oldBounds.x, oldBounds.y));
		return trans;
	}
	
	/**
	 * Appends a translation by newLocation minus the old top-left corner; mutates and returns
	 * trans.
	 */
	private AffineTransform setLocation(AffineTransform trans, Point newLocation, Rectangle oldBounds) {
		Point oldLoc = oldBounds.getLocation();
		trans.preConcatenate(AffineTransform.getTranslateInstance(newLocation.x - oldLoc.x, newLocation.y - oldLoc.y));
		return trans;
	}

	/**
	 * This overload produces no property map and returns null.
	 */
	public Map<String, Object> convertToPlatform(Rectangle geom, UIMLElement context) {
		return null;
	}

	/**
	 * Without an edit part, the element is null and the old bounds are the unit square at the
	 * origin. The null element makes the stored-matrix read fail, so the identity is scaled to the
	 * new size and shifted to the new location: (30,40,200,50) gives
	 * "200.0,0.0,0.0,50.0,30.0,40.0".
	 */
	public Map<String, Object> convertToPlatform(Rectangle movedFigurePart, AbstractGraphicalEditPart movingPart, AbstractGraphicalEditPart parentPart) {
		UIMLElement element = null;
		Rectangle bounds = new Rectangle(0,0,1,1);
		if(movingPart != null) {
			element = (UIMLElement)movingPart.getModel();
			bounds = getConstraints(movingPart);
		}
		return convertToPlatform(movedFigurePart,element,bounds);
	}
	
	/**
	 * Copies the figure's bounds before subtracting, so the figure's own rectangle is not altered.
	 * When the parent is graphical, the bounds are made relative to the parent figure's top-left
	 * corner.
	 */
	private Rectangle getConstraints(AbstractGraphicalEditPart editPart) {
		Rectangle figureBounds = editPart.getFigure().getBounds().getCopy();
		if(editPart.getParent() instanceof GraphicalEditPart) {
			GraphicalEditPart parent = (GraphicalEditPart)editPart.getParent();
			Rectangle parentBounds = parent.getFigure().getBounds();
			figureBounds.x -= parentBounds.x;
			figureBounds.y -= parentBounds.y;
		}
		return figureBounds;
	}

	/**
	 * Same defaulting as the Rectangle overload; only the size path of the three-argument overload
	 * runs.
	 */
	public Map<String, Object> convertToPlatform(Dimension movedFigurePart, AbstractGraphicalEditPart movingPart) {
		UIMLElement element = null;
		Rectangle bounds = new Rectangle(0,0,1,1);
		if(movingPart != null) {
			element = (UIMLElement)movingPart.getModel();
			bounds = getConstraints(movingPart);
		}
		return convertToPlatform(movedFigurePart,element,bounds);
	}

	/**
	 * Same defaulting as the Rectangle overload; only the location path runs, shifting by the new
	 * point minus the old top-left.
	 */
	public Map<String, Object> convertToPlatform(Point movedFigurePart, AbstractGraphicalEditPart movingPart) {
		UIMLElement element = null;
		Rectangle bounds = new Rectangle(0,0,1,1);
		if(movingPart != null) {
			element = (UIMLElement)movingPart.getModel();
			bounds = getConstraints(movingPart);
		}
		return convertToPlatform(movedFigurePart,element,bounds);
	}

	@Override
	public HashMap<String, Object> encapsulateProperties(Part part)
			throws ModelException {
		// Holds only the transformation property's value, or is left empty when the part has no
		// such property.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Property propertyGPosition = part.getProperty(PROPERTY_TRANSFORMATION);
		if (propertyGPosition != null)
			map.put(PROPERTY_TRANSFORMATION, propertyGPosition.getValue());
		return map;
	}
	
}
