package com.soltano.udt;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The bundle's activator outside a running platform, with an in-memory preference store.
 */
public class Preferences {

	public static synchronized IPreferenceStore store() {
		if (Activator.getDefault() == null) {
			new Activator() {
				private final IPreferenceStore store = new PreferenceStore();

				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
		return Activator.getDefault().getPreferenceStore();
	}
}
