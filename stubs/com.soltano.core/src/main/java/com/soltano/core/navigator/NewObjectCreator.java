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
}
