package com.soltano.udt.palette.tool;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.command.QueryableCommand;
import com.soltano.udt.palette.domain.IProjectMember;
import com.soltano.udt.palette.factory.UIMLCreationFactory;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Subclass of {@link CreationTool} that sets the project on its factory and
 * selects the created object.
 */
public class UDTCreationTool extends CreationTool {

	/**
	 * Default constructor
	 */
	public UDTCreationTool() {
		// After one creation the palette returns to its default tool.
		setUnloadWhenFinished(true);
	}

	protected void executeCurrentCommand() {
		Command cmd = getCurrentCommand();
		if (cmd != null && !cmd.canExecute()) {
			if (cmd instanceof QueryableCommand) {
				QueryableCommand q = (QueryableCommand) cmd;
				if (q.getErrorReason() != null) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Cannot Create", String.valueOf(q.getErrorReason()));
				}
			}
		}
		// The superclass runs the command only if it can execute, then clears the current command.
		super.executeCurrentCommand();
	}

	/**
	 * @see org.eclipse.gef.tools.CreationTool#performCreation(int)
	 */
	protected void performCreation(int button) {
		// The viewer is read before the command runs and used afterwards to select the new part.
		EditPartViewer viewer = getCurrentViewer();
		executeCurrentCommand();
		selectAddedObject(viewer);
	}

	@Override
	protected CreationFactory getFactory() {
		// The factory must be a UIMLCreationFactory. Its project follows the active editor, or is
		// null when that editor is not an IProjectMember.
		UIMLCreationFactory factory = (UIMLCreationFactory) super.getFactory();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		final IEditorPart activeEditor = page.getActiveEditor();
		if (activeEditor instanceof IProjectMember) {
			factory.setProject(((IProjectMember) activeEditor).getProject());
		} else {
			factory.setProject(null);
		}
		return factory;
	}

	protected void selectAddedObject(EditPartViewer viewer) {
		// need to manually select the new object
		final CreateRequest myRequest = (CreateRequest) getTargetRequest();
		// The request returns the object created for the command, and the Part from getClone keys
		// the registry lookup.
		final CloneablePart newObject = (CloneablePart) myRequest.getNewObject();

		Part model = newObject.getClone();

		if (model != null && viewer != null) {
			Object editPart = viewer.getEditPartRegistry().get(model);

			if (editPart instanceof EditPart) {
				viewer.flush();
				viewer.select((EditPart) editPart);
				setTargetEditPart((EditPart) editPart);
			}
		}
	}

	protected void updateTargetRequest() {
		super.updateTargetRequest();
		computeRequestBounds();
	}

	/**
	 * With shift held, makes the requested bounds square, anchored at the
	 * corner where the drag started.
	 */
	protected void computeRequestBounds() {
		// Example: dragging from (100, 100) to (60, 80) gives delta (-40, -20), location (60, 80)
		// and size 40 by 20. The down-right case puts the start corner at (100, 100) and max is
		// 40. The square becomes (60, 60), 40 by 40, still touching (100, 100).
		CreateRequest request = (CreateRequest) getCreateRequest();
		Dimension size = request.getSize();
		// Without a drag the size is null and the bounds are left alone.
		if (getCurrentInput().isShiftKeyDown() && size != null) {
			Dimension delta = getDragMoveDelta();
			Point start = request.getLocation();
			int x = start.x, y = start.y;    // default: the request's location
			// if starting point is up-left, use the location as is
			if (delta.width > 0 && delta.height > 0) {
				x = start.x;
				y = start.y;
			}
			// if starting point is down-left
			else if (delta.width > 0 && delta.height < 0) {
				x = start.x;
				y = start.y + size.height;
			}
			// if starting point is up-right
			else if (delta.width < 0 && delta.height > 0) {
				x = start.x + size.width;
				y = start.y;
			}
			// if starting point is down-right
			else if (delta.width < 0 && delta.height < 0) {
				x = start.x + size.width;
				y = start.y + size.height;
			}
			// max is the longer side. A zero delta component skips every case, so the square keeps
			// the request's location as its top-left.
			int max = size.height;
			if (size.width > max)
				max = size.width;
			size = new Dimension(max, max);
			request.setSize(size);
			Point location = new Point(x, y);
			// if starting point is up-left, leave location the same (x,y corner is up-left)
			if (delta.width > 0 && delta.height > 0) {
			}
			// if starting point is down-left, move x,y point up so that it is up-left
			else if (delta.width > 0 && delta.height < 0)
				location = new Point(x, y - max);
			// if starting point is up-right, move x,y point left so that it is up-left
			else if (delta.width < 0 && delta.height > 0)
				location = new Point(x - max, y);
			// if starting point is down-right, move x,y point up and left so that it is up-left
			else if (delta.width < 0 && delta.height < 0)
				location = new Point(x - max, y - max);

			request.setLocation(location);
		}
	}
}
