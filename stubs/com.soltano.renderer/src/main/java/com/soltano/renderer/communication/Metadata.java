/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the layout of the parts named in one response.
 */
package com.soltano.renderer.communication;

import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Insets;
import com.soltano.renderer.utility.Point;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Metadata {

	/** Bounds, insets, visibility and toolkit extras of one part; location is relative to the parent's client area. */
	public static class PartMetadata {

		/** Values that mean "keep the current one". */
		public static final Point UNCHANGED_LOCATION = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
		public static final Dimension UNCHANGED_DIMENSION = new Dimension(Integer.MIN_VALUE, Integer.MIN_VALUE);
		public static final Insets UNCHANGED_INSETS = new Insets(Integer.MIN_VALUE, Integer.MIN_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);

		private final Point location;
		private final Dimension size;
		private final Insets insets;
		private final boolean visible;
		private final Map<String, Object> extended;

		public PartMetadata(Point location, Dimension size, Insets insets, boolean visible, Map<String, Object> extended) {
			this.location = location;
			this.size = size;
			this.insets = insets;
			this.visible = visible;
			this.extended = extended;
		}

		public Point getLocation() {
			return location;
		}

		public Dimension getSize() {
			return size;
		}

		public Insets getInsets() {
			return insets;
		}

		public boolean isVisible() {
			return visible;
		}

		public Object getExtendedMetadata(String key) {
			return extended.get(key);
		}
	}

	private final Map<String, PartMetadata> parts = new LinkedHashMap<String, PartMetadata>();

	public void put(String partId, PartMetadata metadata) {
		parts.put(partId, metadata);
	}

	public Set<String> getPartNames() {
		return parts.keySet();
	}

	public PartMetadata getPartMetadata(String partId) {
		return parts.get(partId);
	}
}
