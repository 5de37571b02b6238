/*
 * Checked Eclipse CoreException that wraps a given IStatus, such as a WSDLStatus, and is declared
 * by the parser's methods.
 */
package com.soltano.udt.services.wsdl.exceptions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class WSDLParserException extends CoreException {
	private static final long serialVersionUID = -5037696620976385228L;

	public WSDLParserException(IStatus status) 
    {
        super(status);
    }
}
