/*
 * Base class for the animation wizard's pages. Each subclass builds its own command in
 * performFinish, and the wizard reads that command back through getCommand.
 */
package com.soltano.udt.ui.wizard.animation;

import com.soltano.udt.command.UDTCommand;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

abstract public class AbstractAnimationPage extends WizardPage {
	/**
	 * Stays null until a subclass or setCommand assigns it.
	 */
	UDTCommand command = null;

	protected AbstractAnimationPage(String pageName) {
		super(pageName);
	}

	protected abstract void initialise();

	protected AbstractAnimationPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public abstract boolean performFinish();

	public UDTCommand getCommand() {
		return command;
	}

	public void setCommand(UDTCommand command) {
		this.command = command;
	}
}
