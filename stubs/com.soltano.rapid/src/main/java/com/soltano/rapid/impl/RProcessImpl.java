/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RProcess.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.common.util.EList;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RConnectionDefinition;
import com.soltano.rapid.RLiteral;
import com.soltano.rapid.RMetaData;
import com.soltano.rapid.RProcess;

public class RProcessImpl extends RAbstractActivityImpl implements RProcess {

	public RProcessImpl() {
		super(RapidPackageImpl.PROCESS);
	}

	@Override
	public RMetaData getMetaData() {
		return get(RapidPackageImpl.META_DATA_REF);
	}

	@Override
	public EList<RAbstractActivity> getActivities() {
		return get(RapidPackageImpl.ACTIVITIES);
	}

	@Override
	public EList<RLiteral> getLiterals() {
		return get(RapidPackageImpl.LITERALS);
	}

	@Override
	public EList<RConnectionDefinition> getConnectionDefinitions() {
		return get(RapidPackageImpl.CONNECTION_DEFINITIONS);
	}
}
