package com.soltano.udt.palette.generic.content.editor.table;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A control listener for a column of a table.
 */
public interface ColumnListener extends ControlListener {
	/**
	 * Fired when a column is selected.
	 * 
	 * @param column
	 *             The column that was selected.
	 */
	public void columnSelected(TableColumn column);
}
