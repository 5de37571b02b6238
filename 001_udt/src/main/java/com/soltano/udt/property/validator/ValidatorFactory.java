/*
 * Gets the cell editor validator that the domain's palette root holds for a property name.
 */
package com.soltano.udt.property.validator;

import com.soltano.udt.palette.domain.Domain;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class ValidatorFactory {

	public static ICellEditorValidator getValidator(String propertyId, Domain domain) {
		return (ICellEditorValidator) domain.getPaletteRoot(null).getDataValidatorByPropertyName(propertyId);
	}
}
