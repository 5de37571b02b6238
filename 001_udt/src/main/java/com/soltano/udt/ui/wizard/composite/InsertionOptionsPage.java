/*
 * Wizard page that shows the inline/reference panel as its control; a Modify listener on the panel
 * caches the choice in reference, which the owning wizard reads through isReference.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class InsertionOptionsPage extends WizardPage 
{	
	
	// For the name
	private Label nameLabel = null;
	private Text nameText = null;
	
	// The path to the composite to instantiate
	private String location = null;
	
	// Where the options live
	private InsertCompositeComposite insertComposite = null;
	
	private boolean reference = false;
	
	// Event listeners
	private Listener referenceListener = new Listener()
	{
		
		public void handleEvent(Event event) 
		{
			reference = insertComposite.isReference();
		}
	};
	
	private ModifyListener nameChangeListener = new ModifyListener()
	{
		public void modifyText(ModifyEvent e) 
		{
		}		
	};

	protected InsertionOptionsPage(String pageName, String location) 
	{
		super(pageName);
		this.location = location;
		setTitle("Specify type");
		setDescription("Specify what type of insertion this will be.");
	}

	public void createControl(Composite parent) 
	{
		// The panel is the page control itself, placed straight into the wizard's parent without a
		// wrapper composite.
		insertComposite = new InsertCompositeComposite(parent,SWT.NULL);
		insertComposite.addListener(SWT.Modify, referenceListener);

		setControl(insertComposite);
	}
	
	/**
	 * Always complete, so Finish is available at once; finishing without touching the radios
	 * yields inline, because reference starts false.
	 */
	public boolean isPageComplete()
	{	
		// Assume always true
		return true;
	}
	

	public boolean isReference()
	{
		return reference;
	}
	
}
