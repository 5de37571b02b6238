/*
 * Dialog that hosts the inline/reference panel and copies the choice into its own field on every
 * Modify event from it. isReference therefore still answers after the dialog closes and its
 * widgets are gone, and it stays false if the user never picks.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class InsertCompositeDialog extends TrayDialog 
{
	private InsertCompositeComposite composite = null;
	
	private boolean reference = false;
	
	public InsertCompositeDialog(Shell parentShell) 
	{
		super(parentShell);
	}
	
	protected Control createDialogArea(Composite parent) 
	{
		Composite cont = (Composite) super.createDialogArea(parent);
		composite = new InsertCompositeComposite(cont, SWT.NONE);
		composite.addListener(SWT.Modify, referenceListener);

		return cont;
	}
	
	private Listener referenceListener = new Listener()
	{		
		public void handleEvent(Event event) 
		{
			reference = composite.isReference();
		}
	};
	
	public boolean isReference()
	{
		return reference;
	}
	
}
