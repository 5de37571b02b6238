/*
 * Holds the localized labels for the preference pages. When the class loads, NLS fills each public
 * static field from the bundle entry with the same name.
 */
package com.soltano.udt.preference;

import org.eclipse.osgi.util.NLS;

/**
 * Internationalization for the UDT Preferences Pages
 */
public class Messages extends NLS {
	/**
	 * Keys in this properties bundle must match the field names below exactly, or those fields get
	 * no text.
	 */
	private static final String BUNDLE_NAME = "com.soltano.udt.preference.messages"; //$NON-NLS-1$

	public static String LookAndFeelPreferencePage_LookAndFeelPropertyDescription;
	public static String AutoSavePreferencePage_AutoSaveIntervalDescription;
	public static String GridPreferencePage_GridWidthDescription;
	public static String GridPreferencePage_GridHeightDescription;
	public static String UDTPreferencePage_Description;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
		// Do not instantiate
	}
}
