/*
 * Binds the inherited text editing to the g:text property and marks it as cascadeable.
 */
package com.soltano.udt.palette.generic.content.translator;

public class TextTranslator extends AbstractTextTranslator {

	private static final String TEXT_PROPERTY = "g:text";

	@Override
	protected String getPropertyName() {
		return TEXT_PROPERTY;
	}

    protected boolean isCascadeable() {
        return true;
    }

}
