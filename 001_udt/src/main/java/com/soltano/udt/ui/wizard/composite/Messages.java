/*
 * Holds the localized descriptions for the insert-composite panel; the static block has NLS fill
 * each public static String field from the entry in the messages bundle whose key matches the
 * field name.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS 
{

	private static final String BUNDLE_NAME = "com.soltano.udt.ui.wizard.composite.messages"; //$NON-NLS-1$

	public static String InsertCompositeWidget_Inline_Description_Verbose;

	public static String InsertCompositeWidget_Reference_Description_Verbose;

	public static String InsertCompositeWidget_Inline_Description;

	public static String InsertCompositeWidget_Reference_Description;

	static 
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);

	}
	
}
