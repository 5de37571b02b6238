/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RUIMLConnectionInformation.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RUIMLConnectionInformation;

public class RUIMLConnectionInformationImpl extends RObjectImpl implements RUIMLConnectionInformation {

	public RUIMLConnectionInformationImpl() {
		super(RapidPackageImpl.UIML_CONNECTION_INFORMATION);
	}

	@Override
	public void setScreenID(String value) {
		eSet(RapidPackageImpl.SCREEN_ID, value);
	}
}
