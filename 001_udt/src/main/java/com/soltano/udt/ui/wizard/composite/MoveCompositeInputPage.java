/*
 * Refactoring input page that shows only the move-composite confirmation panel and collects no
 * input from the user.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MoveCompositeInputPage extends UserInputWizardPage 
{
	
	public MoveCompositeInputPage(String name) 
	{		
		super(name);
	}

	public void createControl(Composite parent) 
	{		
		MoveCompositeInputComposite composite = new MoveCompositeInputComposite(parent,SWT.NONE);
		setControl(composite);
	}
	
}
