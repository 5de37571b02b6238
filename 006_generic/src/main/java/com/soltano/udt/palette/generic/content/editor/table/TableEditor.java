/*
 * Opens a dialog that edits a PartTableModel inside a TableEditorComposite. setDataModel must be
 * called before the dialog area is filled, because fillDialogArea passes the stored model to the
 * composite. The CELL_TYPE constants are the values kept in a column's EDITOR property.
 */
package com.soltano.udt.palette.generic.content.editor.table;

import com.soltano.ui.dialog.ContentEditorShell;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * An SWT dialog used to edit a data table.
 */
public class TableEditor extends ContentEditorShell {
	/**
	 * Of these cell kinds, the shown code refers only to TEXT, as the ColumnProperties default.
	 * TableContentProvider always builds text editors.
	 */
	public static final String CELL_TYPE_LIST = "LIST";
	public static final String CELL_TYPE_TEXT = "TEXT";
	public static final String CELL_TYPE_TEXTBUTTON = "TEXTBUTTON";
	public static final String CELL_TYPE_COMBOBUTTON = "COMBOBUTTON";
	public static final String CELL_TYPE_IMAGE = "IMAGE";
	public static final String CELL_TYPE_CHECKBOX = "CHECKBOX";
	public static final String CELL_TYPE_SLIDER = "SLIDER";
	public static final String CELL_TYPE_SLIDERTEXT = "SLIDERTEXT";
	public static final String CELL_TYPE_SLIDERBUTTON = "SLIDERBUTTON";
	public static final String CELL_TYPE_BUTTON = "BUTTON";
	public static final String CELL_TYPE_SPINNER = "SPINNER";

	private TableEditorComposite composite = null;
	private PartTableModel tableModel = null;

	/**
	 * Creates a new table editor dialog box.
	 */
	public TableEditor() {
	}

	/**
	 * Creates a new table editor dialog box.
	 * 
	 * @param parent
	 *             The parent of the dialog.
	 */
	public TableEditor(Shell parent) {
		super(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Table Editor");
	}

	/**
	 * {@inheritDoc}
	 */
	protected void dialogClosing() {
	}

	/**
	 * {@inheritDoc}
	 */
	protected void dialogOpening() {
		setMessage("Data can be added to the table by selecting the cell and typing a value.");
	}

	/**
	 * {@inheritDoc}
	 */
	protected void fillDialogArea(Composite parent) {
		setTitle("Table Editor");
		this.composite = new TableEditorComposite(parent, 0, this.tableModel);
		// This cast expects TableEditorComposite to have set GridData as its own layout data,
		// which this method then gives minimum sizes of 300 by 450.
		GridData data = (GridData) this.composite.getLayoutData();
		data.minimumWidth = 300;
		data.minimumHeight = 450;
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean isValid() {
		// The dialog always reports valid content, so no cell value can block closing.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataModel(Object model) {
		// Any model that is not a PartTableModel throws ClassCastException here.
		this.tableModel = ((PartTableModel) model);
	}
}
