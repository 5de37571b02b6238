/*
 * Common read view of simple and complex service parameters: type, name and id.
 */
package com.soltano.udt.behavior.wizard.page.model.parameter;

/**
 * IServiceParameter
 */
public interface IServiceParameter
{
	String getType();

	String getName();

	String getId();
}
