/*
 * Validates a gradient as two or more semicolon-separated colours, each checked by ColorValidator.
 */
package com.soltano.udt.palette.generic.domain.validator;

public class GradientValidator extends ColorValidator
{
	private static final String FORMAT_ERROR = "Gradients must be in the form: RRR,GGG,BBB(;RRR,GGG,BBB)+";

	@Override
	public String isValid(Object value)
	{
		String[] colorValues = value.toString().split(";");
		// A single colour such as "0,0,0" fails here.
		if(colorValues.length < 2)
		{
			return FORMAT_ERROR;
		}
		for(String singleColor : colorValues)
		{
			if(super.isValid(singleColor) != null)
			{
				return super.isValid(singleColor);
			}
		}
		// Needed because split drops the trailing empty piece, so "0,0,0;9,9,9;" would otherwise
		// pass.
		if(value.toString().lastIndexOf(';') == value.toString().length() - 1)
		{
			return FORMAT_ERROR;
		}

		return null;
	}
	
}
