/*
 * Returns a new wizard for attaching a new behavior, built from the edit part that this action was
 * invoked on.
 */
package com.soltano.udt.behavior.wizard.action;

import com.soltano.udt.behavior.wizard.AttachNewBehaviorWizard;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.IWizard;

public class AttachNewBehaviorAction extends CreateRuleAction {

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.action.CreateRuleAction#createWizard(org.eclipse.gef.EditPart)
	 */
	@Override
	public IWizard createWizard(EditPart editPart) {
		
		return new AttachNewBehaviorWizard(editPart);
	}
}
