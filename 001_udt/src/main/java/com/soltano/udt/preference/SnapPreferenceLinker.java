/*
 * Keeps a GEF viewer's snap flag and grid spacing in step with the plug-in's preference store in
 * both directions. The constructor registers this one object with both the viewer and the store.
 * Preference changes are pushed into viewer properties, and viewer changes are written back to the
 * store. removeListeners must be called when the viewer is disposed, or the store keeps holding
 * this linker and its viewer.
 */
package com.soltano.udt.preference;

import com.soltano.udt.Activator;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * This class synchronizes the Eclipse preference store with the graphical
 * viewer's snap and grid properties
 */
public class SnapPreferenceLinker implements IPropertyChangeListener,
		PropertyChangeListener {

	/**
	 * Serves both as the viewer property name and as the preference key, so one string links the
	 * two sides.
	 */
	private static final String snapEnabled = "SnapToGeometry.isEnabled";
	private GraphicalViewer viewer;

	public SnapPreferenceLinker(GraphicalViewer viewer) {
		this.viewer = viewer;
		viewer.addPropertyChangeListener(this); // Listens to viewer property
												// changes
		Activator.getDefault().getPreferenceStore()
				.addPropertyChangeListener(this); // Listens to preference store
													// changes
	}

	public void removeListeners() {
		Activator.getDefault().getPreferenceStore()
				.removePropertyChangeListener(this);
		viewer.removePropertyChangeListener(this);
	}

	/**
	 * Handles preference-store events. Width and height arrive as separate events, so each one
	 * replaces only its own side of the viewer's current spacing. For example, a width of 20 over
	 * a 10x15 spacing gives 20x15. The viewer must already hold a spacing Dimension, because the
	 * other side is read from it.
	 */
	public void propertyChange(PropertyChangeEvent event) {

		String propertyName = event.getProperty();

		/** Apply the snapping preference to the viewer **/
		if (propertyName.equals(snapEnabled)) {
			Object newValue = event.getNewValue();
			// The new value is passed on as given; the viewer-side handler later reads it back as
			// a Boolean.
			this.viewer.setProperty(snapEnabled, newValue);
		}
		/** Apply the grid width preference to the viewer **/
		else if (propertyName.equals(PreferenceConstants.P_GRID_WIDTH)) {
			int newWidth = ((Integer) event.getNewValue()).intValue();
			Dimension oldSpacingDimension = (Dimension) viewer
					.getProperty(SnapToGrid.PROPERTY_GRID_SPACING);
			Dimension newSpacing = new Dimension(newWidth,
					oldSpacingDimension.height);
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, newSpacing);
		}

		/** Apply the grid height preference to the viewer **/
		else if (propertyName.equals(PreferenceConstants.P_GRID_HEIGHT)) {
			int newHeight = ((Integer) event.getNewValue()).intValue();
			Dimension oldSpacingDimension = (Dimension) viewer
					.getProperty(SnapToGrid.PROPERTY_GRID_SPACING);
			Dimension newSpacing = new Dimension(oldSpacingDimension.width,
					newHeight);
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, newSpacing);
		}
	}

	/**
	 * Handles viewer events. The snap flag is written to the store as a boolean, and a new spacing
	 * is split into the width and height keys.
	 */
	@Override
	public void propertyChange(java.beans.PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		if (propertyName.equals(snapEnabled)) {
			Activator
					.getDefault()
					.getPreferenceStore()
					.setValue(snapEnabled,
							((Boolean) event.getNewValue()).booleanValue());

		} else if (propertyName.equals(SnapToGrid.PROPERTY_GRID_SPACING)) {
			Dimension newSpacing = (Dimension) event.getNewValue();
			IPreferenceStore store = Activator.getDefault()
					.getPreferenceStore();
			// Two separate writes, one per key, matching how the grid page edits width and height
			// separately.
			store.setValue(PreferenceConstants.P_GRID_WIDTH, newSpacing.width);
			store.setValue(PreferenceConstants.P_GRID_HEIGHT, newSpacing.height);
		}
	}

	/**
	 * Reads the preference, not the viewer, so it gives the stored state; with only the defaults
	 * set it returns false.
	 */
	public Boolean isSnapEnabled() {
		return Activator.getDefault().getPreferenceStore()
				.getBoolean(snapEnabled);
	}

	/**
	 * Builds the spacing from the two stored ints; with the defaults it returns 10x10.
	 */
	public Dimension getGridSpacing() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		int width = store.getInt(PreferenceConstants.P_GRID_WIDTH);
		int height = store.getInt(PreferenceConstants.P_GRID_HEIGHT);
		return new Dimension(width, height);
	}
}
