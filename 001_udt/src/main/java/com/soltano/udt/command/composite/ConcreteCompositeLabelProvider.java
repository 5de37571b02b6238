/*
 * Labels palette entries in JFace viewers with each entry's own label; any other object type makes
 * getText fail with a ClassCastException.
 */
package com.soltano.udt.command.composite;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class ConcreteCompositeLabelProvider extends LabelProvider implements
		IBaseLabelProvider {

	public ConcreteCompositeLabelProvider() {
		super();
	}

	public String getText(Object object) {
		PaletteEntry entry = (PaletteEntry)object;
		String label = entry.getLabel();
		return label;
	}
}
