package com.soltano.udt.editpolicy.aura;

import com.soltano.core.util.SoltanoLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * A manager controlling the creation,access and management of aura extensions
 * 
 * 
 */
public class AuraManager {

	/** The current instance of this object */
	private static AuraManager instance = null;
	
	/** The set containing all the aura extensions */
	private Set<AuraExtender> extenders;

	/**
	 * Instance a new <code>AuraManager</code> object
	 */
	private AuraManager() {

		// Initialise variables
		extenders = new HashSet<AuraExtender>();

		// Get all the extensions for aura extension
		IExtensionPoint iep = Platform.getExtensionRegistry().getExtensionPoint("com.soltano.udt",
				"AuraExtension");
		IExtension ies[] = iep.getExtensions();

		// Iterate through all the configuration
		for (IExtension ie : ies) {

			IConfigurationElement ice[] = ie.getConfigurationElements();
			// Create an aura extender for each configuration element
			for (IConfigurationElement configurationElement : ice) {
				
				// Each element is loaded in its own try block, so a provider failing with
				// CoreException is logged and skipped while the others still load.
				try {
					// Get the aura provider from the plug-in
					IAuraProvider provider = (IAuraProvider) configurationElement
							.createExecutableExtension("AuraProvider");
					// The id is also the preference key that AuraExtender.isActive reads.
					String id = configurationElement.getAttribute("id");
					String name = configurationElement.getAttribute("name");
					AuraExtender auraExtension = new AuraExtender(id,name, provider);

					// Add the extender to the hash set
					extenders.add(auraExtension);

				} catch (CoreException e) {

					// Log the exception
					SoltanoLogger.error("com.soltano.udt",
							"Error loading aura extension", e);
				}

			}
		}
	}

	/**
	 * @return The instance of this class
	 */
	public static AuraManager getInstance() {
		// The instance is created lazily, and the registry is read only here, so the set of
		// extenders stays fixed for the life of the instance.
		if (instance == null)
			instance = new AuraManager();

		return instance;
	}

	/**
	 * @return An unmodifiable set containing all the aura extensions
	 */
	public Set<AuraExtender> getAllAuraExtensions() {

		// Callers get a read-only view and cannot add or remove extenders.
		return Collections.unmodifiableSet(extenders);
	}

	/**
	 * Returns the current active aura
	 * 
	 * @return The active extension
	 */
	public AuraExtender getActiveAura() {

		// Iterate through all the extenders.
		for (AuraExtender extension : getAllAuraExtensions()) {

			// The set is a HashSet, so if several auras have their flag set, which one is returned
			// is unspecified.
			if (extension.isActive()) {
				return extension;
			}
		}

		return null;
	}
	
	/**
	 * Returns the aura extender with the specified id. Returns null if not
	 * found
	 * 
	 * @param id
	 *            The id of the aura extender
	 * @return The aura extender. Returns null if not found
	 */
	public AuraExtender getAuraExtension(String id) {
		for (AuraExtender extension : getAllAuraExtensions()) {
			// No uniqueness of ids is enforced when loading, so a duplicate id returns whichever
			// match iteration reaches first.
			if (extension.getId().equals(id))
				return extension;
		}

		return null;
	}

}
