package com.soltano.udt.ui.wizard.restore;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * <code>SelectRestorablesComposite</code> is the main UI component for 
 * the <code>SelectRestorablesPage</code>.  Uses a <code>CheckboxTableViewer</code>
 * to show columns for the checkbox, name and last modified date, backed by
 * <code>BackupLabelProvider</code> and <code>BackupCellModifier</code>.
 * 
 */
public class SelectRestorablesComposite extends Composite {

	/** first column of table viewer */
	public static final String COLUMN_FIRST = "0";
	/** second column of table viewer */
	public static final String COLUMN_SECOND = "1";
	/** third column of table viewer */
	public static final String COLUMN_THIRD = "2";
	/** name of the checkbox column */
	public static final String TITLE_CHECK = "";
	/** name of the name column */
	public static final String TITLE_NAME = "Name";
	/** name of the date column */
	public static final String TITLE_DATE = "Last Modified";

	/** the viewer */
	private CheckboxTableViewer tableViewer = null;
	/** the table shown by the viewer */
	private Table table = null;
	/** information about the viewer's input */
	private BackupInput input = null;

	/**
	 * Listener for checkbox state (modifying).
	 */
	private ICheckStateListener checkListener = new ICheckStateListener() {
		// Check changes are copied into BackupInput. getSelected reads only that map, never the
		// table's own check state.
		public void checkStateChanged(CheckStateChangedEvent event) {
			boolean checked = event.getChecked();
			IResource element = (IResource)event.getElement();
			input.setSelected(element, checked);
		}
	};

	/**
	 * Constructor for <code>SelectRestorablesComposite</code>.
	 * @param parent the parent <code>Composite</code> within the page
	 * @param style the <code>Composite</code> style
	 * @param in the viewer's input
	 */
	public SelectRestorablesComposite(Composite parent, int style,
			BackupInput in) {
		super(parent, style);
		input = in;
		initialize();
	}

	/**
	 * Initializes the composite.
	 */
	private void initialize() {
		Point size = new Point(300, 200);
		GridLayout layout = new GridLayout();
		createTable(this);
		configureViewer(table);
		setSize(size);
		setLayout(layout);
	}

	/**
	 * Creates the main table component (3 columns).
	 * @param parent the parent composite
	 */
	private void createTable(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.verticalSpan = 8;
		data.grabExcessVerticalSpace = true;
		// SWT.CHECK places a checkbox in the first column, which is why column 0 is narrow and
		// untitled. SWT.SINGLE limits highlighting to one row, but any number of rows can be
		// checked.
		table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.SINGLE
				| SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(data);
		table.setLinesVisible(false);
		TableColumn checks = new TableColumn(table, SWT.NONE);
		checks.setWidth(20);
		checks.setText(TITLE_CHECK);
		TableColumn name = new TableColumn(table, SWT.NONE);
		name.setWidth(200);
		name.setText(TITLE_NAME);
		TableColumn date = new TableColumn(table, SWT.NONE);
		date.setWidth(150);
		date.setText(TITLE_DATE);
	}

	/**
	 * Configures the main table viewer.
	 * @param table the table to configure
	 */
	private void configureViewer(Table table) {
		BackupContentProvider provider = new BackupContentProvider();
		BackupLabelProvider label = new BackupLabelProvider();
		// The property names "0", "1" and "2" match the column indices and are what
		// BackupCellModifier receives. The editors array uses the same order: a checkbox for
		// column 0 and read-only text for name and date.
		String[] columns = new String[] { COLUMN_FIRST, COLUMN_SECOND,
				COLUMN_THIRD };
		BackupCellModifier modifier = new BackupCellModifier(input);
		CellEditor[] editors = new CellEditor[3];
		editors[0] = new CheckboxCellEditor(table);
		editors[1] = new TextCellEditor(table, SWT.READ_ONLY);
		editors[2] = new TextCellEditor(table, SWT.READ_ONLY);
		// The viewer wraps the existing table, so the columns created in createTable are kept.
		tableViewer = new CheckboxTableViewer(table);
		tableViewer.setLabelProvider(label);
		tableViewer.setContentProvider(provider);
		tableViewer.setColumnProperties(columns);
		tableViewer.setCellModifier(modifier);
		tableViewer.setCellEditors(editors);
		tableViewer.addCheckStateListener(checkListener);
		// The input is set last, so the first fill of the table happens with providers, editors
		// and the listener already in place.
		tableViewer.setInput(input);		
	}

	/**
	 * Provides the resources selected in the backup table viewer.
	 */
	public IResource[] getSelected() {
		return input.getSelectedElements();
	}
}
