/*
 * Makes an image-path property editable through ImageCellEditor, with a validator looked up from
 * the domain's palette root by property id.
 */
package com.soltano.udt.property.descriptor;

import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.property.celleditor.ImageCellEditor;
import com.soltano.udt.property.validator.ValidatorFactory;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ImagePropertyDescriptor extends PropertyDescriptor {

	private Domain domain = null;

	public ImagePropertyDescriptor(Object id, String displayName, Domain domain) {
		super(id, displayName);
		this.domain = domain;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ImageCellEditor(parent);
		ICellEditorValidator validator = null;

		// The id must be a String and the domain must be non-null, because the factory
		// dereferences it; the descriptor's own getValidator value is not used here.
		validator = (ICellEditorValidator) ValidatorFactory.getValidator((String) getId(), domain);

		// With no validator registered for this id, the editor accepts any value.
		if (validator != null) {
			editor.setValidator(validator);
		}

		return editor;
	}
}
