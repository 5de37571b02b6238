/*
 * Describes one quick connect as a name, a script template file and an ordered list of page
 * classes, and builds a QuickConnectWizard from them. Pages are kept as classes, so each wizard
 * built gets fresh page instances in the order they were added.
 */
package com.soltano.udt.palette.qconnect;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;

public class QuickConnectManifest {

	protected IFile scriptFile = null;
	protected String name = null;
	protected List<Class<? extends IQuickConnectWizardPage>> pages = new LinkedList<Class<? extends IQuickConnectWizardPage>>();
	
	/**
	 * Each call asks the workbench's ECore helper for the script of the template file; nothing is
	 * stored here.
	 */
	public Resource getScriptInstance() {
		return WorkbenchHelper.getInstance().getECoreHelper().getScript(scriptFile);
	}
	
	public void setScriptTemplate(IFile scriptFile) {
		this.scriptFile = scriptFile;
	}

	/**
	 * The result is a new array in insertion order, so callers cannot change the stored list
	 * through it.
	 */
	public Class<? extends IQuickConnectWizardPage>[] getPages() {
		return pages.toArray(new Class[0]);
	}

	public void addWizardPage(Class<? extends IQuickConnectWizardPage> pageClass) {
		pages.add(pageClass);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QuickConnectWizard getWizardInstance(Part aPart) {
		return new QuickConnectWizard(aPart, this);
	}
	

}
