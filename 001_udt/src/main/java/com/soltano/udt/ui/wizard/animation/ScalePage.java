/*
 * An empty wizard page: it has a blank name and builds no controls.
 */
package com.soltano.udt.ui.wizard.animation;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class ScalePage extends WizardPage {
	public ScalePage() {
		super("");
	}

	@Override
	public void createControl(Composite parent) {
	}
}
