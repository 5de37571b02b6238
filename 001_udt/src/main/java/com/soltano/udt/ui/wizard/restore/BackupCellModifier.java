package com.soltano.udt.ui.wizard.restore;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * <code>BackupCellModifier</code> lets only the checkbox column
 * ("0") of the backup table be edited; its value is the selection
 * state kept in the <code>BackupInput</code>.
 *
 */
public class BackupCellModifier implements ICellModifier {

	/** the viewer's input */
	private BackupInput input = null;

	public BackupCellModifier(BackupInput input) {
		this.input = input;
	}

	public boolean canModify(Object element, String property) {
		return SelectRestorablesComposite.COLUMN_FIRST.equals(property);
	}

	public Object getValue(Object element, String property) {
		return input.isSelected((IResource) element);
	}

	/**
	 * The viewer hands over the table item; its data is the resource.
	 */
	public void modify(Object element, String property, Object value) {
		if (element instanceof Item)
			element = ((Item) element).getData();
		input.setSelected((IResource) element, (Boolean) value);
	}
}
