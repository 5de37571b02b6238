/*
 * Replacement of the maker's dialog library, written from the project's callers: the modal dialog
 * that the content editors extend. Subclasses fill the dialog area (a one-column grid), are told
 * when the dialog opens and closes, and write their model in okPressed, which runs only while
 * isValid holds.
 */
package com.soltano.ui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class ContentEditorShell extends TitleAreaDialog implements IContentEditor {

	/** Opens over the active shell. */
	public ContentEditorShell() {
		this(Display.getCurrent() == null ? null : Display.getCurrent().getActiveShell());
	}

	public ContentEditorShell(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Builds the editor's controls in a one-column grid. */
	protected abstract void fillDialogArea(Composite dialogArea);

	/** Called once the dialog's controls exist, before it shows. */
	protected abstract void dialogOpening();

	/** Called when the dialog closes, whichever button closed it. */
	protected abstract void dialogClosing();

	/** @return whether OK may close the dialog */
	protected abstract boolean isValid();

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite dialogArea = new Composite(area, SWT.NONE);
		dialogArea.setLayout(new GridLayout());
		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fillDialogArea(dialogArea);
		return area;
	}

	@Override
	public void create() {
		super.create();
		dialogOpening();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID && !isValid())
			return;
		super.buttonPressed(buttonId);
	}

	@Override
	public boolean close() {
		dialogClosing();
		return super.close();
	}
}
