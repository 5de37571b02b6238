package com.soltano.udt.navigator.screen;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * A special validator for validating the screen name. The validator checks the
 * project's screens names for duplicates.
 * 
 */
public class ScreenNameValidator implements IInputValidator {

	private static final String MESSAGE_IN_USE = "This screen name is already in use.";
	private Part part = null;

	/**
	 * Creates a new ScreenNameValidator for the given part
	 * 
	 * @param part
	 *            the part to validate
	 */
	public ScreenNameValidator(Part part) {
		this.part = part;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
	 */
	public String isValid(String newText) {
		// Following the JFace contract, null accepts the name and any other string is the error
		// shown. Names are compared against every screen of the part's document.
		UIMLDocument doc = part.getDocument();
		List screens = WorkbenchHelper.getInstance().getDocHelper()
				.getScreenParts(doc);
		Iterator iter = screens.iterator();
		while (iter.hasNext()) {
			Part screen = (Part) iter.next();
			String alias = screen.getAlias();
			// The part being renamed is skipped by identity, so keeping its current name, or
			// changing only its case, is accepted.
			if (screen != part) {
				// Matching ignores case, so "Home" and "home" count as the same name.
				if (alias.equalsIgnoreCase(newText)) {
					return MESSAGE_IN_USE;
				}
			}
		}
		return null;
	}
}
