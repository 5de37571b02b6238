/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RMetaData, the meta data of a process, which carries its handle.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RMetaData extends EObject {

	/** The handle set, or else the base name of the process's file. */
	String getHandle();

	void setHandle(String value);
}
