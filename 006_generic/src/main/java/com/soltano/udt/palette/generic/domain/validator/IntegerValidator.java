/*
 * Checks that a String parses as an int no lower than min; non-String values are accepted without
 * checks.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validates IntegerType data against optional bounds.
 * 
 */

public class IntegerValidator implements ICellEditorValidator, IDataValidator{

	private final String FORMAT_ERROR = "Your input must be an integer";

	private final String NUMBER_ERROR;

	private final Integer min = Integer.valueOf(0);

	private final Integer max = null;

	public IntegerValidator()
	{
		// With min 0 and max null, this selects "The integer must not be less than 0".
		if((min != null) && (max != null))
			NUMBER_ERROR = "The integer must be between " + min + " and " + max;
		else if (min != null)
			NUMBER_ERROR = "The integer must not be less than " + min;
		else if (max != null)
			NUMBER_ERROR = "The integer must not be greater than " + max;
		else
			NUMBER_ERROR = "";
	}

	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String)value;
			try {
				// Examples: "-5" gives NUMBER_ERROR; "", "abc", "1.0" or a value beyond int range
				// make parseInt throw, giving FORMAT_ERROR.
				int number = Integer.parseInt(s);
				// Check lower limit
				if (min != null && number < min) {
					return NUMBER_ERROR;
				}
				// Check upper limit
				if (max != null && number > max) {
					return NUMBER_ERROR;
				}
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
