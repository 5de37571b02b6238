/*
 * Points the inherited text editing at the g:title property, which is reported as cascadeable.
 */
package com.soltano.udt.palette.generic.content.translator;

public  class TitleTranslator extends AbstractTextTranslator {

	private static final String PROPERTY_TITLE = "g:title";

	@Override
	protected String getPropertyName() {
		return PROPERTY_TITLE;
	}

    protected boolean isCascadeable() {
        return true;
    }



}
