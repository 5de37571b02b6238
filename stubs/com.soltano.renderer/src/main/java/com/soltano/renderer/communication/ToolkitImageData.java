/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: a rendered image, as PNG-encoded pieces placed on a canvas of the part's size.
 */
package com.soltano.renderer.communication;

import java.util.ArrayList;
import java.util.List;

public class ToolkitImageData {

	/** One encoded piece of the image and where it goes. */
	public static class SubImageData {

		private final int x;
		private final int y;
		private final byte[] bytes;

		public SubImageData(int x, int y, byte[] bytes) {
			this.x = x;
			this.y = y;
			this.bytes = bytes;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		/** @return the PNG bytes of this piece */
		public byte[] getImageByteData() {
			return bytes;
		}
	}

	private final int width;
	private final int height;
	private final List<SubImageData> subImages = new ArrayList<SubImageData>();

	public ToolkitImageData(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public List<SubImageData> getSubImages() {
		return subImages;
	}
}
