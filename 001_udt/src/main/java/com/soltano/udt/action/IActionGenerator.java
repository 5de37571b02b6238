/*
 * Contract for objects that build a selection action for a workbench part and supply its ID and
 * group.
 */
package com.soltano.udt.action;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public interface IActionGenerator {
	
	public SelectionAction createAction(IWorkbenchPart parent);
	
	public String getID();
	
	public String getGroup();

}
