/*
 * One-page wizard that asks whether a composite is inserted inline or by reference; performFinish
 * copies the page's choice, so isReference stays false until the user finishes.
 */
package com.soltano.udt.ui.wizard.composite;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.editor.UDTEditor;

import org.eclipse.jface.wizard.Wizard;

/**
 * This is the wizard used for the insert composite action.
 */
public class InsertCompositeWizard extends Wizard  
{
	private InsertionOptionsPage optionsPage = null;
	private boolean reference = false;
	
	public InsertCompositeWizard(UDTEditor editor, Part part)
	{
		setWindowTitle("Insert Composite Widget");
	}

	public boolean performFinish()
	{
		reference = optionsPage.isReference();
		return true;
	}
	
	public void addPages()
	{
		optionsPage = new InsertionOptionsPage("Select Name",null);
		addPage(optionsPage);	

	}
	
	public boolean isReference()
	{
		return reference;
	}

}
