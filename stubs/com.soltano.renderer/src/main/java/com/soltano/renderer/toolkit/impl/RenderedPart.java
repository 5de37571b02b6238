/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: one part the toolkit was sent (parent, class, children in order, properties) and the
 * bounds it was laid out at.
 */
package com.soltano.renderer.toolkit.impl;

import com.soltano.renderer.toolkit.IPart;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RenderedPart implements IPart {

	final String id;
	final String partClass;
	RenderedPart parent;
	final List<RenderedPart> children = new ArrayList<RenderedPart>();
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	/** Laid-out bounds, relative to the parent's client area. */
	final Rectangle bounds = new Rectangle();
	boolean visible = true;

	RenderedPart(String id, String partClass) {
		this.id = id;
		this.partClass = partClass;
	}

	public String getId() {
		return id;
	}

	public String getPartClass() {
		return partClass;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/** @return the property as text, or null when it is not set */
	String text(String name) {
		Object value = properties.get(name);
		return value == null ? null : value.toString().trim();
	}

	/** @return the two ints of a "a,b" property, or null when unset or not of that form */
	int[] pair(String name) {
		String value = text(name);
		if (value == null)
			return null;
		String[] parts = value.split(",");
		if (parts.length != 2)
			return null;
		try {
			return new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return the box around the unit square under the "m00,m10,m01,m11,m02,m12" g:transformation
	 *         (so "100,0,0,100,30,30" gives 30,30 100 x 100), or null when unset or not of that form
	 */
	Rectangle transformed() {
		String value = text("g:transformation");
		String[] parts = value == null ? new String[0] : value.split(",");
		if (parts.length != 6)
			return null;
		double[] matrix = new double[6];
		try {
			for (int i = 0; i < 6; i++)
				matrix[i] = Double.parseDouble(parts[i]);
		} catch (NumberFormatException e) {
			return null;
		}
		Rectangle2D box = new AffineTransform(matrix).createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds2D();
		return new Rectangle((int) box.getX(), (int) box.getY(), (int) box.getWidth(), (int) box.getHeight());
	}

	int border() {
		String value = text("g:borderwidth");
		try {
			return value == null ? 0 : Math.max(0, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** @return the G:Tab children, in order */
	List<RenderedPart> tabs() {
		List<RenderedPart> tabs = new ArrayList<RenderedPart>();
		for (RenderedPart child : children)
			if ("G:Tab".equals(child.partClass))
				tabs.add(child);
		return tabs;
	}

	/** @return the text the part shows: its text, title or tab name, else its class */
	String label() {
		for (String name : new String[] { "g:text", "g:title", "g:tabName" }) {
			String value = text(name);
			if (value != null && value.length() > 0)
				return value;
		}
		return partClass == null ? id : partClass.substring(partClass.indexOf(':') + 1);
	}
}
