package com.soltano.udt.palette.generic.content.editor.table;

/**
 * The possible properties for a column.
 */
public enum ColumnProperty {
	/**
	 * Each constant is one field of ColumnProperties. A new constant needs a case in both
	 * getPropertyValue and setPropertyValue, or it reads as null and cannot be set.
	 */
	UIML_MODEL, UIML_NAME, UIML_VALUE, UIML_PROPERTIES, UIML_MAP_ID, UIML_PART, BACKGROUND_COLOR, FOREGROUND_COLOR, FONT, WIDTH, EDITOR, DATA_LIST
}
