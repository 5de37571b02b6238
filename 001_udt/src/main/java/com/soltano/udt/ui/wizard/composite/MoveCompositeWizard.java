/*
 * Refactoring wizard for moving a composite, with the confirmation panel as its single input page.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * This is the wizard used for the Move composite action.
 */
public class MoveCompositeWizard extends RefactoringWizard  
{


	public MoveCompositeWizard(Refactoring refactoring,String title) 
	{
		super(refactoring, 28);
		// Pages that set no title of their own show this default title.
		setDefaultPageTitle(title); 
	}

	@Override
	protected void addUserInputPages() 
	{
		MoveCompositeInputPage mip = new MoveCompositeInputPage("MoveCompositeInputPage");
		addPage(mip);
	}
	
}
