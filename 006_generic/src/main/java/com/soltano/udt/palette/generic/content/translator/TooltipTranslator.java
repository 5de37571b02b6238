/*
 * Points the inherited text editing at g:tooltiptext and reports that property as cascadeable.
 */
package com.soltano.udt.palette.generic.content.translator;

public class TooltipTranslator extends AbstractTextTranslator {

	private static final String PROPERTY_TOOLTIP = "g:tooltiptext";

	@Override
	protected String getPropertyName() {
		return PROPERTY_TOOLTIP;
	}

    protected boolean isCascadeable() {
        return true;
    }

}
