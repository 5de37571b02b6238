/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the base of the input and output implementations.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;

import com.soltano.rapid.RIONode;
import com.soltano.rapid.RType;

public abstract class RIONodeImpl extends RObjectImpl implements RIONode {

	protected RIONodeImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getAlias() {
		return get(RapidPackageImpl.IO_NODE_ALIAS);
	}

	@Override
	public String getDescription() {
		return get(RapidPackageImpl.IO_NODE_DESCRIPTION);
	}

	@Override
	public RType getType() {
		return get(RapidPackageImpl.IO_NODE_TYPE);
	}
}
