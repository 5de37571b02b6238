/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RConnectionDefinition.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RConnectionDefinition;
import com.soltano.rapid.RUIMLConnectionInformation;

public class RConnectionDefinitionImpl extends RObjectImpl implements RConnectionDefinition {

	public RConnectionDefinitionImpl() {
		super(RapidPackageImpl.CONNECTION_DEFINITION);
	}

	@Override
	public void setConnectionInformation(RUIMLConnectionInformation value) {
		eSet(RapidPackageImpl.CONNECTION_INFORMATION, value);
	}
}
