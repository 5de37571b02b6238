/*
 * Stands in for an HTML component by showing a status message in a plain text-area widget instead
 * of the HTML itself. Both constructors create a FakeHTMLWidget and call init, which paints it
 * white and replaces its current text with that message. Later, each HTMLContent property that
 * passes through setProperty is rewritten the same way before the base class applies it. The
 * widget therefore holds message text, never the HTML.
 */
package com.soltano.udt.customization.html.toolkit.java;

import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.IPart;
import com.soltano.renderer.toolkit.java.JavaToolkitController;
import com.soltano.renderer.toolkit.java.components.RenderableComponent;
import com.soltano.udt.customization.html.Messages;
import com.soltano.udt.customization.html.widget.FakeHTMLWidget;

import java.awt.Color;

public class PlaceholderHTMLComponent extends RenderableComponent {

	private static Color	WHITE		= new Color(255, 255, 255);

	private static String	ENDLINE		= System.getProperty("line.separator");

	private final static String	HTML_CONTENT	= "HTMLContent";

	public PlaceholderHTMLComponent(final JavaToolkitController toolkitController, final String id, final IPart part,
			final String name, final String type) throws RendererException {
		super(toolkitController, new FakeHTMLWidget(), id, part, name, type);
		init();
	}

	public PlaceholderHTMLComponent(final JavaToolkitController toolkitController, final String id, final String name,
			final String type) {
		super(toolkitController, new FakeHTMLWidget(), id, name, type);
		init();
	}

	protected void init() {

		final FakeHTMLWidget widget = (FakeHTMLWidget) this.getWidget();

		widget.setBackground(WHITE);

		// A newly created widget has empty text, so a new component starts out showing the not-set
		// message.
		widget.setHtmlContent(this.getMessage(widget.getHtmlContent()));

	}

	/**
	 * @see com.soltano.renderer.toolkit.java.components.RenderableComponent#setProperty(java.lang.String, com.soltano.renderer.communication.PropertyData)
	 */
	@Override
	public boolean setProperty(final String propertyName, PropertyData propertyData) throws RendererException {

		if (propertyName.equals(HTML_CONTENT)) {
			// The data must be a non-null String; only the derived message is passed on, so the
			// real HTML never reaches the widget.
			propertyData = new PropertyData(this.getMessage((String) propertyData.getData()));
		}

		return super.setProperty(propertyName, propertyData);
	}

	/**
	 * Method to get the message relative to the HTML content
	 *
	 * @param htmlContent
	 * @return A {@link String}
	 */
	private String getMessage(final String htmlContent) {

		// Only the exact empty string counts as unset, and whitespace counts as set. Example: ""
		// yields HTML_NOT_SET, a line separator, then DOUBLE_CLICK_TO_EDIT.
		final boolean isSet = !htmlContent.equals("");

		String message = "";

		if (isSet) {

			message = Messages.HTML_SET.concat(ENDLINE);

		} else {

			message = Messages.HTML_NOT_SET.concat(ENDLINE);
		}

		message = message.concat(Messages.DOUBLE_CLICK_TO_EDIT);

		return message;
	}
}
