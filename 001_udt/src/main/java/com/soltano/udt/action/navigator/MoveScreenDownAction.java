package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IEventManager;
import com.soltano.dom.IHandle;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.MoveScreenDownCommand;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.navigator.screen.ScreenThumbnail;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * An action to move the selected screen down in the navigation view.
 */
public class MoveScreenDownAction extends NavigatorAction {

	private static final String TEXT = "Move Screen Down";

	/**
	 * Creates a new full screen action to move the selected screen down in the navigator.
	 * @param parent  the navigator view.
	 */
	public MoveScreenDownAction(NavigatorView parent) {
		super(parent);
		
		// Initialize the action's attributes. 
		ImageDescriptor descriptor = UDTImages.getImageDescriptor("IMG_DOWN"); //$NON-NLS-1$
		ImageDescriptor descriptor2 = UDTImages.getImageDescriptor("IMG_DOWN_DISABLED"); //$NON-NLS-1$
		this.setImageDescriptor(descriptor);
		this.setDisabledImageDescriptor(descriptor2);
		this.setText(TEXT);
		this.setEnabled(true);
	}
	
	/**
	 * Checks if the selected screen can be moved down in the navigator. The
	 * selected screen cannot be the last in the document for this to work.
	 */
	protected boolean calculateEnabled() {
		try {
			IStructuredSelection selection;
			Object selected;
			Part target;
			UIMLElement parent;
			List siblings;
			int targetIndex;
			
			// Get the selected screen.
			selection = (IStructuredSelection) getSelection();
			if (selection == null) {
				return false;
			}
			// Only the first selected element is considered; further selected screens are ignored.
			selected = selection.getFirstElement();
			if (selected instanceof ScreenThumbnail == false) {
				return false;
			}
			target = (Part) ((ScreenThumbnail) selected).getModel();
			
			// Get the parent
			parent = (UIMLElement) target.getParent();
			// A screen without a parent cannot be moved.
			if (parent == null) {
				return false;
			}
			
			// Get the relevant information.
			siblings = parent.getChildren(Part.class);
			targetIndex = parent.indexOf(target);
			
			// Check that this action is enabled.
			if (targetIndex < (siblings.size()-1)) {
				return true;
			} else {
				return false;
			}
			
		} catch (ModelException e) {
			// A model failure disables the action instead of propagating.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Moves the selected screen down in the navigation view.
	 */
	protected void runWithStack() {
		Object selected;
		Part target;
		MoveScreenDownCommand moveScreenDown;
		
		selected = ((IStructuredSelection) getSelection()).getFirstElement();
		if (selected instanceof ScreenThumbnail) {
			try {
				target = (Part) ((ScreenThumbnail) selected).getModel();
				moveScreenDown = new MoveScreenDownCommand(target);
				this.execute(moveScreenDown);
				// Touching the project broadcasts a resource change so project listeners see the
				// new order.
				WorkbenchHelper.getInstance().getCurrentProject().touch(null);
			} catch (CoreException e) {
				// TODO: handle errors.
				e.printStackTrace();
			}
		}
	}
	
	protected void runWithoutStack() {
		Object selected;
		Part target;
		
		selected = ((IStructuredSelection) getSelection()).getFirstElement();
		if (selected instanceof ScreenThumbnail) {
			UIMLElement parent;
			int index;
			
			target = (Part) ((ScreenThumbnail) selected).getModel();
			parent = (UIMLElement) target.getParent();
			
			UIMLDocument doc = target.getDocument();
			IEventManager eventManager = doc.getEventManager();
			// Events raised by the remove, add and save below are queued in this batch and
			// discarded in the finally block, so listeners never see the screen briefly detached.
			IHandle batch = eventManager.batchBegun();
			
			try {
				index = parent.indexOf(target);
				parent.remove(target);
				// Remove, then reinsert one slot later: at index 1 of [A, B, C], removing B gives
				// [A, C] and adding at 2 gives [A, C, B].
				parent.add(target, index+1);
				
				WorkbenchHelper helper = WorkbenchHelper.getInstance();
				DocHelper docHelper = helper.getDocHelper();
				docHelper.saveDocument(doc, new NullProgressMonitor());
			} catch (ModelException e) {
				e.printStackTrace();
			} finally {
				eventManager.discardQueuedEvents(batch);
			}
			
			String alias = target.getAlias();
			// An alias change with identical old and new values gives listeners a single
			// notification to refresh after the discarded batch.
			target.fireAliasChange(alias, alias);
		}
	}	
}
