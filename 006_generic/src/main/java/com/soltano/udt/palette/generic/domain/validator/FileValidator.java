/*
 * Accepts every value, including null and non-String objects, because isValid always returns null.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validator for FileType data; currently accepts any value.
 * 
 */

public class FileValidator implements ICellEditorValidator, IDataValidator {

	private String FORMAT_ERROR = "Your input uses forward slashes, not back slashes.";

	public String isValid(Object value) {
		return null;
	}

}
