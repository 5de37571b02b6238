/*
 * Wizard that creates its pages from a QuickConnectManifest and, on finish, gathers every page's
 * contribution into one CompoundCommand. Each page is given the same Part, and getResult returns
 * null until performFinish has run.
 */
package com.soltano.udt.palette.qconnect;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class QuickConnectWizard extends Wizard {

	protected Part part = null;
	protected QuickConnectManifest manifest = null;
	protected CompoundCommand result = null;

	public QuickConnectWizard( Part aPart, QuickConnectManifest aManifest ) {
		super();
		part = aPart;
		manifest = aManifest;
		setNeedsProgressMonitor(true);
	}

	/**
	 * Each page class needs an accessible no-argument constructor; a class that fails to
	 * instantiate is printed and skipped, so the wizard can show fewer pages than the manifest
	 * lists.
	 */
	public void addPages() {
		Class[] pages = manifest.getPages();
		for(int i = 0;i < pages.length; i++){
			try {
				IQuickConnectWizardPage instance = (IQuickConnectWizardPage)pages[i].newInstance();
				instance.setPart(part);
				addPage(instance);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean performFinish() {
		// Pages contribute in wizard page order, so commands from earlier pages run first inside
		// the compound command; every page must be an IQuickConnectWizardPage or the cast fails.
		IWizardPage[] pages = getPages(); 
		result = new CompoundCommand();
		for(int i = 0;i < pages.length; i++){
			((IQuickConnectWizardPage)pages[i]).contributeTo(result);
		}
		return true;
	}
	
	public Command getResult() {
		return result;
	}

}
