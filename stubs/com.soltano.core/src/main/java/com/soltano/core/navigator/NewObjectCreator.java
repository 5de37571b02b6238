/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the model of a "create new ..." placeholder shown in a navigator.
 */
package com.soltano.core.navigator;

public class NewObjectCreator {

    private final String label;

    public NewObjectCreator(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Placeholders with the same label stand for the same thing. */
    @Override
    public boolean equals(Object other) {
        return other instanceof NewObjectCreator && String.valueOf(label).equals(String.valueOf(((NewObjectCreator) other).label));
    }

    @Override
    public int hashCode() {
        return String.valueOf(label).hashCode();
    }
}
