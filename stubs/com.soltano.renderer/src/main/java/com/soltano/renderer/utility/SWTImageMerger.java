/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: paints a rendered image onto an SWT image.
 */
package com.soltano.renderer.utility;

import com.soltano.renderer.communication.ToolkitImageData;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class SWTImageMerger {

	/**
	 * Paints each piece of the data onto the current image. The current image is kept (and
	 * returned) when it has the data's size; otherwise a new image of that size is returned.
	 */
	public Image merge(Image current, ToolkitImageData data) {
		if (data == null)
			return current;
		Image result = current;
		Rectangle bounds = current == null ? null : current.getBounds();
		if (bounds == null || bounds.width != data.getWidth() || bounds.height != data.getHeight()) {
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			result = new Image(display, Math.max(1, data.getWidth()), Math.max(1, data.getHeight()));
		}
		GC gc = new GC(result);
		try {
			for (ToolkitImageData.SubImageData piece : data.getSubImages()) {
				Image image = new Image(result.getDevice(), new ImageData(new ByteArrayInputStream(piece.getImageByteData())));
				gc.drawImage(image, piece.getX(), piece.getY());
				image.dispose();
			}
		} finally {
			gc.dispose();
		}
		return result;
	}
}
