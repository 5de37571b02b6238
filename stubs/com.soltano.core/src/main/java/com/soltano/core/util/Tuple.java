/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * base of the project's fixed-size tuples, which fill and read the objects array themselves; two
 * tuples of the same class are equal when their objects are.
 */
package com.soltano.core.util;

import java.util.Arrays;

public class Tuple {

    protected Object[] objects;

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Arrays.equals(objects, ((Tuple) other).objects);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(objects);
    }
}
