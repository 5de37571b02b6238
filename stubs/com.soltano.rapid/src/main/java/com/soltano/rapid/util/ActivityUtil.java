/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * naming the steps of a process and linking them in flow order.
 */
package com.soltano.rapid.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.impl.RapidPackageImpl;

public final class ActivityUtil {

	private ActivityUtil() {
	}

	/**
	 * Names the activity after its kind ("invoke1", "map2", ...) with the lowest number no other activity of the
	 * process has.
	 */
	public static void assignName(RAbstractActivity activity, RProcess process) {
		Set<String> taken = new HashSet<String>();
		for (RAbstractActivity other : process.getActivities()) {
			if (other != activity) {
				taken.add(other.getActivityName());
			}
		}
		String kind = activity.eClass().getName().substring(1).toLowerCase();
		int number = 1;
		while (taken.contains(kind + number)) {
			number++;
		}
		activity.setActivityName(kind + number);
	}

	/**
	 * Links each activity to the one after it in the chain; activities not yet in the process are added to it.
	 */
	@SuppressWarnings("unchecked")
	public static void connectChain(RProcess process, RAbstractActivity... chain) {
		for (int i = 0; i < chain.length; i++) {
			if (!process.getActivities().contains(chain[i])) {
				process.getActivities().add(chain[i]);
			}
			if (i > 0) {
				((List<RAbstractActivity>) chain[i - 1].eGet(RapidPackageImpl.NEXT)).add(chain[i]);
			}
		}
	}
}
