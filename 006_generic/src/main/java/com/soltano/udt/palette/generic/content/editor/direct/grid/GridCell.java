/*
 * Holds one rectangular region of a grid as fractions of the grid area, plus the edit parts placed
 * in it. Adding an edit part registers this cell as that part's listener, so a deactivated part
 * drops out of the set on its own, and removing it unregisters the listener. Equality compares
 * only the four fractions, so a copy made with the copy constructor equals its source while
 * holding no edit parts.
 */
package com.soltano.udt.palette.generic.content.editor.direct.grid;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;

public class GridCell extends EditPartListener.Stub {
	// values as fractions of the grid area
	private double xPercent = 0;
	private double yPercent = 0;
	private double wPercent = 0;
	private double hPercent = 0;

	/**
	 * Insertion-ordered, and adding the same part twice keeps one entry.
	 */
	private Set<EditPart> editParts = new LinkedHashSet<EditPart>();

	public GridCell(double x, double y, double width, double height) {
		this.xPercent = x;
		this.yPercent = y;
		this.wPercent = width;
		this.hPercent = height;
	}

	public GridCell(GridCell cell) {
		this.xPercent = cell.getX();
		this.yPercent = cell.getY();
		this.wPercent = cell.getWidth();
		this.hPercent = cell.getHeight();
	}

	public double getHeight() {
		return hPercent;
	}

	public void setHeight(double height) {
		this.hPercent = height;
	}

	public double getWidth() {
		return wPercent;
	}

	public void setWidth(double width) {
		this.wPercent = width;
	}

	public double getX() {
		return xPercent;
	}

	public void setX(double x) {
		this.xPercent = x;
	}

	public double getY() {
		return yPercent;
	}

	public void setY(double y) {
		this.yPercent = y;
	}

	/**
	 * Only the width changes and x stays, so the freed right half is left for a new cell, as
	 * performSplit creates.
	 */
	public void halveWidth() {
		this.wPercent = this.wPercent / 2;
	}

	public void halveHeight() {
		this.hPercent = this.hPercent / 2;
	}

	public Set<EditPart> getEditParts() {
		return this.editParts;
	}

	public void addEditPart(EditPart child) {
		child.addEditPartListener(this);
		this.editParts.add(child);
	}

	public void removeEditPart(EditPart child) {
		child.removeEditPartListener(this);
		this.editParts.remove(child);
	}

	@Override
	public void partDeactivated(EditPart child) {
		this.editParts.remove(child);
	}

	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof GridCell)) {
			return false;
		}

		GridCell cell = (GridCell) obj;

		if (xPercent == cell.getX() && yPercent == cell.getY() && wPercent == cell.getWidth() && hPercent == cell.getHeight()) {
			return true;
		}

		return false;
	}

}
