/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * marker of the thumbnail widgets a ThumbnailScrollerViewer creates for its elements.
 */
package com.soltano.core.ui.thumbnail;

public interface IThumbnail {
}
