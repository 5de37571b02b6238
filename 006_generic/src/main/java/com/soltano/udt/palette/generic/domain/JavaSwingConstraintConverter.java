/*
 * Maps a part's bounds to and from two string properties, "size" and "location", using the shared
 * ValueTranslator to turn draw2d Dimension and Point objects into strings and back. Reading
 * rebuilds a rectangle from those two entries, and writing splits a rectangle into them. Before
 * translating, any width or height at or below zero is raised to 10. Most overloads that also take
 * an element, parent bounds or edit parts ignore those extras and delegate to the plain Rectangle,
 * Dimension or Point versions.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class JavaSwingConstraintConverter implements IConstraintConverter {

	private static final String PROPERTY_SIZE = "size";
	private static final String PROPERTY_LOCATION = "location";

	/**
	 * Entries are keyed by the same names the decoders look up, so the returned map can be passed
	 * straight to convertFromPlatform.
	 */
	public Map<String, Object> encapsulateProperties(Part part) throws ModelException {
		Map<String, Object> properties = new HashMap<String, Object>();
		Property sizeProp = part.getProperty(PROPERTY_SIZE);
		Property locationProp = part.getProperty(PROPERTY_LOCATION);

		Object sizeValue = sizeProp.getValue();
		Object locationValue = locationProp.getValue();

		// the values are stored as strings
		properties.put(PROPERTY_SIZE, sizeValue.toString());
		properties.put(PROPERTY_LOCATION, locationValue.toString());

		return properties;
	}

	/**
	 * Size and location are decoded separately from their own entries, and the location becomes
	 * the top-left corner of the result.
	 */
	public Rectangle convertFromPlatform(Map<String, Object> properties) {
		Dimension size = convertSizeFromPlatform(properties);
		Point location = convertLocationFromPlatform(properties);

		return new Rectangle(location, size);
	}

	public Point convertLocationFromPlatform(Map<String, Object> properties) {
		String sys = (String) properties.get(PROPERTY_LOCATION);
		return (Point) ValueTranslator.getInstance().translate(sys, Point.class);
	}

	public Dimension convertSizeFromPlatform(Map<String, Object> properties) {
		String sys = (String) properties.get(PROPERTY_SIZE);
		return (Dimension) ValueTranslator.getInstance().translate(sys, Dimension.class);
	}

	public Map<String, Object> convertToPlatform(Rectangle r) {
		HashMap<String, Object> properties = new HashMap<String, Object>();

		Dimension size = r.getSize();
		Point location = r.getLocation();

		// Non-positive sides are clamped before splitting; for example, a 0x-3 rectangle is stored
		// with size 10x10 and its location unchanged.
		if (size.width <= 0) {
			size.width = 10;
		}
		if (size.height <= 0) {
			size.height = 10;
		}

		Map<String, Object> sizeProperties = convertToPlatform(size);
		Map<String, Object> locationProperties = convertToPlatform(location);

		// The two maps use different keys, so putAll merges them without overwriting anything.
		properties.putAll(sizeProperties);
		properties.putAll(locationProperties);

		return properties;
	}

	/**
	 * The clamp writes into the given Dimension, so the caller's object changes along with the
	 * stored value.
	 */
	public Map<String, Object> convertToPlatform(Dimension size) {
		if (size.width <= 0) {
			size.width = 10;
		}
		if (size.height <= 0) {
			size.height = 10;
		}
		HashMap<String, Object> properties = new HashMap<String, Object>();
		String value = (String) ValueTranslator.getInstance().translate(size, String.class);
		properties.put(PROPERTY_SIZE, value);
		return properties;
	}

	public Map<String, Object> convertToPlatform(Point location) {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		String value = (String) ValueTranslator.getInstance().translate(location, String.class);
		properties.put(PROPERTY_LOCATION, value);
		return properties;
	}

	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement part) {
		return null;
	}

	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement part, Rectangle parentSize) {
		return convertToPlatform(size);
	}

	public Map<String, Object> convertToPlatform(Dimension size, UIMLElement part, Rectangle parentSize) {
		return convertToPlatform(size);
	}

	public Map<String, Object> convertToPlatform(Point location, UIMLElement part, Rectangle parentSize) {
		return convertToPlatform(location);
	}

	public Map<String, Object> convertToPlatform(Dimension size, AbstractGraphicalEditPart editPart) {
		return convertToPlatform(size);
	}

	public Map<String, Object> convertToPlatform(Point location, AbstractGraphicalEditPart editPart) {
		return convertToPlatform(location);
	}

	public Map<String, Object> convertToPlatform(Rectangle size, AbstractGraphicalEditPart editPart, AbstractGraphicalEditPart parentEditPart) {
		return convertToPlatform(size);
	}

}
