/*
 * Returns a new wizard for detaching behaviors, built from the edit part that this action was
 * invoked on.
 */
package com.soltano.udt.behavior.wizard.action;

import com.soltano.udt.behavior.wizard.DetachBehaviorWizard;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.IWizard;

public class DetachBehaviorAction extends CreateRuleAction {

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.action.CreateRuleAction#createWizard(org.eclipse.gef.EditPart)
	 */
	@Override
	public IWizard createWizard(EditPart editPart) {
		
		return new DetachBehaviorWizard(editPart);
	}
}
