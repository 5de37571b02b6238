package com.soltano.udt.action;

import org.eclipse.gef.ui.actions.Clipboard;

/**
 * The Clipboard class for the application. This implementation extends
 * org.eclipse.gef.ui.actions.Clipboard and tracks how many times the
 * contents can be pasted.
 * 
 */
public class UDTClipboard extends Clipboard {

    /**
     * The singleton instance
     */
    private static UDTClipboard instance = null;
    /**
     * Number of times an Object can be Pasted
     */
    private static int DEFAULT_USES = 1;
    /**
     * Number of times the Object can be pasted
     */
    private int uses = DEFAULT_USES;

    /**
     * Gets the singleton instance of this class.
     * 
     * @return The singleton instance.
     */
    public static UDTClipboard getInstance() {
        // The instance is created on first request; later calls return the same instance.
        if (instance == null) {
            instance = new UDTClipboard();
        }

        return instance;
    }

    /**
     * Gets the number of times the object can be pasted
     * 
     * @return The number of uses
     */
    public int getUses() {
        return this.uses;
    }

    /**
     * Sets the number of uses
     * 
     * @param uses
     *            The number of uses
     */
    public void setUses(int uses) {
        // Any int is stored as given; no bound is applied.
        this.uses = uses;
    }

    /**
     * Resets the number of uses to the default value
     * 
     */
    public void resetUses() {
        // The default allows one paste per copy.
        this.uses = DEFAULT_USES;
    }
}
