package com.soltano.udt.palette.generic.content.editor.table;

/**
 * The data model for the data displayed as a row in the PartTable.
 */
public class PartTableRow {
	/**
	 * -1 marks a row that has no model row behind it. setValue then updates only the local
	 * entries, and TableLabelProvider draws such a row with title colours and the system font.
	 */
	private int rowIndex = 0;
	private final String[] entries;
	private final PartTableModel table;

	/**
	 * Creates a new table row.
	 * 
	 * @param table
	 *             The model that this row will be a part of.
	 * @param index
	 *             The location of this row in the table.
	 * @param entries
	 *             The values for each cell of the row.
	 */
	public PartTableRow(PartTableModel table, int index, String[] entries) {
		this.rowIndex = index;
		this.entries = entries;
		this.table = table;
	}

	/**
	 * Retrieves the value contained in the given column.
	 * 
	 * @param column
	 *             The column to retrieve the value from.
	 * @return The value in the given column.
	 */
	public String getEntry(int column) {
		// A missing or out-of-range entry reads as "" rather than throwing.
		return (this.entries != null) && (this.entries.length > 0) && (column >= 0) && (column < this.entries.length) ? this.entries[column] : "";
	}

	/**
	 * Sets the value of the given column.
	 * 
	 * @param column
	 *             The column to set the value of.
	 * @param value
	 *             The new value of the column.
	 */
	public void setValue(int column, String value) {
		// The local copy is updated first. A real row then writes through to the model, which
		// fires a cell-updated event.
		this.entries[column] = value;
		if (this.rowIndex != -1)
			this.table.setValueAt(value, this.rowIndex, column);
	}

	/**
	 * Retrieves this row's index.
	 * 
	 * @return The row index.
	 */
	public int getRowIndex() {
		return this.rowIndex;
	}

	/**
	 * Retrieves the table model associated with this row.
	 * 
	 * @return The table model.
	 */
	protected PartTableModel getTableModel() {
		return this.table;
	}
}
