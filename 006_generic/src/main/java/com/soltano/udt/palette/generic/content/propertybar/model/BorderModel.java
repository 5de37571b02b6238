/*
 * Carries a border style, a border width kept as text, and a colour between the border translator
 * and the property bar.
 */
package com.soltano.udt.palette.generic.content.propertybar.model;

public class BorderModel {

	private String borderStyle;
	private String borderWidth;
	private ColorModel colorModel;

	public String getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}

	/**
	 * True only when the style is exactly "Line"; a null style or any other text gives false.
	 */
	public boolean isLine() {
		if (borderStyle == null || !borderStyle.contentEquals("Line")) return false;
		return true;
	}

	public String getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) {
		this.borderWidth = borderWidth;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	public void setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
	}

}
