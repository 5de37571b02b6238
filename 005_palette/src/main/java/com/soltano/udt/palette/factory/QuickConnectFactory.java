/*
 * Palette creation factory that returns the same QuickConnectManifest given at construction on
 * every request and reports that class as its object type.
 */
package com.soltano.udt.palette.factory;

import com.soltano.udt.palette.qconnect.QuickConnectManifest;

import org.eclipse.gef.requests.CreationFactory;

public class QuickConnectFactory implements CreationFactory {
	private QuickConnectManifest manifest = null;

	public QuickConnectFactory(QuickConnectManifest manifest) {
		this.manifest = manifest;
	}
	
	public Object getNewObject() {
		return manifest;
	}

	public Object getObjectType() {
		return QuickConnectManifest.class;
	}

}
