/*
 * Accepts exactly four comma-separated unsigned integers with no spaces, such as "5,5,10,10";
 * there is no range check, and any object is tested through toString.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class InsetsValidator implements ICellEditorValidator, IDataValidator{

	private String FORMAT_ERROR = "Your input must be of the form '#,#,#,#'";

	public String isValid(Object value) {
		String s = value.toString();
		if(Pattern.compile("\\d+,\\d+,\\d+,\\d+").matcher(s).matches() ){
			return null;
		}
		else
		{
			return FORMAT_ERROR;
		}
		
	}

}
