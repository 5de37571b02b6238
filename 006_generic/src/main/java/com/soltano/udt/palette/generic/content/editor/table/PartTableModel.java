package com.soltano.udt.palette.generic.content.editor.table;

import com.soltano.dom.uiml.UIMLDocument;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.eclipse.swt.graphics.Color;

/**
 * The table model to hold the data displayed in a PartTable instance.
 */
public class PartTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1104677568990454711L;

	private final List<String> columnNames = new LinkedList<String>();
	/**
	 * Despite the name, storage is column-major: one list per column, each holding numRows cells.
	 * Every column list must stay exactly numRows long.
	 */
	private final List<List<String>> rowData = new LinkedList<List<String>>();
	/**
	 * Sparse and keyed by column index. Columns without properties have no entry. Keys must be
	 * shifted whenever columns are inserted, moved or removed so that properties stay with their
	 * column.
	 */
	private Map<Integer, ColumnProperties> columnProperties = new TreeMap<Integer, ColumnProperties>();
	/**
	 * Kept separately because a table with no columns still has a row count that rowData alone
	 * cannot give.
	 */
	private int numRows = 0;
	private UIMLDocument document = null;
	private Color selectionBG;
	private Color selectionFG;

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		return this.columnNames.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return this.numRows;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column first, then row, matching the column-major storage.
		return ((List<?>) this.rowData.get(columnIndex)).get(rowIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// A non-String value leaves the cell unchanged, but the update event is still fired.
		if ((value instanceof String)) {
			((List<String>) this.rowData.get(columnIndex)).set(rowIndex, value.toString());
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * Sets a range of cell values.
	 * 
	 * @param value
	 *             The value to set the range of cells to.
	 * @param startRowIndex
	 *             The starting row index.
	 * @param endRowIndex
	 *             The final row index.
	 * @param columnIndex
	 *             The column index.
	 */
	public void setValuesAt(Object value, int startRowIndex, int endRowIndex, int columnIndex) {
		// endRowIndex is inclusive: 2..4 sets three cells. The event uses the row-range-and-column
		// form, which is an UPDATE for that one column.
		for (int i = startRowIndex; i <= endRowIndex; i++) {
			if ((value instanceof String)) {
				((List<String>) this.rowData.get(columnIndex)).set(i, value.toString());
			}
		}
		fireTableChanged(new TableModelEvent(this, startRowIndex, endRowIndex, columnIndex));
	}

	/**
	 * Sets the provided property to the given value for the specified column.
	 * 
	 * @param column
	 *             The column for which to set the property.
	 * @param property
	 *             The property to set.
	 * @param value
	 *             The new value to set the given property to.
	 */
	public void setColumnProperty(int column, ColumnProperty property, Object value) {
		// Out-of-range columns are ignored. A ColumnProperties holder is created for a column the
		// first time one of its properties is set.
		if ((column < 0) || (column >= getColumnCount())) {
			return;
		}
		ColumnProperties properties = this.columnProperties.get(column);
		if (properties == null) {
			this.columnProperties.put(column, properties = new ColumnProperties());
		}
		properties.setPropertyValue(property, value);
		// This event carries the column index, so TableContentProvider resizes only that column
		// rather than rebuilding all of them.
		fireTableColumnUpdated(column);
	}

	/**
	 * Retrieves the value of the given property for the specified column.
	 * 
	 * @param column
	 *             The column from which to retrieve the property.
	 * @param property
	 *             The property in question.
	 * @return The value of the provided property.
	 */
	public Object getColumnProperty(int column, ColumnProperty property) {
		if ((column < 0) || (column >= getColumnCount())) {
			return null;
		}
		ColumnProperties properties = this.columnProperties.get(column);
		return properties != null ? properties.getPropertyValue(property) : null;
	}

	/**
	 * Retrieves the list of names for the columns.
	 * 
	 * @return The list of column names.
	 */
	public String[] getColumnNames() {
		return this.columnNames.toArray(new String[0]);
	}

	/**
	 * Adds a new column at the end of the table.
	 * 
	 * @param columnName
	 *             The name to assign to the new column.
	 */
	public void addColumn(String columnName) {
		// Pad the new column with one blank cell per existing row to keep every column list
		// numRows long.
		this.columnNames.add(columnName);
		List<String> newColumnData = new LinkedList<String>();
		this.rowData.add(newColumnData);
		for (int i = 0; i < this.numRows; i++) {
			newColumnData.add("");
		}
		fireTableStructureChanged();
	}

	/**
	 * Adds a new column to the table at the specified location.
	 * 
	 * @param columnName
	 *             The name to assign to the new column.
	 * @param columnIndex
	 *             The index at which to place the new column.
	 */
	public void addColumn(String columnName, int columnIndex) {
		this.columnNames.add(columnIndex, columnName);
		// Shift before inserting so properties at or after columnIndex follow their columns.
		// Inserting at 1 moves entries at 1 and 2 to 2 and 3.
		this.columnProperties = shiftPropertiesUp(this.columnProperties, columnIndex);
		List<String> newColumnData = new LinkedList<String>();
		this.rowData.add(columnIndex, newColumnData);
		for (int i = 0; i < this.numRows; i++) {
			newColumnData.add("");
		}
		fireTableStructureChanged();
	}

	/**
	 * Moves a column from one index to another.
	 * 
	 * @param source
	 *             The index of the column being moved.
	 * @param target
	 *             The index to which the column is to be moved.
	 */
	public void moveColumn(int source, int target) {
		String movingColumnName = getColumnName(source);
		// Capture the properties before the down-shift drops them. A column without properties
		// yields null, which is put back as a null entry; getColumnProperty treats that as having
		// none.
		ColumnProperties properties = this.columnProperties.get(source);
		this.columnNames.remove(source);
		this.columnProperties = shiftPropertiesDown(this.columnProperties, source);
		List<String> movingColumnData = this.rowData.remove(source);
		// Positions are measured after the removal. Moving column 0 to 2 in a three-column table
		// leaves two columns, so it is appended at the end.
		if (target < this.columnNames.size()) {
			this.columnNames.add(target, movingColumnName);
			this.rowData.add(target, movingColumnData);
		}
		else {
			this.columnNames.add(movingColumnName);
			this.rowData.add(movingColumnData);
		}
		// Open a gap at target before putting the saved properties there, so no other column's
		// entry is overwritten.
		this.columnProperties = shiftPropertiesUp(this.columnProperties, target);
		this.columnProperties.put(target, properties);
		fireTableStructureChanged();
	}

	/**
	 * Performs a shift up (ie. increases the index by one) of the values in the provided map after (and including) the given index.
	 * 
	 * @param <T>
	 *             The type of values in the map.
	 * @param map
	 *             The map to shift.
	 * @param index
	 *             The starting index for the shift.
	 * @return The new, shifted map.
	 */
	private <T> Map<Integer, T> shiftPropertiesUp(Map<Integer, T> map, int index) {
		// Builds a new map rather than changing keys in place. Keys at or above index move up one:
		// {0, 2, 3} with index 2 becomes {0, 3, 4}.
		Map<Integer, T> result = new TreeMap<Integer, T>();
		for (Integer old : map.keySet()) {
			Integer newKey = old;
			if (old >= index) {
				newKey = old + 1;
			}
			result.put(newKey, map.get(old));
		}
		return result;
	}

	/**
	 * Drops the value at the given index and performs a shift down (ie. decreases the index by one) of the values in the provided map after the given index.
	 * 
	 * @param <T>
	 *             The type of values in the map.
	 * @param map
	 *             The map to shift.
	 * @param index
	 *             The index of the value to drop.
	 * @return The new, shifted map.
	 */
	private <T> Map<Integer, T> shiftPropertiesDown(Map<Integer, T> map, int index) {
		// The entry at index is dropped and later keys move down one: {0, 2, 3} with index 2
		// becomes {0, 2}.
		Map<Integer, T> result = new TreeMap<Integer, T>();
		for (Integer old : map.keySet()) {
			Integer newKey = old;
			if (old == index) {
				continue;
			}
			if (old > index) {
				newKey = old - 1;
			}
			result.put(newKey, map.get(old));
		}
		return result;
	}

	/**
	 * Added a new row to the table.
	 */
	public void addRow() {
		for (List<String> column : this.rowData) {
			column.add("");
		}
		this.numRows += 1;
		// After the increment, numRows - 1 is the index of the appended row.
		fireTableRowsInserted(this.numRows - 1, this.numRows - 1);
	}

	/**
	 * Added a new row to the table at the specified location.
	 * 
	 * @param rowIndex
	 *             The index at which to place the new row.
	 */
	public void addRow(int rowIndex) {
		for (List<String> column : this.rowData) {
			// rowIndex must lie in 0..numRows. Otherwise the list throws before numRows changes.
			column.add(rowIndex, "");
		}
		this.numRows += 1;
		fireTableRowsInserted(rowIndex, rowIndex);
	}

	/**
	 * Sets the name of a column.
	 * 
	 * @param columnIndex
	 *             The index of the column.
	 * @param columnName
	 *             The new name of the column.
	 */
	public void setColumnName(int columnIndex, String columnName) {
		// A null or empty name is stored as a single space.
		if ((columnName == null) || ("".equals(columnName))) {
			columnName = " ";
		}
		this.columnNames.set(columnIndex, columnName);
		fireTableStructureChanged();
	}

	/**
	 * Retrieves the name of a column.
	 * 
	 * @param columnIndex
	 *             The index of the column.
	 * @return The name of the column.
	 */
	public String getColumnName(int columnIndex) {
		// Out-of-range indices return "" instead of throwing.
		return (columnIndex < 0) || (columnIndex >= getColumnCount()) ? "" : (String) this.columnNames.get(columnIndex);
	}

	/**
	 * Removes a row from the table.
	 * 
	 * @param rowIndex
	 *             The index of the row to remove.
	 */
	public void removeRow(int rowIndex) {
		for (List<String> column : this.rowData) {
			column.remove(rowIndex);
		}
		// With no columns, the loop does nothing and only the count changes.
		this.numRows -= 1;
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	/**
	 * Removes a column from the table.
	 * 
	 * @param columnIndex
	 *             The index of the column to remove.
	 */
	public void removeColumn(int columnIndex) {
		this.columnNames.remove(columnIndex);
		this.columnProperties = shiftPropertiesDown(this.columnProperties, columnIndex);
		this.rowData.remove(columnIndex);
		fireTableStructureChanged();
	}

	/**
	 * Sets the document that the table model is part of.
	 * 
	 * @param document
	 *             The new document.
	 */
	public void setDocument(UIMLDocument document) {
		this.document = document;
	}

	/**
	 * Retrieves the document that the table model is part of.
	 * 
	 * @return The document.
	 */
	public UIMLDocument getDocument() {
		return this.document;
	}

	/**
	 * Retrieves the various rows in the table.
	 * 
	 * @return The rows of the table.
	 */
	public PartTableRow[] getRows() {
		// Transposes the column-major storage into row objects. Each row gets its own array of
		// cell values, so the array, not the model, is what the row reads from.
		List<PartTableRow> newRows = new LinkedList<PartTableRow>();

		PartTableRow[] rows = (PartTableRow[]) null;
		for (int i = 0; i < this.numRows; i++) {
			List<String> cells = new LinkedList<String>();
			for (int j = 0; j < this.rowData.size(); j++) {
				List<String> column = (List<String>) this.rowData.get(j);
				cells.add(column.get(i));
			}

			newRows.add(new PartTableRow(this, i, (String[]) cells.toArray(new String[0])));
		}

		return (PartTableRow[]) newRows.toArray(new PartTableRow[0]);
	}

	/**
	 * Retrieves the selection background color for the table.
	 * 
	 * @return The selection background color.
	 */
	public Color getSelectionBG() {
		return this.selectionBG;
	}

	/**
	 * Sets the selection background color for the table.
	 * 
	 * @param selectionBG
	 *             The selection background color.
	 */
	public void setSelectionBG(Color selectionBG) {
		this.selectionBG = selectionBG;
	}

	/**
	 * Retrieves the selection foreground color for the table.
	 * 
	 * @return The selection foreground color.
	 */
	public Color getSelectionFG() {
		return this.selectionFG;
	}

	/**
	 * Sets the selection foreground color for the table.
	 * 
	 * @param selectionFG
	 *             The selection foreground color.
	 */
	public void setSelectionFG(Color selectionFG) {
		this.selectionFG = selectionFG;
	}

	/**
	 * Fires a table change event for a single table column.
	 * 
	 * @param columnIndex
	 *             The index of the column that has changed.
	 */
	public void fireTableColumnUpdated(int columnIndex) {
		// Covers rows 0..rowCount-1 with type 0 (UPDATE). With no rows the last row is -1. The
		// non-negative column makes listeners treat this as a single-column change.
		fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, columnIndex, 0));
	}
}
