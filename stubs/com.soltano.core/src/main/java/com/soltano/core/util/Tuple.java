/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * base of the project's fixed-size tuples, which fill and read the objects array themselves.
 */
package com.soltano.core.util;

public class Tuple {

    protected Object[] objects;
}
