/*
 * Holds an original Part with a clone of it; the clone stays null until setClone is called, and
 * both can be replaced later.
 */
package com.soltano.udt.palette.tool;

import com.soltano.dom.uiml.Part;

public class CloneablePart {
	private Part original = null;
	private Part clone = null;
	
	public CloneablePart(Part original) {
		super();
		this.original = original;
	}
	
	public Part getClone() {
		return clone;
	}
	
	public void setClone(Part clone) {
		this.clone = clone;
	}
	
	public Part getOriginal() {
		return original;
	}
	
	public void setOriginal(Part original) {
		this.original = original;
	}
}
