/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: a part shown as a picture; until one is set the widget shows the component's name.
 */
package com.soltano.renderer.toolkit.java.components.util;

import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.IPart;
import com.soltano.renderer.toolkit.java.JavaToolkitController;
import com.soltano.renderer.toolkit.java.components.RenderableComponent;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ImagePlaceholderComponent extends RenderableComponent {

	public ImagePlaceholderComponent(JavaToolkitController controller, String name, IPart part, String format, String id)
			throws RendererException {
		super(controller, new JLabel(name, SwingConstants.CENTER), id, part, name, format);
	}

	public ImagePlaceholderComponent(JavaToolkitController controller, String name, String format, String id) {
		super(controller, new JLabel(name, SwingConstants.CENTER), id, name, format);
	}

	/** Shows the picture in place of the name; null shows the name again. */
	public void setImage(BufferedImage image) {
		((JLabel) getWidget()).setIcon(image == null ? null : new ImageIcon(image));
	}
}
