/*
 * Refactoring input page that shows only the delete-composite confirmation panel; it collects no
 * input and passes nothing to the refactoring.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DeleteCompositeInputPage extends UserInputWizardPage 
{
	
	public DeleteCompositeInputPage(String name) 
	{		
		super(name);
	}

	public void createControl(Composite parent) 
	{		
		DeleteCompositeInputComposite composite = new DeleteCompositeInputComposite(parent,SWT.NONE);
		setControl(composite);
	}
	
}
