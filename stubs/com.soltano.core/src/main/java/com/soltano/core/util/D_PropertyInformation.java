/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * what a dialog needs to know of a d-property offered under its display name.
 */
package com.soltano.core.util;

public class D_PropertyInformation {

    private final String name;

    public D_PropertyInformation(String name) {
        this.name = name;
    }

    /** The property name, as written in property elements. */
    public String getName() {
        return name;
    }
}
