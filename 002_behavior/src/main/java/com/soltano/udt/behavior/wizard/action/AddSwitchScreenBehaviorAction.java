package com.soltano.udt.behavior.wizard.action;

import com.soltano.udt.behavior.wizard.AddSwitchScreenBehaviorWizard;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.IWizard;

/**
 * Action which brings up the wizard for adding a
 * switch-screen behavior to the selected part.
 * 
 */
public class AddSwitchScreenBehaviorAction extends CreateRuleAction {

	/** 
	 * Creates a wizard for adding a Switch Screen Rule
	 */
	@Override
	public IWizard createWizard(EditPart part) {
		// A new wizard is built per call, bound to the part taken from the current selection.
		return new AddSwitchScreenBehaviorWizard(part);
	}
	
}
