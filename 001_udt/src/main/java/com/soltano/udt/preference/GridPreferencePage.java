/*
 * Edits the grid spacing as two integer pixel fields, width and height, backed by the plug-in's
 * preference store. Both fields share one three-character limit and a 1..100 range.
 * SnapPreferenceLinker listens to that store and copies stored values onto a viewer's grid.
 */
package com.soltano.udt.preference;

import com.soltano.udt.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page to configure grid options
 */
public class GridPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private static final int INT_TEXT_LIMIT = 3;
	private static final int MINIMUM_PIXELS = 1;
	private static final int MAXIMUM_PIXELS = 100;

	public GridPreferencePage() {
		super(GRID);
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the fields for the grid preference
	 */
	@Override
    protected void createFieldEditors() {
	    Composite parent = this.getFieldEditorParent();

		// Both editors are built on the same parent, so the GRID layout lines up their labels and
		// text boxes.
		IntegerFieldEditor gridWidth = new IntegerFieldEditor(
				PreferenceConstants.P_GRID_WIDTH, Messages.GridPreferencePage_GridWidthDescription,
				parent, INT_TEXT_LIMIT);
		IntegerFieldEditor gridHeight = new IntegerFieldEditor(
				PreferenceConstants.P_GRID_HEIGHT, Messages.GridPreferencePage_GridHeightDescription,
				parent, INT_TEXT_LIMIT);

		// A value such as 0 or 101 makes the field invalid and keeps it from being accepted.
		gridWidth.setValidRange(MINIMUM_PIXELS, MAXIMUM_PIXELS);
		gridHeight.setValidRange(MINIMUM_PIXELS, MAXIMUM_PIXELS);

		// addField registers each editor, so the page loads its value from the store and writes it
		// back when the user applies.
		this.addField(gridWidth);
		this.addField(gridHeight);
	}

	/**
	 * Initializes the preference page
	 */
	 @Override
    public void init(IWorkbench workbench) {
	}
}
