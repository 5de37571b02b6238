/*
 * Builds the wizard that attaches an existing behavior to the clicked edit part. It first reads
 * the UIML from the document of the edit part's model element. A UIMLException from that read is
 * only printed. The wizard is then built from the edit part and returned in either case.
 */
package com.soltano.udt.behavior.wizard.action;

import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.behavior.wizard.AttachExistingBehaviorWizard;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.IWizard;

public class AttachExistingBehaviorAction extends CreateRuleAction {

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.action.CreateRuleAction#createWizard(org.eclipse.gef.EditPart)
	 */
	@Override
	public IWizard createWizard(EditPart editPart) {
		
		// The cast requires the edit part's model to be a UIMLElement.
		UIMLElement element = (UIMLElement) editPart.getModel();
		
		UIMLDocument document = element.getDocument();
		
		UIML uiml = null;
		
		try {
			
			uiml = document.getUIML();
			
		} catch (UIMLException e) {
			
			e.printStackTrace();
		}
		
		// The wizard reads the UIML from the part's document itself.
		return new AttachExistingBehaviorWizard(editPart);
	}
}
