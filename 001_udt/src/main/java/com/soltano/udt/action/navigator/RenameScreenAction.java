package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.attribute.SetAliasCommand;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.navigator.screen.ScreenNameValidator;
import com.soltano.udt.navigator.screen.ScreenThumbnail;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An action to rename the selected screens in the navigation view.
 */
public class RenameScreenAction extends NavigatorAction {

	private static final String DIALOG_TITLE = "Enter a New Name";
	private static final String DIALOG_TEXT = "Please enter a new name for this screen.";
	
	/**
	 * Creates a new full screen action to rename screens.
	 * @param parent  the navigator view.
	 */
	public RenameScreenAction(NavigatorView parent) {
		super(parent);
	}
	
	/* ======================================================== */
	/* = INITIALIZATION                                       = */
	/* ======================================================== */
	
	/**
	 * Initializes the action's mutable attributes.
	 */
	protected void init() {
		this.setImageDescriptor(UDTImages.getImageDescriptor("IMG_RENAME"));
		this.setText("Rename");
	}
	
	/* ======================================================== */
	/* = ENABLEMENT                                           = */
	/* ======================================================== */
	
	/**
	 * Determines whether this action should be enabled or not depending
	 * on the selection.
	 */
	protected boolean calculateEnabled() {
		List selection;
		
		selection = this.getSelectedObjects();
		// An empty selection disables the action; any object that is not
		// a screen thumbnail disables it.
		if (selection.isEmpty()) {
			return false;
		}
		for (int i = 0; i < selection.size(); i++) {
			if (!(selection.get(i) instanceof ScreenThumbnail)) {
				return false;
			}
		}
		
		return true;
	}
	
	/* ======================================================== */
	/* = RUN                                                  = */
	/* ======================================================== */
	
	/**
	 * Runs the action.
	 */
	protected void runWithStack() {
		List selection;
		CompoundCommand command;
		
		try {
			selection = this.getSelectedObjects();
			command = new CompoundCommand();
			
			for (int i = 0; i < selection.size(); i++) {
				Part screen;
				SetAliasCommand setAlias;
				InputDialog dialog;
				String oldName, newName;
				Shell shell;
				IInputValidator validator;
			
				// Each selected screen gets its own dialog, with a validator built for that
				// screen.
				screen = (Part)((ScreenThumbnail)selection.get(i)).getModel();
				oldName = screen.getAlias();
				// Display.getCurrent() is null off the UI thread, so this must run on it.
				shell = Display.getCurrent().getActiveShell();
				validator = new ScreenNameValidator(screen);
				
				dialog = new InputDialog(shell, 
						RenameScreenAction.DIALOG_TITLE, 
						RenameScreenAction.DIALOG_TEXT, 
						oldName,
						validator);
				// Cancel skips only this screen; the remaining ones are still asked.
				if (dialog.open() == InputDialog.CANCEL) {
					continue;
				}

				newName = dialog.getValue();
				setAlias = new SetAliasCommand(screen, newName);
				// Accepted renames are collected and executed as one compound command, so a single
				// undo reverts them all.
				command.add(setAlias);
			}
			
			this.execute(command);
			// Touching the project broadcasts a resource change so project listeners see the new
			// names.
			WorkbenchHelper.getInstance().getCurrentProject().touch(null);
		
		} catch (CoreException e) {
			// TODO: handle errors better.
			e.printStackTrace();
		}
	}
	
	protected void runWithoutStack() {
		List selection;
		
		selection = this.getSelectedObjects();
		
		for (int i = 0; i < selection.size(); i++) {
			Part screen;
			InputDialog dialog;
			String oldName, newName;
			Shell shell;
			IInputValidator validator;
		
			screen = (Part)((ScreenThumbnail)selection.get(i)).getModel();
			oldName = screen.getAlias();
			shell = Display.getCurrent().getActiveShell();
			validator = new ScreenNameValidator(screen);
			
			dialog = new InputDialog(shell, 
					RenameScreenAction.DIALOG_TITLE, 
					RenameScreenAction.DIALOG_TEXT, 
					oldName,
					validator);
			// Cancel skips only this screen; the remaining ones are still asked.
			if (dialog.open() == InputDialog.CANCEL) {
				continue;
			}

			newName = dialog.getValue();
			
			try {
				// Each rename is saved at once. A failure for one screen is printed, the old name is
				// restored, the user is told and the loop moves on to the next.
				screen.setAlias(newName);
				WorkbenchHelper helper = WorkbenchHelper.getInstance();
				DocHelper docHelper = helper.getDocHelper();
				docHelper.saveDocument(screen.getDocument(), new NullProgressMonitor());
			} catch (Exception e) {
				// TODO: handle the errors better.
				e.printStackTrace();
				try {
					screen.setAlias(oldName);
				} catch (Exception restoreFailure) {
					restoreFailure.printStackTrace();
				}
				MessageDialog.openError(shell, "Rename Failed", "The new name could not be saved.");
			}
		}
	}
}
