/*
 * Checks an "x,y" String of two unsigned integers; non-String values are accepted.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validates points of the form x,y with non-negative integers.
 * 
 */

public class PointValidator implements ICellEditorValidator, IDataValidator{

	private String FORMAT_ERROR = "Your input must be of the form: \'#,#\'";

	private String NUMBER_ERROR ="Your input must be a positive integer.";

	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String)value;
			String[] values = s.split(","); 
			// Only digits and a single comma match, so "-1,2", "1, 2" and "1,2," all give
			// FORMAT_ERROR before parsing.
			if (!Pattern.compile("\\d+,\\d+").matcher(s).matches())
				return FORMAT_ERROR;
			try {
				String xStr = values[0];
				String yStr = values[1];
				// A digit run beyond int range makes parseInt throw, which also yields
				// FORMAT_ERROR.
				int xVal = Integer.parseInt(xStr);
				int yVal = Integer.parseInt(yStr);
				if (xVal < 0)
					return NUMBER_ERROR;
				if (yVal < 0)
					return NUMBER_ERROR;
				if (s.lastIndexOf(',') == s.length() - 1)
					return FORMAT_ERROR;
			}
			catch (IndexOutOfBoundsException e) {
				return FORMAT_ERROR;
			}
			catch (NumberFormatException ex) {
				return FORMAT_ERROR;
			}
		}
		return null;
	}

}
