/*
 * Supplies the generic text translator with the g:HTMLContent property name and marks this
 * translator as cascadeable.
 */
package com.soltano.udt.customization.html.translator;

import com.soltano.udt.palette.generic.content.translator.AbstractTextTranslator;

public class HtmlTranslator extends AbstractTextTranslator {

	/**
	 * The g: prefix sets this name apart from the plain HTMLContent that the component matches.
	 */
	private static final String	HTML_CONTENT_PROPERTY	= "g:HTMLContent";

	/**
	 * @see com.soltano.udt.palette.generic.content.translator.AbstractTextTranslator#getPropertyName()
	 */
	@Override
	protected String getPropertyName() {
		return HTML_CONTENT_PROPERTY;
	}

	@Override
	protected boolean isCascadeable() {
		return true;
	}

}
