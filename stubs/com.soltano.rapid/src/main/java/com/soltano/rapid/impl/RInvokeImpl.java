/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RInvoke.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EObject;

import com.soltano.rapid.RInvoke;

public class RInvokeImpl extends RAbstractActivityImpl implements RInvoke {

	public RInvokeImpl() {
		super(RapidPackageImpl.INVOKE);
	}

	@Override
	public String getOperation() {
		return get(RapidPackageImpl.OPERATION);
	}

	@Override
	public void setOperation(String value) {
		eSet(RapidPackageImpl.OPERATION, value);
	}

	@Override
	public void setTarget(EObject value) {
		eSet(RapidPackageImpl.TARGET, value);
	}

	@Override
	public String getAlias() {
		return get(RapidPackageImpl.INVOKE_ALIAS);
	}
}
