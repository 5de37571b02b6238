/*
 * Loads the localized strings for the list editor: when the class is first used, NLS fills each
 * public static field from the key of the same name in the messages bundle.
 */
package com.soltano.udt.palette.generic.content.editor.list;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.soltano.udt.palette.generic.content.editor.list.messages"; //$NON-NLS-1$

	public static String ListEditor_Message;

	public static String ListEditor_Title;

	public static String ListEditor_WindowTitle;

	static
	{
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}

	private Messages()
	{
	}
}
