package com.soltano.udt.palette.generic.content.propertybar.model;

/**
 * One RGB colour, stored in the colour properties as "r,g,b".
 */
public class ColorModel {

	private final int red;
	private final int green;
	private final int blue;

	public ColorModel(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public String toString() {
		return red + "," + green + "," + blue; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
