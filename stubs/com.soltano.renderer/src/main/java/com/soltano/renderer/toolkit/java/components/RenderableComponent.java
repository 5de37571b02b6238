/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the Swing widget held for one part. A property is applied through the widget's bean
 * setter of that name (case ignored, e.g. "text" -> setText, "HTMLContent" -> setHtmlContent).
 */
package com.soltano.renderer.toolkit.java.components;

import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.IPart;
import com.soltano.renderer.toolkit.java.JavaToolkitController;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JComponent;

public class RenderableComponent {

	private final JavaToolkitController controller;
	private final JComponent widget;
	private final String id;
	private final String name;
	private final String type;

	/** Holds the widget for the part and applies the part's properties (vocabulary prefix dropped). */
	public RenderableComponent(JavaToolkitController controller, JComponent widget, String id, IPart part, String name,
			String type) throws RendererException {
		this(controller, widget, id, name, type);
		if (part == null)
			throw new RendererException("No part to render as " + id);
		for (Map.Entry<String, Object> property : part.getProperties().entrySet()) {
			String key = property.getKey();
			setProperty(key.substring(key.indexOf(':') + 1), new PropertyData(property.getValue()));
		}
	}

	public RenderableComponent(JavaToolkitController controller, JComponent widget, String id, String name, String type) {
		this.controller = controller;
		this.widget = widget;
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public JComponent getWidget() {
		return widget;
	}

	/**
	 * Applies the property to the widget.
	 * 
	 * @return false when the widget has no setter for it
	 * @throws RendererException when the value does not fit the setter
	 */
	public boolean setProperty(String propertyName, PropertyData propertyData) throws RendererException {
		String setter = "set" + ("bgcolor".equals(propertyName) ? "background"
				: "fgcolor".equals(propertyName) ? "foreground" : propertyName);
		for (Method method : widget.getClass().getMethods()) {
			if (method.getName().equalsIgnoreCase(setter) && method.getParameterTypes().length == 1) {
				try {
					Object value = convert(propertyData.getData(), method.getParameterTypes()[0]);
					if (value == null && propertyData.getData() != null)
						continue;
					method.invoke(widget, value);
					return true;
				} catch (Exception e) {
					throw new RendererException("Can't set " + propertyName + " on " + id, e);
				}
			}
		}
		return false;
	}

	/** @return the value as the type, or null when it can't be one */
	private static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value))
			return value;
		String text = value.toString().trim();
		if (type == String.class)
			return text;
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(text);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(text);
		if (type == Color.class) {
			String[] rgb = text.split(",");
			return rgb.length == 3 ? new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
					Integer.parseInt(rgb[2].trim())) : null;
		}
		return null;
	}

	@Override
	public String toString() {
		return name + " (" + type + ") " + id + (controller == null ? "" : " of " + controller);
	}
}
