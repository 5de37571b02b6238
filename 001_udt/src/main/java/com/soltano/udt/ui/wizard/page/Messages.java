/*
 * Holds the localized texts of the project creation page. The static block has NLS fill each
 * public static String field from the bundle named BUNDLE_NAME, matching keys to field names.
 */
package com.soltano.udt.ui.wizard.page;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.soltano.udt.ui.wizard.page.messages"; //$NON-NLS-1$

    public static String UDTNewProjectCreationPage_CouldNotCreateDocument_1;
    public static String UDTNewProjectCreationPage_ErrorInvalidName;
    public static String UDTNewProjectCreationPage_Title;
    public static String UDTNewProjectCreationPage_Description;
    public static String UDTNewProjectCreationPage_WantToSelectPaletteFilters;
    public static String UDTNewProjectCreationPage_12;
    public static String UDTNewProjectCreationPage_13;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {
    }
}
