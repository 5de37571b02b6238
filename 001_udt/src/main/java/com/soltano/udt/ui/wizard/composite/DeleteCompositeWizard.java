/*
 * Refactoring wizard for deleting a composite, with the confirmation panel as its one input page.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * This is the wizard used for the Delete composite action.
 */
public class DeleteCompositeWizard extends RefactoringWizard  
{


	public DeleteCompositeWizard(Refactoring refactoring,String title) 
	{
		super(refactoring, 44);
		// Pages that set no title of their own show this default title.
		setDefaultPageTitle(title); 
	}

	@Override
	protected void addUserInputPages() 
	{
		DeleteCompositeInputPage mip = new DeleteCompositeInputPage("DeleteCompositeInputPage");
		addPage(mip);
	}
	
}
