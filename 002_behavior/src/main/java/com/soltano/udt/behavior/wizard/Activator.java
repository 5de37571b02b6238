package com.soltano.udt.behavior.wizard;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the bundle com.soltano.udt.behavior.wizard. Its image registry holds the event
 * icons that SourceEventLabelProvider shows.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.soltano.udt.behavior.wizard"; //$NON-NLS-1$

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

	/**
	 * Runs once, when the registry is first asked for; BehaviorWizardImages puts its keys into
	 * this same registry.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		BehaviorWizardImages.initializeImageRegistry();
	}
}
