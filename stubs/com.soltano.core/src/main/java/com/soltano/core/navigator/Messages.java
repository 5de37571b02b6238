/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the navigator's externalised texts (messages.properties beside this class).
 */
package com.soltano.core.navigator;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.soltano.core.navigator.messages"; //$NON-NLS-1$

    public static String ScreenNavigator_DeleteProjectMessage;

    public static String ScreenNavigator_DeleteProjectTitle;

    public static String ScreenNavigator_DeleteProjectTooltip;

    public static String ScreenNavigator_NewProjectTooltip;

    public static String NavigatorView_NewProject;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
