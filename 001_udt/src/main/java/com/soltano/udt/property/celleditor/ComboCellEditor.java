package com.soltano.udt.property.celleditor;

import java.util.Arrays;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo box cell editor whose value is the chosen label, not its index, since property values
 * are strings. A value that is not among the labels is kept until another label is chosen.
 */
public class ComboCellEditor extends ComboBoxCellEditor {

	private Object value;

	public ComboCellEditor(Composite parent, String[] items, int style) {
		super(parent, items, style);
	}

	@Override
	protected Object doGetValue() {
		int index = (Integer) super.doGetValue();
		return index < 0 ? value : getItems()[index];
	}

	@Override
	protected void doSetValue(Object value) {
		this.value = value;
		super.doSetValue(Arrays.asList(getItems()).indexOf(value));
	}
}
