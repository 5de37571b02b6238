package com.soltano.udt.palette;

import com.soltano.core.process.IProcessMember;
import com.soltano.udt.palette.processor.PaletteDiscoverer;
import com.soltano.udt.palette.processor.ResourceExtensionProcessor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The palette plug-in. Its image registry caches the palette icons by URL. On start it hands the
 * palette extension points to their processors, which nothing else drives.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in id */
	public static final String PLUGIN_ID = "com.soltano.udt.palette"; //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		discover(Platform.getExtensionRegistry());
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Palettes come first, because extensions and filters whose domain is not yet registered are
	 * dropped.
	 */
	static void discover(IExtensionRegistry registry) {
		PaletteDiscoverer discoverer = new PaletteDiscoverer();
		process(registry, "palette", discoverer); //$NON-NLS-1$
		process(registry, "paletteExtension", discoverer); //$NON-NLS-1$
		process(registry, "paletteFilter", discoverer); //$NON-NLS-1$
		process(registry, "repositoryManagement", new ResourceExtensionProcessor()); //$NON-NLS-1$
	}

	private static void process(IExtensionRegistry registry, String point, IProcessMember member) {
		for (IConfigurationElement element : registry.getConfigurationElementsFor(PLUGIN_ID, point)) {
			member.process(element.getDeclaringExtension(), element);
		}
	}
}
