/*
 * Deletes the screens selected in the navigator, either as one undoable compound command on an
 * open interface editor's command stack or directly on the model with an immediate save.
 * Enablement needs a non-empty selection made only of screen thumbnails, and both run paths cast
 * each item to a thumbnail whose model is a Part. runWithStack builds the deletion and hands it to
 * executeExcluding, which takes a stack from an editor not showing any screen being deleted. When
 * no such stack exists it falls back to runWithoutStack. Both paths ask through confirmDelete
 * before removing anything.
 */
package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.DeleteCommand;
import com.soltano.udt.editor.UIMLEditorInput;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.navigator.screen.ScreenThumbnail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * A class to delete an interface in the navigation view. 
 */
public class DeleteScreenAction extends NavigatorAction {

	private static final String TEXT = "Delete";
	
	/**
	 * Creates a new action.
	 * @param part  the screen navigator view.
	 */
	public DeleteScreenAction(NavigatorView part) {
		super(part);
	}
	
	/* ======================================================== */
	/* = INITIALIZATION                                       = */
	/* ======================================================== */
	
	protected void init() {
		super.init();
		ImageDescriptor descriptor = UDTImages.getImageDescriptor("IMG_DELETE_SCREEN"); //$NON-NLS-1$
		ImageDescriptor descriptor2 = UDTImages.getImageDescriptor("IMG_DELETE_SCREEN_DISABLED"); //$NON-NLS-1$
		this.setImageDescriptor(descriptor);
		this.setDisabledImageDescriptor(descriptor2);
		this.setText(TEXT);		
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
		
		// An empty selection disables the action; any selected object
		// that is not a screen thumbnail disables it.
		selection = this.getSelectedObjects();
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
	
	protected void runWithStack() {
		List selection;
		List excluded;
		CompoundCommand deletion;
		
		try {
			selection = this.getSelectedObjects();
			excluded = new ArrayList();
			deletion = new CompoundCommand();
			
			// One DeleteCommand per selected screen, each removing the part from its own parent;
			// the parts are also collected so that editors showing them are not picked to hold the
			// command.
			for (int i = 0; i < selection.size(); i++) {
				Part part;
				UIMLElement parent;
				DeleteCommand delete;
				
				part = (Part)((ScreenThumbnail)selection.get(i)).getModel();
				parent = (UIMLElement)part.getParent();
				delete = new DeleteCommand(parent, part);
				
				excluded.add(part);
				deletion.add(delete);
			}
			
			// Confirmation happens inside executeExcluding, so declining cancels the whole
			// compound at once; touch still runs afterwards, marking the project as changed
			// whether or not anything was deleted.
			this.executeExcluding(deletion, excluded);
			WorkbenchHelper.getInstance().getCurrentProject().touch(null);
		
		} catch (CoreException e) {
			// TODO: handle errors better.
			e.printStackTrace();
		}
	}
	
	protected void runWithoutStack() {
		List selection;
		
		selection = this.getSelectedObjects();
		
		// Confirmation is asked once per selected screen, just before that screen is removed, and
		// declining returns from the whole loop. Example: three screens answered Yes, Yes, No
		// deletes the first two and keeps the third.
		for (int i = 0; i < selection.size(); i++) {
			Part part;
			UIMLElement parent;
			
			part = (Part)((ScreenThumbnail)selection.get(i)).getModel();
			parent = (UIMLElement)part.getParent();
			
			try {
				if (this.confirmDelete() == false) {
					return;
				}
				
				// The part leaves the model first, then its image is deleted and the parent's
				// document saved; a ModelException is printed and the loop moves on to the next
				// screen.
				parent.remove(part);
				UIMLDocument doc = parent.getDocument();
				
				WorkbenchHelper helper = WorkbenchHelper.getInstance();
				DocHelper docHelper = helper.getDocHelper();
				helper.deleteImageFor(part);
				docHelper.saveDocument(doc, new NullProgressMonitor());
				
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* ======================================================== */
	/* = DELETION                                             = */
	/* ======================================================== */

	protected void executeExcluding(Command command, List<Object> excluded) {
		CommandStack commandStack;
		
		// A null command or one reporting it cannot execute ends here silently, with no dialog.
		if (command == null || command.canExecute() == false) {
			return;
		}
		
		commandStack = this.getCommandStackExcluding(excluded);
		
		// A null stack means no eligible editor is open; the direct path then deletes and saves,
		// asking its own confirmation per screen.
		if (commandStack != null) {
			if (confirmDelete() == false) {
				return;
			}
			
			commandStack.execute(command);
		} else {
			this.runWithoutStack();
		}
	}
	
	protected CommandStack getCommandStackExcluding(List<Object> excluded) {
		IWorkbenchPage page;
		IEditorReference[] editors;
		CommandStack stack = null;
		
		page = getWorkbenchPart().getSite().getPage();
		editors = page.getEditorReferences();
		// getEditor(false) does not restore editors, so unrestored ones yield null and are
		// skipped. When several InterfaceEditors qualify, the last in reference order supplies the
		// stack. Example: editors on screens X and Y, deleting X, gives Y's stack; with only X
		// open the result is null.
		for (int i = 0; i < editors.length; i++) {
			IEditorPart editor = editors[i].getEditor(false);
			if (editor instanceof InterfaceEditor) {
				UIMLEditorInput input;
				input = (UIMLEditorInput)editor.getEditorInput();
				if (!excluded.contains(input.getNode())) {
					stack = (CommandStack)editor.getAdapter(CommandStack.class);
				}
			}
		}
		
		return stack;
	}
	
	protected boolean confirmDelete() {
		Shell shell;
		Display display;
		boolean answer;
		
		display = Display.getCurrent();
		// Display.getCurrent is null off the UI thread, so the default display is used instead;
		// openQuestion returns true only for Yes.
		if (display == null) {
			display = Display.getDefault();
		}
		shell = display.getActiveShell();
		
		answer = MessageDialog.openQuestion(shell, 
				"Delete Screen(s)?", 
				"Are you sure you wish to delete the selected screens?");
		
		return answer;
	}
	
}
