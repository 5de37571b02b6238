/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the operation a drag gesture performs on an element (see UserInteraction).
 */
package com.soltano.core.library.java2d.interaction;

public interface IDragOperation {
}
