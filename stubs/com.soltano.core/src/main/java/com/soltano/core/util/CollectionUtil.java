/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * small collection helpers.
 */
package com.soltano.core.util;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** The elements' toString() values joined by the delimiter. */
    public static String joinCollection(String delimiter, Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        for (Object item : collection) {
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** Adds the items to the collection and returns that collection. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <T extends Collection> T appendItems(T collection, Object[] items) {
        for (Object item : items) {
            collection.add(item);
        }
        return collection;
    }
}
