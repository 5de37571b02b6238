package com.soltano.udt.behavior.wizard.page.model.parameter;

/**
 * A parameter value given as plain text (typed or picked from an enumeration).
 */
public class StringParamValue extends AbstractParamValue
{
	private String string;

	public void setString(String string)
	{
		this.string = string;
	}

	@Override
	public String toString()
	{
		return string;
	}
}
