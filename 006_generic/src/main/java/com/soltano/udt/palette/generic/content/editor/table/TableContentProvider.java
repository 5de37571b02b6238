/*
 * Connects the Swing-style PartTableModel to a JFace TableViewer. inputChanged registers this
 * provider as the model's listener and builds the SWT columns, and getElements hands the viewer
 * the row snapshots from getRows. tableChanged rebuilds every column when the event covers all
 * columns, resizes just one column otherwise, and then refreshes the viewer. Resize and
 * header-click events on the columns are passed to the ColumnListener given to the constructor.
 * The viewer field is set only in inputChanged, so dispose and tableChanged rely on it having run
 * first.
 */
package com.soltano.udt.palette.generic.content.editor.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * An SWT content provider used to populated a PartTable with data.
 */
public class TableContentProvider implements IStructuredContentProvider, TableModelListener {
	public static final String H_TABLE_COLUMN_INDEX = "H_TABLE_COLUMN_INDEX";
	/**
	 * Has the same value as the literal 75 that updateColumns and updateColumn use as the fallback
	 * width.
	 */
	public static final int DEFAULT_COLUMN_WIDTH = 75;

	private TableViewer viewer;
	private ColumnListener controlListener = null;

	/**
	 * The cast to TableColumn holds because updateColumns adds this listener to table columns
	 * only.
	 */
	private SelectionListener columnSelectionListener = new SelectionAdapter() {

		/**
		 * {@inheritDoc}
		 */
		public void widgetSelected(SelectionEvent e) {
			TableContentProvider.this.controlListener.columnSelected((TableColumn) e.widget);
		}
	};

	/**
	 * Creates a new content provider.
	 * 
	 * @param controlListener
	 *             The containing column's listener.
	 */
	public TableContentProvider(ColumnListener controlListener) {
		this.controlListener = controlListener;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		// Each column drops the control listener before it is disposed, and the viewer must
		// already have been set by inputChanged.
		TableColumn[] columns = this.viewer.getTable().getColumns();
		for (int j = 0; j < columns.length; j++) {
			columns[j].removeControlListener(this.controlListener);

			columns[j].dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any non-null input that is not a PartTableModel throws ClassCastException here.
		PartTableModel newModel = (PartTableModel) newInput;
		this.viewer = ((TableViewer) viewer);

		// When the input is cleared, the provider only detaches from the old model and leaves the
		// existing columns in place.
		if ((newInput == null) && (oldInput != null)) {
			((PartTableModel) oldInput).removeTableModelListener(this);
			return;
		}
		// Detaching from the old model first stops its events from triggering updates on a table
		// that now shows another model.
		if (oldInput != null)
			((PartTableModel) oldInput).removeTableModelListener(this);
		if (newModel != null) {
			newModel.addTableModelListener(this);

			updateColumns(newModel);
		}
	}

	/**
	 * Updates the columns of the table to match the columns of the model.
	 * 
	 * @param model
	 *             The table model.
	 */
	private void updateColumns(PartTableModel model) {
		Table table = this.viewer.getTable();
		TableColumn[] columns = table.getColumns();
		// All existing columns are disposed and then recreated from the model, instead of being
		// matched up with the model's columns.
		int oldNumColumns = table.getColumnCount();
		for (int i = 0; i < oldNumColumns; i++) {
			columns[i].removeControlListener(this.controlListener);
			columns[i].removeSelectionListener(this.columnSelectionListener);
			columns[i].dispose();
		}

		int numColumns = model.getColumnCount();
		for (int i = 0; i < numColumns; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setMoveable(false);
			column.setResizable(false);
			column.addControlListener(this.controlListener);
			column.addSelectionListener(this.columnSelectionListener);
			// If the model has no width or has -1, the width is 75; a stored 120 stays 120.
			// Writing the width back fires a column event into tableChanged, which resizes column
			// i and refreshes the viewer before the loop goes on. This works because column i
			// already exists at that point.
			int colWidth = 75;
			Object value = model.getColumnProperty(i, ColumnProperty.WIDTH);
			if ((value instanceof Integer)) {
				int val = ((Integer) value).intValue();
				if (val != -1) {
					colWidth = val;
				}
			}
			model.setColumnProperty(i, ColumnProperty.WIDTH, Integer.valueOf(colWidth));
			column.setWidth(colWidth);
			String str = model.getColumnName(i);
			column.setText(str != null ? str : "");
		}
		// The old editors are disposed before one TextCellEditor per column is created, whatever
		// the EDITOR property says.
		CellEditor[] oldEditors = this.viewer.getCellEditors();
		for (int i = 0; (oldEditors != null) && (i < oldEditors.length); i++) {
			if (oldEditors[i] != null)
				oldEditors[i].dispose();
		}
		TextCellEditor[] editors = new TextCellEditor[numColumns];
		for (int i = 0; i < editors.length; i++) {
			editors[i] = new TextCellEditor(table);
		}
		this.viewer.setCellEditors(editors);
		// The property names "0", "1" and so on let TableCellModifier get the column index back
		// with Integer.parseInt.
		String[] props = new String[numColumns];
		for (int i = 0; i < props.length; i++) {
			props[i] = ("" + i);
		}
		this.viewer.setColumnProperties(props);
	}

	/**
	 * Updates the width of a single column from the model.
	 * 
	 * @param model
	 *             The table model.
	 * @param index
	 *             The index of the column.
	 */
	private void updateColumn(PartTableModel model, int index) {
		Table table = this.viewer.getTable();
		// getColumnOrder maps a display position to a creation index. Columns are created not
		// moveable, so the two match.
		TableColumn column = table.getColumn(table.getColumnOrder()[index]);
		int colWidth = 75;
		Object value = model.getColumnProperty(index, ColumnProperty.WIDTH);
		if ((value instanceof Integer)) {
			int val = ((Integer) value).intValue();
			if (val != -1) {
				colWidth = val;
			}
		}
		column.setWidth(colWidth);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
		if ((inputElement instanceof PartTableModel)) {
			PartTableModel model = (PartTableModel) inputElement;
			return model.getRows();
		}
		return new Object[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public void tableChanged(TableModelEvent e) {
		// Structure changes and row inserts or deletes report column -1, which leads to a full
		// rebuild. Cell and single-column updates give a real index, so only that column's width
		// is reapplied. The refresh then fetches the rows again through getElements.
		int column = e.getColumn();
		Object source = e.getSource();

		PartTableModel model = null;
		if ((source instanceof PartTableModel)) {
			model = (PartTableModel) source;
		}
		if (column == -1)
			updateColumns(model);
		else {
			updateColumn(model, column);
		}
		this.viewer.refresh();
	}
}
