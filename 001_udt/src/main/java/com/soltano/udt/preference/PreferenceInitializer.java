/*
 * Registers the fallback values the preference store returns until the user stores something else.
 */
package com.soltano.udt.preference;

import com.soltano.udt.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Initialize the default preferences
	 */
	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(PreferenceConstants.P_LOOK_AND_FEEL,
				"javax.swing.plaf.metal.MetalLookAndFeel");
		// Snapping starts off; this literal key matches the one SnapPreferenceLinker copies
		// between store and viewer.
		store.setDefault("SnapToGeometry.isEnabled", false);
		// Default of 10, inside the 1..100 range the auto-save page accepts.
		store.setDefault(PreferenceConstants.P_AUTOSAVE_INTERVAL, 10);

		// Gives a default 10 by 10 pixel grid cell.
		store.setDefault(PreferenceConstants.P_GRID_WIDTH, 10);
		store.setDefault(PreferenceConstants.P_GRID_HEIGHT, 10);

	}

}
