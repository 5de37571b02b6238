package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.INode;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.udt.behavior.wizard.CreateRuleWizard;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Provides some common functionality for wizard pages.
 * 
 */
public abstract class AbstractWizardPage extends WizardPage {
	/**
	 * Model structure which represents a UITK screen. 
	 */
	private INode structure;

	/** 
	 * Constructor. Sets up basic fields.
	 * @param pageName Name of the new page 
	 */
	public AbstractWizardPage(String pageName) {
		super(pageName);
	}
		
	/**
	 * Validate the page, by default indicate no error message or warning.
	 * @return True, unless this method is extended to return a message
	 */
	protected boolean validatePage() {
		setErrorMessage(null);
		setMessage(null);
		
		return true;
	}

	/**
	 * Convenience method to get the starting part that behavior will be added to.
	 * @return The start part of this wizard, or null if not known.
	 */
	protected Part getPart() {
		// Assumes the page belongs to a CreateRuleWizard. Any other wizard type throws
		// ClassCastException.
		CreateRuleWizard wizard = (CreateRuleWizard) getWizard();
		return wizard.getPart();
	}

	/**
	 * Convenience method to get the structure where the part lives.
	 * @return The structure model element of this screen, or null if not known.
	 */
	protected Structure getStructure() {
		// The found structure is cached. A null result is not cached, so the search repeats on
		// each call.
		if (structure == null) {
			structure = getPart();
			// Walks up from the part through its parents until a Structure is found. Running out
			// of parents returns null.
			while (!(structure instanceof Structure)) {
				if (structure == null)
					return null;
				else
					structure = structure.getParent(); 
			}
		}
		return (Structure) structure;
	}
}
