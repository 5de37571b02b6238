/*
 * Stores the display and UIML settings of one table column, keyed by the ColumnProperty enum, so
 * PartTableModel can keep one instance per column index. getPropertyValue is a plain lookup on the
 * enum. setPropertyValue first checks the runtime type of the value and only then the property, so
 * a value is stored only when its type fits the field. TableContentProvider reads WIDTH from here,
 * and TableLabelProvider reads the colour and font entries.
 */
package com.soltano.udt.palette.generic.content.editor.table;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * A collection of properties for a specific table column.
 */
public class ColumnProperties {
	private String uimlModel = null;
	private String uimlMapId = null;
	private String uimlName = null;
	private String uimlValue = null;
	private Color backgroundColor = null;
	private Color foregroundColor = null;
	private Font font = null;
	/**
	 * A width of -1 means no width has been set. TableContentProvider then uses 75 and writes that
	 * value back here.
	 */
	private Integer width = -1;
	/**
	 * Every column starts with the plain text editor kind until EDITOR is set to another
	 * TableEditor cell type.
	 */
	private String editor = TableEditor.CELL_TYPE_TEXT;
	private List<String> dataList = null;
	private List<Property> uimlProperties = null;
	private Part uimlPart = null;

	/**
	 * Retrieves the value of the given property.
	 * 
	 * @param property
	 *             The property in question.
	 * @return The value of the provided property.
	 */
	public Object getPropertyValue(ColumnProperty property) {
		switch (property) {
			case UIML_MODEL: {
				return this.uimlModel;
			}
			case UIML_NAME: {
				return this.uimlName;
			}
			case UIML_VALUE: {
				return this.uimlValue;
			}
			case UIML_PROPERTIES: {
				return this.uimlProperties;
			}
			case UIML_MAP_ID: {
				return this.uimlMapId;
			}
			case UIML_PART: {
				return this.uimlPart;
			}
			case BACKGROUND_COLOR: {
				return this.backgroundColor;
			}
			case FOREGROUND_COLOR: {
				return this.foregroundColor;
			}
			case FONT: {
				return this.font;
			}
			case WIDTH: {
				return this.width;
			}
			case EDITOR: {
				return this.editor;
			}
			case DATA_LIST: {
				return this.dataList;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Sets the provided property to the given value.
	 * 
	 * @param property
	 *             The property to set.
	 * @param value
	 *             The new value to set the given property to.
	 */
	public void setPropertyValue(ColumnProperty property, Object value) {
		// A pair whose value type does not fit the property changes nothing. For example, WIDTH
		// with the String "80" matches the String branch, but that branch has no WIDTH case. A
		// null value matches no instanceof test, so a set property can never be cleared back to
		// null.
		if ((value instanceof String)) {
			String strValue = value.toString();
			switch (property) {
				case UIML_MODEL: {
					this.uimlModel = strValue;
					break;
				}
				case UIML_NAME: {
					this.uimlName = strValue;
					break;
				}
				case UIML_VALUE: {
					this.uimlValue = strValue;
					break;
				}
				case UIML_MAP_ID: {
					this.uimlMapId = strValue;
					break;
				}
				case EDITOR: {
					this.editor = strValue;
					break;
				}
			}

		}
		else if ((value instanceof Color)) {
			Color color = (Color) value;
			switch (property) {
				case BACKGROUND_COLOR: {
					this.backgroundColor = color;
					break;
				}
				case FOREGROUND_COLOR: {
					this.foregroundColor = color;
					break;
				}
			}
		}
		else if ((value instanceof List<?>)) {
			// The element type of the list is not checked, and the list is kept by reference
			// rather than copied.
			@SuppressWarnings("unchecked")
			List<?> list = (List<?>) value;
			switch (property) {
				case UIML_PROPERTIES: {
					this.uimlProperties = ((List<Property>) list);
					break;
				}
				case DATA_LIST: {
					this.dataList = ((List<String>) list);
					break;
				}
			}
		}
		else if ((value instanceof Font)) {
			Font newFont = (Font) value;
			switch (property) {
				case FONT: {
					this.font = newFont;
					break;
				}
			}
		}
		else if ((value instanceof Part)) {
			Part part = (Part) value;
			switch (property) {
				case UIML_PART: {
					this.uimlPart = part;
					break;
				}
			}
		}
		else if ((value instanceof Integer)) {
			// Only Integer is accepted for WIDTH; any other Number, such as a Long, is ignored.
			Integer newWidth = (Integer) value;
			switch (property) {
				case WIDTH: {
					this.width = newWidth;
					break;
				}
			}
		}
	}
}
