package com.soltano.udt.ui.wizard.animation;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Placeholder wizard page for a shear transformation; it has no controls.
 * 
 * 
 */
public class ShearPage extends WizardPage {

	public ShearPage() {
		// The empty page name never matches the combo's Rotate or Translate page lookups.
		super("");
	}

	public void createControl(Composite parent) {
	}
}
