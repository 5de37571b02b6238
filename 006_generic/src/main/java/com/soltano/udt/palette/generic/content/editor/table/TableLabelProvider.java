/*
 * Provides the text, colours and font for each cell of a PartTableRow shown in the table viewer.
 * Colours and fonts come from the row's own PartTableModel column properties. A row with index -1
 * always gets title colours and the system font. Any other row uses the column's Color or Font
 * when one is set, and otherwise falls back to white, black or the system font.
 */
package com.soltano.udt.palette.generic.content.editor.table;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * SWT label provider for the data table.
 */
public class TableLabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {
	private Image columnImage;

	/**
	 * {@inheritDoc}
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// One 1 by 16 image is created lazily and shared by every cell. It is recreated if it has
		// been disposed and is released in dispose.
		if (columnImage == null || columnImage.isDisposed())
			columnImage = new Image(null, 1, 16);
		return columnImage;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnText(Object element, int columnIndex) {
		if ((element instanceof PartTableRow)) {
			PartTableRow row = (PartTableRow) element;
			// getEntry returns an empty string for a column index outside the row's entries.
			return row.getEntry(columnIndex);
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		if (columnImage != null) {
			columnImage.dispose();
			columnImage = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means property-based viewer updates never re-label a cell. Labels change
		// through the viewer refresh in TableContentProvider.tableChanged.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getBackground(Object element, int columnIndex) {
		if ((element instanceof PartTableRow)) {
			PartTableRow row = (PartTableRow) element;
			Object value = row.getTableModel().getColumnProperty(columnIndex, ColumnProperty.BACKGROUND_COLOR);
			// Row index -1 takes priority over any colour set on the column. PartTableRow.setValue
			// also skips model writes for that index.
			if (row.getRowIndex() == -1)
				return ColorConstants.titleBackground;
			if ((value instanceof Color))
				return (Color) value;
		}
		return ColorConstants.white;
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getForeground(Object element, int columnIndex) {
		if ((element instanceof PartTableRow)) {
			PartTableRow row = (PartTableRow) element;
			Object value = row.getTableModel().getColumnProperty(columnIndex, ColumnProperty.FOREGROUND_COLOR);
			if (row.getRowIndex() == -1)
				return ColorConstants.titleForeground;
			if ((value instanceof Color))
				return (Color) value;
		}
		return ColorConstants.black;
	}

	/**
	 * {@inheritDoc}
	 */
	public Font getFont(Object element, int columnIndex) {
		if ((element instanceof PartTableRow)) {
			PartTableRow row = (PartTableRow) element;
			Object value = row.getTableModel().getColumnProperty(columnIndex, ColumnProperty.FONT);
			if (row.getRowIndex() == -1)
				return Display.getCurrent().getSystemFont();
			if ((value instanceof Font))
				return (Font) value;
		}
		return Display.getCurrent().getSystemFont();
	}
}
