/*
 * Validates a semicolon-separated list of colours by running each one through ColorValidator.
 */
package com.soltano.udt.palette.generic.domain.validator;

public class ColorArrayValidator extends ColorValidator {

	private String FORMAT_ERROR = "Your input must be a list of the form: RRR,GGG,BBB(;RRR,GGG,BBB)+";

	@Override
	public String isValid(Object value) {
		if (value instanceof String) {
			String string = (String) value;
			String[] s = string.split(";");
			for (String singleColor : s) {
				// Returns the first failing colour's own message from ColorValidator.
				if (super.isValid(singleColor) != null)
					return super.isValid(singleColor);
			}
			// split discards a trailing empty piece, so a trailing ';' is caught here instead.
			if (string.lastIndexOf(';') == string.length() - 1)
				return FORMAT_ERROR;
			return null;
		}
		return null; // Should we be more strict and return an error?
	}

}
