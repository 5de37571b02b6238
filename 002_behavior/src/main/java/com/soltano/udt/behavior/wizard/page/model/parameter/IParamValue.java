/*
 * Lets a parameter value record which of four kinds it is, and whether it is set.
 */
package com.soltano.udt.behavior.wizard.page.model.parameter;

/**
 * IParamValue
 */
public interface IParamValue
{
	public enum IParamType
	{
		STRING, ENUM, WIDGET, DATA_PART
	}

	void setParamType(IParamType type);

	IParamType getParamType();

	boolean isSet();
}
