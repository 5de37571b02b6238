package com.soltano.udt.palette.generic.content.editor.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * An SWT modifier of the table used for a data table.
 */
public class TableCellModifier implements ICellModifier {
	/**
	 * getValue stores the column and its current text here. modify reuses them, so it depends on
	 * getValue having been called for the same cell.
	 */
	private int currColumn = 0;
	private String currValue = "";

	/**
	 * Creates a new table cell modifier.
	 * 
	 * @param viewer
	 *             The table viewer.
	 */
	public TableCellModifier(TableViewer viewer) {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canModify(Object element, String property) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValue(Object element, String property) {
		this.currColumn = 0;
		this.currValue = "";
		// The property is the column index as text, as set by TableContentProvider ("0", "1",
		// ...). Any other string makes parseInt throw.
		this.currColumn = Integer.parseInt(property);
		if ((element instanceof PartTableRow)) {
			PartTableRow row = (PartTableRow) element;
			this.currValue = row.getEntry(this.currColumn);
			if (this.currValue != null)
				return this.currValue;
		}

		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public void modify(Object element, String property, Object value) {
		TableItem item = (TableItem) element;
		PartTableRow rowElement = (PartTableRow) item.getData();
		// An unchanged value is not written back, so no model event or viewer refresh happens.
		if (!((String) value).equals(this.currValue))
			rowElement.setValue(this.currColumn, (String) value);
	}
}
