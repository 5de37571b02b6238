/*
 * Loads the text editor's localized strings: the static block fills each public static String
 * field from the messages bundle entry whose key matches the field's name.
 */
package com.soltano.udt.palette.generic.content.editor.text;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String	BUNDLE_NAME				= "com.soltano.udt.palette.generic.content.editor.text.messages"; //$NON-NLS-1$

    public static String		MultiLineTextEditor_Message;
    public static String		MultiLineTextEditor_Title;
    public static String		MultiLineTextEditor_WindowTitle;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
