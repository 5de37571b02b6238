/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * a process script resource, stored as XMI; its first content is the RProcess.
 */
package com.soltano.rapid.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class RapidResourceImpl extends XMIResourceImpl {

	public RapidResourceImpl(URI uri) {
		super(uri);
		setEncoding("UTF-8");
	}
}
