/*
 * Exposes localized strings, loaded once from the messages bundle into the fields named after
 * their keys.
 */
package com.soltano.udt.customization.html;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String	BUNDLE_NAME	= "com.soltano.udt.customization.html.messages"; //$NON-NLS-1$

	public static String		HTML_SET;
	public static String		HTML_NOT_SET;
	public static String		DOUBLE_CLICK_TO_EDIT;

	static {
		// Runs at class load, before any field can be read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
