/*
 * Makes a property editable through a read-only combo built from a fixed array of labels, and
 * passes on the descriptor's validator if one is set.
 */
package com.soltano.udt.property.descriptor;

import com.soltano.udt.property.celleditor.ComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ComboPropertyDescriptor extends PropertyDescriptor {

	private String[] labels;

	public ComboPropertyDescriptor(Object id, String displayName, String[] labels) {
		super(id, displayName);
		this.labels = labels;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// The READ_ONLY style limits the user to the given labels and blocks typed entries.
		CellEditor editor = new ComboCellEditor(parent, this.labels, SWT.READ_ONLY);

		// A validator is copied to the editor only if one was set on this descriptor.
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}

		return editor;
	}
}
