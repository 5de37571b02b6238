/*
 * Accepts a String of zero or one characters, so the empty string passes; longer strings and any
 * non-String value, including null, get ERROR.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Accepts strings of at most one character.
 * 
 */

public class SingleCharValidator implements ICellEditorValidator, IDataValidator{

	public static final String ERROR = "Input must contain only one charactor";
	
	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String)value;
			if(s.length() > 1){
				return ERROR;
			}
		}else{
			return ERROR;
		}
		return null;
	}

}
