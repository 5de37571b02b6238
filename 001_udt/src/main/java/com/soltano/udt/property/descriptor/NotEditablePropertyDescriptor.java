/*
 * Shows a property in the read-only cell editor, and passes on the descriptor's validator if one
 * is set.
 */
package com.soltano.udt.property.descriptor;

import com.soltano.udt.property.celleditor.NotEditableCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class NotEditablePropertyDescriptor extends PropertyDescriptor {

	public NotEditablePropertyDescriptor(String id, String displayName) {
		super(id, displayName);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// The editor ignores the style argument and is read-only in any case.
		CellEditor editor = new NotEditableCellEditor(parent, SWT.READ_ONLY);

		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}

		return editor;
	}
}
