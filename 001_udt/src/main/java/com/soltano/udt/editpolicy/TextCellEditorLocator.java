/*
 * Positions a direct-edit cell editor's control exactly over its figure's bounds, converted to
 * absolute coordinates.
 */
package com.soltano.udt.editpolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;

/**
 * Places a direct-edit cell editor over the bounds of the edited figure.
 */
public class TextCellEditorLocator implements CellEditorLocator {

	private IFigure figure;

	public TextCellEditorLocator(IFigure figure) {
		this.figure = figure;
	}

	public void relocate(CellEditor celleditor) {
		// The bounds are copied first because translateToAbsolute changes the rectangle in place,
		// and the figure's own bounds must stay untouched.
		Rectangle rect = figure.getBounds().getCopy();
		figure.translateToAbsolute(rect);
		celleditor.getControl().setBounds(rect.x, rect.y, rect.width, rect.height);
	}
}
