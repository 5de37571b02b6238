package com.soltano.udt.behavior.wizard.action;

import com.soltano.udt.behavior.wizard.AddSetPropertyBehaviorWizard;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.IWizard;

/**
 * Action which brings up the wizard for adding a
 * set-property behavior to the selected part.
 * 
 */
public class AddSetPropertyBehaviorAction extends CreateRuleAction {

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.action.CreateRuleAction#createWizard(org.eclipse.gef.EditPart)
	 */
	@Override
	public IWizard createWizard(EditPart part) {
		// Each run builds a new wizard bound to the given part, so no wizard state carries over
		// between launches.
		return new AddSetPropertyBehaviorWizard(part);
	}
	
}
