/*
 * Holds the parameter type chosen for a value, which stays null until setParamType is called;
 * isSet always reports true.
 */
package com.soltano.udt.behavior.wizard.page.model.parameter;

/**
 * AbstractParamValue
 */
public class AbstractParamValue implements IParamValue
{
	private IParamType type = null;

	public void setParamType(IParamType type)
	{
		this.type = type;
	}

	public IParamValue.IParamType getParamType()
	{
		return type;
	}

	public boolean isSet()
	{
		return true;
	}
}
