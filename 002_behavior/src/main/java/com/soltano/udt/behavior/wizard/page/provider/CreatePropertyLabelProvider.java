package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.udt.palette.content.propertybar.tuple.ItemToTranslatorTuple;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a property-bar item by its key, the name CreatePropertyPage compares.
 */
public class CreatePropertyLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((ItemToTranslatorTuple) element).getItemKey();
	}
}
