/*
 * Panel that offers two radio choices, inline or reference, each followed by a wrapping
 * description read from Messages. A selection on either radio is turned into an SWT.Modify event
 * on the panel itself. Owners register a Modify listener and then call isReference to read the
 * current choice.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class InsertCompositeComposite extends Composite
{	
	private Button inlineRadioButton = null;
	private Button referenceRadioButton = null;
	
	private Label referenceLabel = null;
	private Label inlineLabel = null;	
	
	public InsertCompositeComposite(Composite parent, int style) 
	{		
		super(parent, style);
		initialize();
	}

	private void initialize() 
	{		
		// Each control gets its own RowData, all 365 pixels wide, so the wrapping labels break at
		// the same width as the buttons.
		RowData rData = new RowData();
		rData.width = 365;
		
		RowData rDataLabel = new RowData();
		rDataLabel.width = 365;
		
		RowData rData2 = new RowData();
		rData2.width = 365;
		
		RowData rDataLabel2 = new RowData();
		rDataLabel2.width = 365;
		
		// Takes effect only when the parent uses GridLayout, as the dialog area in
		// InsertCompositeDialog does; the panel keeps 365 pixels and sits at the top.
		GridData gData = new GridData();
		gData.horizontalAlignment = GridData.FILL;
		gData.grabExcessHorizontalSpace = false;
		gData.verticalAlignment = GridData.BEGINNING;
		gData.widthHint = 365;

		// RowLayout used to position components on form
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.spacing = 10;
		

		// Radio buttons with their descriptions
		inlineRadioButton = new Button(this,SWT.RADIO);
		inlineRadioButton.setText("Inline:");
		// The listener field is already set here even though it is declared below, because field
		// initializers run before the constructor body calls initialize.
		inlineRadioButton.addSelectionListener(referenceListener);
		inlineRadioButton.setLayoutData(rData);
		
		inlineLabel = new Label(this,SWT.WRAP);
		inlineLabel.setText(Messages.InsertCompositeWidget_Inline_Description);
		inlineLabel.setLayoutData(rDataLabel);
		
		// Both radios share this parent, so SWT keeps at most one selected; neither starts
		// selected, so isReference begins false.
		referenceRadioButton = new Button(this,SWT.RADIO);
		referenceRadioButton.setText("Reference:");
		referenceRadioButton.addSelectionListener(referenceListener);
		referenceRadioButton.setLayoutData(rData2);
		
		referenceLabel = new Label(this,SWT.WRAP);
		referenceLabel.setText(Messages.InsertCompositeWidget_Reference_Description);
		referenceLabel.setLayoutData(rDataLabel2);

		// Set layout
		this.setLayoutData(gData);
		this.setLayout(rowLayout);
		this.setSize(new Point(365, 300));
	}

	// For "inline" and "reference"
	private SelectionListener referenceListener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e) {}
		// SWT also sends a selection event to the radio being turned off, so one switch can fire
		// two Modify events; listeners simply re-read isReference each time.
		public void widgetSelected(SelectionEvent e) 
		{
			fireModifyEvent();
		}
	};
	
	public boolean isReference()
	{
		return referenceRadioButton.getSelection();
	}


	private void fireModifyEvent() 
	{
		notifyListeners(SWT.Modify, new Event());
	}
	
}
