/*
 * Rejects titles containing ':', ',' or ';' with the same ERROR for each; non-String values,
 * including null, are also rejected, while any other String, even an empty one, passes.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Rejects titles containing separator characters.
 * 
 */

public class TitleValidator implements ICellEditorValidator, IDataValidator{
	public static final String ERROR = "Input must not contain \":\" or \",\" or \";\".";

	public String isValid(Object value) {
		if (value instanceof String){
			String s = (String) value;
			
			if(s.indexOf(":") != -1){
				return ERROR;
			}
			if(s.indexOf(",") != -1){
				return ERROR;
			}
			if(s.indexOf(";") != -1){
				return ERROR;
			}
			return null;
		}
		return ERROR;
	}
}
