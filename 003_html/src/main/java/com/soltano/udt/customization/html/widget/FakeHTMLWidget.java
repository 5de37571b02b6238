package com.soltano.udt.customization.html.widget;

import javax.swing.JTextArea;

/**
 * A plain text area, so markup passed in is shown as literal text and never rendered as HTML.
 */
public class FakeHTMLWidget extends JTextArea {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Method to set the HTML content to display in this widget.
	 * 
	 * @param htmlContent
	 *            The HTML content to be displayed
	 */
	public void setHtmlContent(final String htmlContent) {

		this.setText(htmlContent);

	}

	/**
	 * Method to get the HTML content of this widget
	 *
	 * @return A {@link String}
	 */
	public String getHtmlContent() {

		return this.getText();
	}

}
