/*
 * Creates repository interface implementations contributed to the repositoryManagement extension
 * point and adds each one to the RepositoryManager singleton. Elements from any other extension
 * point are ignored, and process always returns null.
 */
package com.soltano.udt.palette.processor;

import com.soltano.core.process.IProcessMember;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class ResourceExtensionProcessor implements IProcessMember {
	public static final String TAG_REPOSITORY_TYPE = "repository-type";
	public static final String ATT_REPOSITORY_INTERFACE = "repository-interface";
	public static final String ATT_LABEL = "label";
	
	public Object process(IExtension anExtension, IConfigurationElement aElement) {
		String extensionId = anExtension.getExtensionPointUniqueIdentifier();
		if (extensionId.equals("com.soltano.udt.palette.repositoryManagement")) {
			processRepositoryType(aElement);
		}
		return null;
	}
	
	/**
	 * The class named by the repository-interface attribute is created by the platform and cast to
	 * IRepositoryInterface; on a CoreException the trace is printed and nothing is registered.
	 */
	private void processRepositoryType(IConfigurationElement element) {
		RepositoryManager manager = RepositoryManager.getInstance();
		
		try {
			IRepositoryInterface instance = (IRepositoryInterface)element.createExecutableExtension(ATT_REPOSITORY_INTERFACE);
			manager.addRepositoryInterface(instance);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

}
