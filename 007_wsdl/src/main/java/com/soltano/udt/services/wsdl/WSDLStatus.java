/*
 * Error-severity Eclipse status under plugin id "com.soltano.udt.services", optionally carrying
 * the causing exception with code 0.
 */
package com.soltano.udt.services.wsdl;

import org.eclipse.core.runtime.Status;

public class WSDLStatus extends Status {
	public WSDLStatus(Exception e, String message){
		super(Status.ERROR, "com.soltano.udt.services", 0, message, e);
	}
	public WSDLStatus(String message){
		super(Status.ERROR, "com.soltano.udt.services", message);
	}

}
