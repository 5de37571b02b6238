/*
 * Confirmation panel for moving a composite; it asks whether to update all references in the
 * project to the new location.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MoveCompositeInputComposite extends Composite 
{
	
	private Label explanationLabel = null;
	
	public MoveCompositeInputComposite(Composite parent, int style) 
	{		
		super(parent, style);
		initialize();
	}
	
	private void initialize() 
	{		
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;

		RowData rData = new RowData();
		// The 500-pixel RowData width, combined with SWT.WRAP, makes the label wrap its message
		// rather than stretch the page.
		rData.width = 500;
		
		explanationLabel = new Label(this, SWT.WRAP);
		explanationLabel.setText("This operation will update all references in this project to reflect the new location.  Proceed with operation?");
		explanationLabel.setLayoutData(rData);

		setSize(new Point(500, 500));
		setLayout(rowLayout);
	}
	
}
