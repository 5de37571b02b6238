/*
 * Satisfies the constraint converter contract without converting anything: encapsulateProperties
 * and every convertToPlatform overload return a new empty map, and the three convertFrom methods
 * return null. No state is held and no argument is read, so calls may come in any order and the
 * result never depends on the part, element or edit part passed.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class EdgeConverter implements IConstraintConverter {
	public Map<String, Object> encapsulateProperties(Part part) throws ModelException {
		// A fresh map is built on each call, so entries a caller adds never show up in later
		// results. The part is never queried, so no ModelException is raised here.
		Map<String, Object> properties = new HashMap<String, Object>();
		// NOOP
		return properties;
	}

	/**
	 * Callers get null rather than a rectangle, so code that reads bounds through this converter
	 * has to cope with null.
	 */
	public Rectangle convertFromPlatform(Map<String, Object> properties) {
		// NOOP
		return null;
	}

	public Point convertLocationFromPlatform(Map<String, Object> properties) {
		// NOOP
		return null;
	}

	public Dimension convertSizeFromPlatform(Map<String, Object> properties) {
		// NOOP
		return null;
	}

	/**
	 * Each overload returns its own new empty map, so merging the result into other properties
	 * adds no keys.
	 */
	public Map<String, Object> convertToPlatform(Rectangle size) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Dimension size) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Point location) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement element) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Rectangle size, UIMLElement element, Rectangle parentSize) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Dimension size, UIMLElement element, Rectangle parentSize) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Point location, UIMLElement element, Rectangle parentSize) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Dimension size, AbstractGraphicalEditPart editPart) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Point location, AbstractGraphicalEditPart editPart) {
		// NOOP
		return new HashMap<String, Object>();
	}

	public Map<String, Object> convertToPlatform(Rectangle size, AbstractGraphicalEditPart editPart, AbstractGraphicalEditPart parentEditPart) {
		// NOOP
		return new HashMap<String, Object>();
	}
}
