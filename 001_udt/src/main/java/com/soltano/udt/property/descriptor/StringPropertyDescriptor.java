/*
 * Makes a string property editable through a plain JFace text cell editor, with a validator taken
 * from the domain's palette root by property id.
 */
package com.soltano.udt.property.descriptor;

import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.property.validator.ValidatorFactory;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class StringPropertyDescriptor extends PropertyDescriptor {

	private Domain domain = null;

	public StringPropertyDescriptor(Object id, String displayName, Domain domain) {
		super(id, displayName);
		this.domain = domain;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new TextCellEditor(parent);
		ICellEditorValidator validator = null;

		// The id must be a String and the domain non-null; any validator set on the descriptor
		// itself is ignored in favour of the one looked up here.
		validator = (ICellEditorValidator) ValidatorFactory.getValidator((String) getId(), domain);
		// When no validator is registered for this id, any text is accepted.
		if (validator != null) {
			editor.setValidator(validator);
		}
		return editor;
	}
}
