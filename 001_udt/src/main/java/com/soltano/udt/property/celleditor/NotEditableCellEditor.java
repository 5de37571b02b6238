/*
 * Shows a property value in a read-only text field and hands back exactly the object it was given,
 * with no way to change it.
 */
package com.soltano.udt.property.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class NotEditableCellEditor extends CellEditor {

	private Object ObjectValue = null;

	/**
	 * This constructor builds no control; the read-only style is stored so that a later create
	 * call uses it.
	 */
	public NotEditableCellEditor() {
		super();
		setStyle(SWT.READ_ONLY);
	}

	public NotEditableCellEditor(Composite parent, int style) {
		// The style argument is ignored, so the editor is always read-only.
		super(parent, SWT.READ_ONLY);
	}

	@Override
	public void doSetFocus() {
	}

	@Override
	public void doSetValue(Object value) {
		this.ObjectValue = value;
		Control control = getControl();
		// The instanceof test is false for a null control, so the field is updated only when it
		// exists and is not disposed; a null value shows as an empty string.
		if (control instanceof Text && !control.isDisposed()) {
			((Text) control).setText(value == null ? "" : String.valueOf(value));
		}
	}

	@Override
	protected Object doGetValue() {
		return this.ObjectValue;
	}

	@Override
	public Control createControl(Composite parent) {

		Text t = new Text(parent, SWT.READ_ONLY);

		return t;
	}
}
