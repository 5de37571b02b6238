/*
 * Base for the editor's selection-driven actions, adding helpers that classify the current
 * selection and a command runner that shows a wait cursor. Each plural selection check scans
 * getSelectedObjects in order: a non-EditPart reached before any match ends the scan with false,
 * and the first matching part returns true. Subclasses call these checks from calculateEnabled and
 * call execute from run.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.UIMLElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract representation of an Action.
 * 
 */
public abstract class AbstractUDTAction extends SelectionAction {

	public AbstractUDTAction(IWorkbenchPart part) {
		super(part);
	}

	public AbstractUDTAction(IWorkbenchPart part, int style) {
		super(part, style);
	}

	protected boolean isSelectionExternal() {
		for (Object edit : getSelectedObjects()) {
			if (!(edit instanceof EditPart))
				return false;
			if (isSelectionExternal((EditPart) edit))
				return true;
		}
		return false;
	}

	/**
	 * External means sourced or imported; both checks are evaluated before the result is combined.
	 */
	protected boolean isSelectionExternal(EditPart part) {
		boolean sourced = isSelectionSourced(part);
		boolean imported = isSelectionImported(part);
		if (sourced || imported)
			return true;
		return false;

	}

	protected boolean isSelectionSourced() {
		for (Object edit : getSelectedObjects()) {
			if (!(edit instanceof EditPart))
				return false;
			if (isSelectionSourced((EditPart) edit))
				return true;
		}
		return false;
	}

	protected boolean isSelectionSourced(EditPart part) {
		Object model = part.getModel();

		if (model instanceof UIMLElement) {
			// A non-empty source string marks the element as sourced; a model that is not a
			// UIMLElement is never sourced.
			String source = ((UIMLElement) model).getSource();
			return !source.equals(""); //$NON-NLS-1$
		}
		return false;
	}

	protected boolean isSelectionImported() {
		for (Object edit : getSelectedObjects()) {
			if (!(edit instanceof EditPart))
				return false;
			if (isSelectionImported((EditPart) edit))
				return true;
		}
		return false;
	}

	protected boolean isSelectionImported(EditPart part) {
		Object model = part.getModel();

		if (model instanceof UIMLElement) {
			String origin = ((UIMLElement) model).getOrigin();
			// A non-empty origin string marks the element as imported.
			return !origin.equals(""); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Also returns true for an empty selection, because the loop body never runs.
	 */
	protected boolean isSelectionEditPart() {
		for (Object object : getSelectedObjects()) {
			if (!(object instanceof EditPart))
				return false;
		}
		return true;
	}

	protected void execute(Command cmd) {
		Display display = Display.getCurrent();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		Cursor waitCursor = display.getSystemCursor(SWT.CURSOR_WAIT);

		// The wait cursor stays on the active window's shell while the command runs. The finally
		// block resets it even when execution throws, and any exception is rethrown wrapped in a
		// RuntimeException.
		try {
			shell.setCursor(waitCursor);
			super.execute(cmd);

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			shell.setCursor(null);
		}
	}

	public void dispose() {
		super.dispose();
		// Clears the stored workbench part after the base dispose, so the action no longer refers
		// to the editor.
		super.setWorkbenchPart(null);
	}

}
