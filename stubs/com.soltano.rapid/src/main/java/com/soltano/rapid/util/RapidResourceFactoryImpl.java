/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the resource factory for process scripts (.rproc, .sproc), which makes RapidResourceImpl resources.
 */
package com.soltano.rapid.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import com.soltano.rapid.impl.RapidPackageImpl;

public class RapidResourceFactoryImpl extends XMIResourceFactoryImpl {

	@Override
	public Resource createResource(URI uri) {
		// A script names the model by its namespace, so the package must be registered before loading.
		EPackage.Registry.INSTANCE.put(RapidPackageImpl.NS_URI, RapidPackageImpl.eINSTANCE);
		return new RapidResourceImpl(uri);
	}
}
