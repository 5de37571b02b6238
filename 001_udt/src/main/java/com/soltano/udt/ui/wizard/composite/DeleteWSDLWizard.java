/*
 * Refactoring wizard for removing a service; it keeps the source and broken flag from its
 * constructor and passes them to its single input page, which uses them to pick the confirmation
 * message.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * This is the wizard used for the Delete service action.
 */
public class DeleteWSDLWizard extends RefactoringWizard  
{
	private boolean broken = false;
	private String source  = null;

	public DeleteWSDLWizard(Refactoring refactoring,String title, String source, boolean broken) 
	{
		super(refactoring, 44);
		this.broken = broken;
		this.source = source;
		setDefaultPageTitle(title); 
	}

	@Override
	protected void addUserInputPages() 
	{
		DeleteWSDLInputPage mip = new DeleteWSDLInputPage("DeleteWSDLInputPage",source,broken);
		addPage(mip);
	}
	
}
