/*
 * Status of severity ERROR for this plug-in id, with the OK code and the given message and
 * exception.
 */
package com.soltano.udt.behavior.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WizardStatus extends Status {
	
	public WizardStatus(Exception exception, String message) {
		super(IStatus.ERROR, "com.soltano.udt.behavior.wizard", Status.OK, message, exception);
	}
}
