/*
 * Accepts a semicolon-separated list of non-empty labels, and also accepts empty or non-String
 * input.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validates chart labels of the form
 * [ value;value;value; ...]
 */

public class ChartLabelValidator implements ICellEditorValidator, IDataValidator{
	
	public final static String FORMAT_ERROR = "Your input must be a list of strings separated by semicolons 'x;x;x;";

	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String)value;
			if (s == null || "".equals(s))
				return null;

			// Interior or leading empty entries such as "a;;b" or ";a" give FORMAT_ERROR, but
			// split drops trailing empties, so "a;b;" passes.
			String[] values = s.split(";");
			for (int i = 0; i < values.length; i++) {
				String v = values[i];
				try {
					if ("".equals(v))
						return FORMAT_ERROR;
					if (v == null)
						return FORMAT_ERROR;
				}
				catch (StringIndexOutOfBoundsException e) {
					return FORMAT_ERROR;
				}
			}
			return null;
		}
		return null; 
	}

}
