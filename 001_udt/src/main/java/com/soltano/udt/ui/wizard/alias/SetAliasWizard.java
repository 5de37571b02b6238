package com.soltano.udt.ui.wizard.alias;

import com.soltano.dom.uiml.Part;

import org.eclipse.jface.wizard.Wizard;

/**
 * This dialog is made of a single page allowing to set a part's alias
 */
public class SetAliasWizard extends Wizard {
	/** The <code>SetAliasPage</code> used to prompt the user for a value */
	private SetAliasPage inputPage = null;
	/** The <code>Part</code> being edited */
	private Part part = null;
	/** The result of the dialog */
	private String result = null;

	public SetAliasWizard( Part part) {
		this.part = part;
		setWindowTitle("Set Alias");
	}
	
	/**
	 * Finish wizard execution
	 */
	public boolean performFinish() {
		// The result is set only on Finish. After cancelling, getResult stays null.
		result = inputPage.getResult();
		return true;
	}

	/**
	 * Adds pages to the wizard.
	 */
	public void addPages() {
		// The current alias becomes the page's initial text, so it must not be null.
		String curValue = part.getAlias();
		inputPage = new SetAliasPage("Set Alias", curValue);
		addPage(inputPage);
	}

	/**
	 * Returns the dialog result.
	 * @return The dialog result.
	 */
	public String getResult() {
		return result;
	}
}
