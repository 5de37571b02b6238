/*
 * Holds an optional horizontal and an optional vertical alignment. Each is a value of the nested
 * enum, which also carries a generic name, and both stay null until set.
 */
package com.soltano.udt.palette.generic.content.propertybar.model;

public class AlignmentModel {
	
	public enum Alignment {
		LEFT("LEFT"),
		RIGHT("RIGHT"),
		H_CENTER("CENTER"),
		/**
		 * Shares the generic name CENTER with H_CENTER, so getGenericName alone cannot tell the
		 * two apart.
		 */
		V_CENTER("CENTER"),
		TOP("TOP"),
		BOTTOM("BOTTOM");
		
		private String genericName;
		Alignment(String genericName) {
			this.genericName = genericName;
		}
		
		public String getGenericName() {
			return genericName;
		}
	}
	
	private Alignment horizontal = null;
	private Alignment vertical = null;
	
	public Alignment getHorizontal() {
		return horizontal;
	}
	public void setHorizontal(Alignment horizontal) {
		this.horizontal = horizontal;
	}
	public Alignment getVertical() {
		return vertical;
	}
	public void setVertical(Alignment vertical) {
		this.vertical = vertical;
	}
}
