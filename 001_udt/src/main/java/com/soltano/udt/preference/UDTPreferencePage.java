/*
 * A preference page with no fields that shows only a localized description. Like the other pages,
 * it is bound to the plug-in's preference store.
 */
package com.soltano.udt.preference;

import com.soltano.udt.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UDTPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public UDTPreferencePage() {
		super(GRID);
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		// The text comes from the Messages bundle and is the page's only visible content.
		this.setDescription(Messages.UDTPreferencePage_Description);
	}

	/**
	 * Creates the fields for the preference page
	 */
	@Override
    public void createFieldEditors() {
	}

	/**
	 * Intializes the preference page
	 */
	@Override
    public void init(IWorkbench workbench) {
	}

}
