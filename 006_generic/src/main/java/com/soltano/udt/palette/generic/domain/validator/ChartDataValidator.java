/*
 * Checks a semicolon-separated list of integers and returns FORMAT_ERROR or NUMBER_ERROR, or null
 * when the list is valid; non-String and empty input are accepted.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validates chart data of the form
 * [ value;value;value; ...]
 * 
 */
public class ChartDataValidator implements ICellEditorValidator, IDataValidator{

	private final String FORMAT_ERROR = "Your input must be a list of positive numbers with the form '#(;#)+";

	private final String NUMBER_ERROR;

	private final Double min = Double.valueOf(0);

	private final Double max = null;

	/**
	 * With min 0 and max null, the constructor picks "The data must not be less than 0.0".
	 */
	public ChartDataValidator() {
		if((min != null) && (max != null))
			NUMBER_ERROR = "The data must be between " + min + " and " + max;
		else if (min != null)
			NUMBER_ERROR = "The data must not be less than " + min;
		else if (max != null)
			NUMBER_ERROR = "The data must not be greater than " + max;
		else
			NUMBER_ERROR = "";
	}

	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String) value;
			if (s == null || s == "")
				return null;

			String[] values = s.split(";");
			// Checked separately because String.split drops trailing empty strings, so "1;2;"
			// would otherwise pass as ["1","2"].
			if (s.lastIndexOf(';') == s.length() - 1)
				return FORMAT_ERROR;
			for (int i = 0; i < values.length; i++) {
				String v = values[i];
				if ("".equals(v))
					v = "0.0";
				try {
					// Entries are parsed as int, so "1.5" gives FORMAT_ERROR; the int is widened
					// to double for the comparison with min, so "-3" gives NUMBER_ERROR.
					int number = Integer.parseInt(v);
					// Check lower limit
					if (min != null && number < min) {
						return NUMBER_ERROR;
					}
					// Check upper limit
					if (max != null && number > max) {
						return NUMBER_ERROR;
					}
				} catch (IndexOutOfBoundsException e) {
					return FORMAT_ERROR;
				} catch (NumberFormatException ex) {
					return FORMAT_ERROR;
				}
			}
			return null;
		}
		return null; // Should we be more strict and return an error?
	}
	
}
