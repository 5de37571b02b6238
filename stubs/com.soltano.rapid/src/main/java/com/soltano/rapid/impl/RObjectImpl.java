/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the base of the model implementations, EMF objects whose features are those of their class in RapidPackageImpl.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public abstract class RObjectImpl extends DynamicEObjectImpl {

	protected RObjectImpl(EClass eClass) {
		super(eClass);
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(EStructuralFeature feature) {
		return (T) eGet(feature);
	}
}
