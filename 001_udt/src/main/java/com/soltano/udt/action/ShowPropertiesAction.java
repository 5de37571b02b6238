/*
 * Checkbox action that shows or hides the workbench property sheet view. It reuses
 * ShowViewAction's toggle and check-state tracking and supplies its own id, label and icon.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.images.UDTImages;

import org.eclipse.ui.IWorkbenchPart;

public class ShowPropertiesAction extends ShowViewAction {

	public static String ID = "com.soltano.udt.action.ShowPropertiesAction";

	public ShowPropertiesAction(IWorkbenchPart part) {
		super(part, "org.eclipse.ui.views.PropertySheet", "Show Properties");
		setId(UDTActionFactory.SHOWPROPERTIES.getId());
		setText("Show Properties");
		setToolTipText("Show Properties");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_SHOW_PROPERTIES"));
	}	
}
