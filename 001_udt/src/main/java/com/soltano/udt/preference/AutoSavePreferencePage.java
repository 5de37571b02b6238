/*
 * Shows one integer field on a workbench preference page for the auto-save interval. The
 * constructor ties the page to the plug-in's preference store before createFieldEditors runs, so
 * the field loads from that store and saves back to it.
 */
package com.soltano.udt.preference;

import com.soltano.udt.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page to configure auto save
 */
public class AutoSavePreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Limits typing to three characters, which fits the largest allowed value of 100.
	 */
	private static final int INT_TEXT_LIMIT = 3;
	private static final int MINIMUM_MINUTES = 1;
	private static final int MAXIMUM_MINUTES = 100;

	public AutoSavePreferencePage() {
		super(GRID);
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the fields for the preference page
	 */
	@Override
    protected void createFieldEditors() {
	    Composite parent = this.getFieldEditorParent();

		IntegerFieldEditor autoSaveInterval = new IntegerFieldEditor(
				PreferenceConstants.P_AUTOSAVE_INTERVAL,
				Messages.AutoSavePreferencePage_AutoSaveIntervalDescription,
				parent, INT_TEXT_LIMIT);
		// Values outside 1..100, such as 0 or 150, mark the field invalid, so they are not
		// accepted as the stored interval.
		autoSaveInterval.setValidRange(MINIMUM_MINUTES, MAXIMUM_MINUTES);
		this.addField(autoSaveInterval);
	}

	/**
	 * Initializes the preference page
	 */
	@Override
    public void init(IWorkbench workbench) {
	}
}
