/*
 * Pastes the clipboard's Interface into the edit part that should receive it. Both the enablement
 * check and run find that target through getFocusEditPart, which takes the viewer's focus part or
 * its parent. The paste is sent as a ChangeBoundsRequest of type "paste". Its extended data
 * carries the elements, the target figure's bounds and a use count, and the target edit part turns
 * the request into a command. The clipboard's use count grows by one with each paste and is reset
 * whenever the selection changes.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Interface;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.editpart.structural.ContentEditPart;
import com.soltano.udt.editpart.structural.DependentEditPart;

import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class PasteAction extends AbstractUDTAction {

	public PasteAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		super.init();
		setId(ActionFactory.PASTE.getId());
		setText("Paste");
		setToolTipText("Paste");
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(sharedImages .getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
		setEnabled(false);
	}

	/**
	 * Only the first selected object is checked for being an EditPart. The resolved target must be
	 * a non-external component that is neither a content part nor a dependent part.
	 */
	protected boolean calculateEnabled() {
		List selectedObjects = getSelectedObjects();
		if (!selectedObjects.isEmpty()) {
			Object object = selectedObjects.get(0);
			if (object instanceof EditPart) {
				EditPart target = getFocusEditPart();
				if(isSelectionExternal(target)) return false;
				if (target instanceof ComponentEditPart == false)
					return false;
				if (target instanceof ContentEditPart == true)
					return false;
				if (target instanceof DependentEditPart == true)
					return false;
				return true;
			}
			return false;
		}
		return false;
	}

	public void run() {
		EditPart target = getFocusEditPart();
		UDTClipboard cb = UDTClipboard.getInstance();
		Object contents = cb.getContents();
		int uses = cb.getUses();
		if (contents instanceof Interface) {
			Interface iface = (Interface) contents;
			HashMap map = new HashMap();
			Rectangle bounds = getBounds(target);
			map.put("elements", iface);
			map.put("max bounds", bounds);
			// The current use count is passed as the offset. It returns to its reset value after
			// each selection change and grows by one after each paste.
			map.put("offset", uses);
			ChangeBoundsRequest req = new ChangeBoundsRequest();
			req.setExtendedData(map);
			req.setType("paste");
			Command command = target.getCommand(req);
			InterfaceEditor iface_editor = ((InterfaceEditor)getWorkbenchPart());
			// The use count was read before this clear. So the update below writes that earlier
			// count plus one, even if clearing the selection triggers handleSelectionChanged and
			// resets the clipboard.
			iface_editor.getGraphicalViewer().setSelection(StructuredSelection.EMPTY);
			execute(command);
			cb.setUses(uses+1);
		}
	}

	/**
	 * Finds the paste target. It is the viewer's focus part when that part is a container other
	 * than a content part, and otherwise the focus part's parent. For example, with focus on a
	 * plain component, the target is that component's parent.
	 */
	private EditPart getFocusEditPart() {
		EditPart target = (EditPart) getSelectedObjects().get(0);
		EditPart focus = target.getViewer().getFocusEditPart();
		if ((focus instanceof ContainerEditPart) && (focus instanceof ContentEditPart == false)) {
			target = focus;
		} else
			target = focus.getParent();
		return target;
	}

	/**
	 * Returns null when the part is not a graphical edit part, so the request then carries null as
	 * its max bounds.
	 */
	private Rectangle getBounds(EditPart part) {
		Rectangle bounds = null;
		if (part instanceof AbstractGraphicalEditPart)
			bounds = ((AbstractGraphicalEditPart) part).getFigure().getBounds();
		return bounds;
	}

	/**
	 * Any selection change restarts the clipboard's use count, so a new target starts counting
	 * from the reset value.
	 */
	protected void handleSelectionChanged() {
		super.handleSelectionChanged();
		UDTClipboard.getInstance().resetUses();
	}
}
