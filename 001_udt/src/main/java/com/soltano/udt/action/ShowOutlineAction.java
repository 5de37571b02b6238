/*
 * Checkbox action that shows or hides the workbench content outline view. It reuses
 * ShowViewAction's toggle and check-state tracking and supplies its own id, label and icon.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.images.UDTImages;

import org.eclipse.ui.IWorkbenchPart;

public class ShowOutlineAction extends ShowViewAction {

	public static String ID = "com.soltano.udt.action.ShowOutlineAction";

	public ShowOutlineAction(IWorkbenchPart part) {
		super(part, "org.eclipse.ui.views.ContentOutline", "Show Outline");
		setId(UDTActionFactory.SHOWOUTLINE.getId());
		setText("Show Outline");
		setToolTipText("Show Outline");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_SHOW_OUTLINE"));
	}	
}
