/*
 * Checks that the canvas's grid spacing follows the grid preferences and that toggling
 * snap-to-geometry writes back to the store. The linker starts from the initialized defaults, and
 * the test removes its listeners and restores the defaults when it finishes.
 */
package com.soltano.udt.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.Preferences;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.ui.actions.ToggleSnapToGeometryAction;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The canvas's grid spacing and snapping follow the preferences, and the snap toggle is
 * stored back (the viewer needs a display).
 */
public class SnapPreferenceLinkerTest {

	@Test
	public void keepsGridAndSnapInStepWithThePreferences() {
		Display.getDefault();
		IPreferenceStore store = Preferences.store();
		new PreferenceInitializer().initializeDefaultPreferences();
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		SnapPreferenceLinker linker = new SnapPreferenceLinker(viewer);
		try {
			// The test copies the starting values into the viewer itself. Later changes reach the
			// viewer through the linker's listeners.
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, linker.getGridSpacing());
			viewer.setProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED, linker.isSnapEnabled());
			assertEquals(new Dimension(10, 10), viewer.getProperty(SnapToGrid.PROPERTY_GRID_SPACING));

			// Only the width changes, so the spacing becomes 20 x 10 while the height stays at 10.
			store.setValue(PreferenceConstants.P_GRID_WIDTH, 20);
			assertEquals(new Dimension(20, 10), viewer.getProperty(SnapToGrid.PROPERTY_GRID_SPACING));

			// The toggle changes the viewer's snap property, and the linker saves the new value
			// under "SnapToGeometry.isEnabled".
			new ToggleSnapToGeometryAction(viewer).run();
			assertTrue(store.getBoolean("SnapToGeometry.isEnabled"));
		} finally {
			linker.removeListeners();
			store.setToDefault(PreferenceConstants.P_GRID_WIDTH);
			store.setToDefault("SnapToGeometry.isEnabled");
		}
	}
}
