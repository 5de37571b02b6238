/*
 * Wizard that offers rotation, transformation and translation pages for one component edit part
 * and opens on the transformation page. When the user finishes, it asks the current page to build
 * its command and keeps that command for callers to read through getCommand.
 */
package com.soltano.udt.ui.wizard.animation;

import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.editpart.structural.ComponentEditPart;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class AnimationWizard extends Wizard {
	ComponentEditPart component = null;
	UDTCommand command = null;

	public AnimationWizard(ComponentEditPart component) {
		this.component = component;
		setWindowTitle("Animation Wizard");
	}

	@Override
	public boolean performFinish() {
		AbstractAnimationPage currentPage = (AbstractAnimationPage) getContainer()
				.getCurrentPage();
		// Only the page showing at finish time contributes its command, so input entered on the
		// other pages is not collected.
		currentPage.performFinish();
		this.command = currentPage.getCommand();
		return true;
	}

	public UDTCommand getCommand() {
		return this.command;
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new RotationPage(component));
		addPage(new TransformationPage(component));
		addPage(new TranslationPage(component));
	}

	@Override
	public IWizardPage getStartingPage() {
		return getPage("Transformation");
	}
}
