package com.soltano.udt.behavior.wizard.page.model.parameter;

import java.util.List;

/**
 * A parameter value taken from a property of a UIML part (a widget or a data part). It shows as
 * the part string the part browser gave.
 */
public class UIMLParamValue extends AbstractParamValue
{
	private String partId;
	private String partString;
	private String propertyName;
	private List<String> propertyPath;
	private String propertyValue;
	private String propertyDisplayValue;

	public String getPartId()
	{
		return partId;
	}

	public void setPartId(String partId)
	{
		this.partId = partId;
	}

	public String getPartString()
	{
		return partString;
	}

	public void setPartString(String partString)
	{
		this.partString = partString;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public List<String> getPropertyPath()
	{
		return propertyPath;
	}

	public void setPropertyPath(List<String> propertyPath)
	{
		this.propertyPath = propertyPath;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue)
	{
		this.propertyValue = propertyValue;
	}

	public String getPropertyDisplayValue()
	{
		return propertyDisplayValue;
	}

	public void setPropertyDisplayValue(String propertyDisplayValue)
	{
		this.propertyDisplayValue = propertyDisplayValue;
	}

	@Override
	public String toString()
	{
		return partString;
	}
}
