/*
 * Checks an "R,G,B" string of three unsigned integers, each from 0 to 255; non-String values are
 * accepted.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class ColorValidator implements ICellEditorValidator, IDataValidator {

	private String FORMAT_ERROR = "Your input must be of the form '#,#,#'";
	
	private String NUMBER_ERROR = "Each integer must be between 0 and 255.";

	public String isValid(Object value) {
		if (value instanceof String) {
			String s = (String) value;
			String[] values = s.split(",");
			// The pattern allows only digits and two commas, so signs and spaces fail here, and
			// any string that passes splits into exactly three parts.
			if (!Pattern.compile("\\d+,\\d+,\\d+").matcher(s).matches())
				return FORMAT_ERROR;
			try {
				String str1 = values[0];
				String str2 = values[1];
				String str3 = values[2];
				// Example: "255,0,300" fails the range check with NUMBER_ERROR; a digit run too
				// long for int makes parseInt throw, giving FORMAT_ERROR.
				int val1 = Integer.parseInt(str1);
				int val2 = Integer.parseInt(str2);
				int val3 = Integer.parseInt(str3);
				if (val1 < 0 || val1 > 255)
					return NUMBER_ERROR;
				if (val2 < 0 || val2 > 255)
					return NUMBER_ERROR;
				if (val3 < 0 || val3 > 255)
					return NUMBER_ERROR;
			} catch (IndexOutOfBoundsException e) {
				return FORMAT_ERROR;
			} catch (NumberFormatException e) {
				return FORMAT_ERROR;
			}
			return null;
		}
		return null;
	}

}
