/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * gives invokes the data-source names (aliases) that maps read, unique within one script.
 */
package com.soltano.rapid.util;

import java.util.HashSet;
import java.util.Set;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.impl.RapidPackageImpl;

public class DataSourceNameHelper {

	private static final String PREFIX = "dataSource";

	/** The last number this helper gave. */
	private int count;

	/** Sets a new alias on the invoke, one no other invoke of its process has. */
	public void setGenericAlias(RInvoke invoke) {
		Set<String> taken = new HashSet<String>();
		if (invoke.eContainer() instanceof RProcess) {
			for (RAbstractActivity activity : ((RProcess) invoke.eContainer()).getActivities()) {
				if (activity instanceof RInvoke) {
					taken.add(((RInvoke) activity).getAlias());
				}
			}
		}
		String alias;
		do {
			alias = PREFIX + ++count;
		} while (taken.contains(alias));
		invoke.eSet(RapidPackageImpl.INVOKE_ALIAS, alias);
	}
}
