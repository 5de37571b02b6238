package com.soltano.udt.palette.image;

/**
 * This class defines constants that describe the names used to register
 * images in the palette image store.
 */
public class PaletteImageConstants {

	/** UDT Tool Custom Cursor */
	public static final String IMG_LINE_CURSOR = "IMG_LINE_CURSOR";
	/**
	 * Each value equals its constant's name, so every registry key stays distinct.
	 */
	public static final String IMG_LINE_CURSOR_MASK = "IMG_LINE_CURSOR_MASK";
	/** LiquidApps Logo */
	public static final String IMG_LIQUIDAPPS_LOGO = "IMG_LIQUIDAPPS_LOGO";
}
