/*
 * Accepts only the exact, case-sensitive strings "true" and "false"; any other value, including
 * non-String objects, gets the error message.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Accepts only the values "true" and "false".
 */
public class BooleanValidator implements ICellEditorValidator, IDataValidator{

	private static final String ERROR_MSG = "Value must be one of: true or false";

	public String isValid(Object value) {
		if(!(value.equals("true")||value.equals("false"))){
			return ERROR_MSG;
		}
		return null;
	}	
	
}
