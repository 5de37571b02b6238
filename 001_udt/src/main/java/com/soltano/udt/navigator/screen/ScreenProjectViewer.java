/*
 * Thumbnail scroller viewer for the screen navigator; it adds nothing to its parent and only
 * passes the scroller on.
 */
package com.soltano.udt.navigator.screen;

import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;

/**
 * 
 * The Screen Navigator's Thumbnail Scroller Viewer
 * 
 * 
 */
public class ScreenProjectViewer extends ThumbnailScrollerViewer {

	public ScreenProjectViewer(ThumbnailScroller sc) {
		super(sc);
	}

}
