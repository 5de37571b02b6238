/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the kinds of value a type stands for (an EMF enum; WIDGET marks variables that take a UI part id).
 */
package com.soltano.rapid;

import org.eclipse.emf.common.util.Enumerator;

public enum RTypeEnum implements Enumerator {
	TEXT, BOOLEAN, WIDGET;

	@Override
	public int getValue() {
		return ordinal();
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLiteral() {
		return name();
	}
}
