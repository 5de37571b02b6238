/*
 * Base wizard that keeps the edit part it was opened on and exposes that part's model as a UIML
 * Part for subclasses.
 */
package com.soltano.udt.behavior.wizard;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.Wizard;

public abstract class CreateRuleWizard extends Wizard {

	private EditPart editPart;

	public CreateRuleWizard(EditPart part) {
		super();
		editPart = part;
	}

	public EditPart getEditPart() {
		return editPart;
	}

	/**
	 * The cast requires the edit part's model to be a Part. Any other model throws
	 * ClassCastException.
	 */
	public Part getPart() {
		Object model = editPart.getModel();
		return (Part) model;
	}
}
