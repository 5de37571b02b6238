/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the factory of the process model.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EFactory;

import com.soltano.rapid.impl.RapidFactoryImpl;

public interface RapidFactory extends EFactory {

	RapidFactory eINSTANCE = RapidFactoryImpl.init();

	/** A process with its meta data and no steps. */
	RProcess createRProcess();

	RInvoke createRInvoke();

	RMap createRMap();

	RAdd createRAdd();

	RLiteral createRLiteral();

	RType createRType();

	RConnectionDefinition createRConnectionDefinition();

	RUIMLConnectionInformation createRUIMLConnectionInformation();
}
