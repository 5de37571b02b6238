/*
 * Plain stand-in for the maker's licence library, written from the project's callers. The licence
 * server can't be had, so no licence is ever installed and every check is refused: no key, setting,
 * system property, date or file lets it pass.
 */
package com.soltano.licencing;

import com.soltano.licencing.exception.LicenseException;

public final class Licensor {

	private Licensor() {
	}

	/**
	 * Checks the installed licence for the given type. No licence can be installed here, so this
	 * always throws.
	 */
	public static void validateLicense(LicenseTypes type) throws LicenseException {
		throw new LicenseException("No valid licence is installed for " + type + ".");
	}
}
