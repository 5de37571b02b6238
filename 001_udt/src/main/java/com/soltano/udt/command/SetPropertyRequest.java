package com.soltano.udt.command;

import org.eclipse.gef.Request;

/**
 * A "set-property" request: asks the host's component policy for a command setting one property
 * of its part.
 */
public class SetPropertyRequest extends Request {

	private String propertyName;

	private Object propertyValue;

	public SetPropertyRequest(String propertyName, Object propertyValue) {
		super("set-property"); //$NON-NLS-1$
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}
}
