/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RMetaData.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.resource.Resource;

import com.soltano.rapid.RMetaData;

public class RMetaDataImpl extends RObjectImpl implements RMetaData {

	public RMetaDataImpl() {
		super(RapidPackageImpl.META_DATA);
	}

	@Override
	public String getHandle() {
		String handle = get(RapidPackageImpl.META_DATA_HANDLE);
		Resource resource = eResource();
		// A process stored without a handle (as the WSDL connector does) is known by its file name.
		if (handle == null && resource != null && resource.getURI() != null) {
			handle = resource.getURI().trimFileExtension().lastSegment();
		}
		return handle;
	}

	@Override
	public void setHandle(String value) {
		eSet(RapidPackageImpl.META_DATA_HANDLE, value);
	}
}
