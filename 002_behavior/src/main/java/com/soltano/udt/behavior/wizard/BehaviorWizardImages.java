/*
 * Registers event icons under string keys in the plug-in activator's image registry.
 * initializeImageRegistry must run before any of these keys is looked up. Each icon is found in
 * the bundle's img folder.
 */
package com.soltano.udt.behavior.wizard;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

public class BehaviorWizardImages {
	
	
	/**
	 * Folder relative to the bundle root, prefixed to each icon file name.
	 */
	private static final String IMAGE_PATH = "img/";
	
	public static final String IMG_EVENT = "IMG_EVENT";
	public static final String IMG_EVENT_MOUSE = "IMG_EVENT_MOUSE";
	public static final String IMG_EVENT_FOCUS = "IMG_EVENT_FOCUS";
	public static final String IMG_EVENT_KEY = "IMG_EVENT_KEY";
	public static final String IMG_EVENT_WINDOW = "IMG_EVENT_WINDOW";

	private static final void declareImages() {
		declareImage(IMG_EVENT,"event.png");
		declareImage(IMG_EVENT_MOUSE,"event_mouse.png");
		declareImage(IMG_EVENT_FOCUS,"event_focus.png");
		declareImage(IMG_EVENT_KEY,"event_key.png");
		declareImage(IMG_EVENT_WINDOW,"event_window.png");
		

	}

	private static final void declareImage(String key, String pathUI) {
		// FileLocator.find returns null when the file is missing. ImageDescriptor.createFromURL
		// then yields the missing-image descriptor instead of failing.
		URL url = FileLocator.find(Platform.getBundle("com.soltano.udt.behavior.wizard"), new Path(IMAGE_PATH + pathUI), null);
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		// Putting a key that is already present in a JFace ImageRegistry throws
		// IllegalArgumentException, so registration should run only once.
		Activator.getDefault().getImageRegistry().put(key, desc);
	}

	
	public static final void initializeImageRegistry() {
		declareImages();
	}
}
