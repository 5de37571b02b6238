/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the base of the step implementations (name and type of a step).
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;

import com.soltano.rapid.RAbstractActivity;

public abstract class RAbstractActivityImpl extends RObjectImpl implements RAbstractActivity {

	protected RAbstractActivityImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getActivityName() {
		return get(RapidPackageImpl.ACTIVITY_NAME);
	}

	@Override
	public void setActivityName(String value) {
		eSet(RapidPackageImpl.ACTIVITY_NAME, value);
	}

	@Override
	public String getActivityType() {
		return get(RapidPackageImpl.ACTIVITY_TYPE);
	}

	@Override
	public void setActivityType(String value) {
		eSet(RapidPackageImpl.ACTIVITY_TYPE, value);
	}
}
