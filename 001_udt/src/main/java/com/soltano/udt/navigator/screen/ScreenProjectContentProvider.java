/*
 * Maps each navigator element to the thumbnail class that draws it. The lookup uses a static table
 * keyed by the element's exact runtime class.
 */
package com.soltano.udt.navigator.screen;

import com.soltano.core.navigator.NavigatorProjectContentProvider;
import com.soltano.core.navigator.NewObjectCreator;
import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.impl.PartImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The screen project navigator's content provider.
 * 
 */
public class ScreenProjectContentProvider extends NavigatorProjectContentProvider {

	/** A map for referring objects to their thumbnails */
	protected static Map<Class<?>, Class<? extends IThumbnail>> thumbnailClasses = new HashMap<Class<?>, Class<? extends IThumbnail>>();

	static {
		thumbnailClasses.put(NewObjectCreator.class, NewObjectThumbnail.class);
		// Lookup goes by getClass(), which never returns an interface, so screen parts are matched
		// through the PartImpl entry below rather than this one.
		thumbnailClasses.put(Part.class, ScreenThumbnail.class);
		thumbnailClasses.put(PartImpl.class, ScreenThumbnail.class);
	}

	public Class<? extends IThumbnail> getThumbnailClass(Object object) {
		Class<?> clazz = null;
		if (object != null) {
			clazz = object.getClass();
		}
		// A null object looks up a null key. An unlisted class, even a subclass of a listed one,
		// finds no entry and gets null.
		return thumbnailClasses.get(clazz);
	}
}
