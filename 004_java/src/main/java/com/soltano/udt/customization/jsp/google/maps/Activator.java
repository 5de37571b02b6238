package com.soltano.udt.customization.jsp.google.maps;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The map customization plug-in. Its bundle holds the map placeholder picture that
 * PlaceholderGoogleComponent shows.
 */
public class Activator extends Plugin {

	/** The plug-in id */
	public static final String PLUGIN_ID = "com.soltano.udt.customization.jsp.google.maps"; //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
