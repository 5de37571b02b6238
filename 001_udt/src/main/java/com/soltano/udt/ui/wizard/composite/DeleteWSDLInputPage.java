/*
 * Refactoring input page that holds the service source and broken flag until createControl, then
 * hands them to the confirmation panel it displays.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DeleteWSDLInputPage extends UserInputWizardPage 
{
	private String source = null;
	private boolean broken = false;
	
	public DeleteWSDLInputPage(String name, String source, boolean broken) 
	{		
		super(name);
		this.broken = broken;
		this.source = source;
	}

	public void createControl(Composite parent) 
	{		
		DeleteWSDLInputComposite composite = new DeleteWSDLInputComposite(parent,SWT.NONE,source,broken);
		setControl(composite);
	}
	
}
