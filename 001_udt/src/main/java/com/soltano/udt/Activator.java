package com.soltano.udt;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the bundle com.soltano.udt. Its preference store holds the editor's
 * preferences (grid, snapping, auto-save, look and feel, borders, auras).
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.soltano.udt"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	/**
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
