/*
 * Confirmation panel for removing a service from the project, with one of two messages. By default
 * it shows the plain message; when broken is true it names the source and asks whether to remove
 * all references to a service that could not be loaded.
 */
package com.soltano.udt.ui.wizard.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DeleteWSDLInputComposite extends Composite 
{
	
	private Label explanationLabel = null;
	
	private String source = null;
	private boolean broken = false;
	
	private static final String TEXT_NORMAL = "This operation will remove all instances of the service from this project.  Proceed with operation?";
	private static final String TEXT_REPAIR_HEAD = "The service at \n\n\"";
	private static final String TEXT_REPAIR_TAIL = "\"\n\ncould not be loaded.  It may have been deleted or the host repository may be" +
						" unavailable.  Do you wish to remove all references to it from this project?";	
	
	public DeleteWSDLInputComposite(Composite parent, int style, String source, boolean broken) 
	{		
		super(parent, style);
		// Both fields must be set before initialize, because computeText reads them while the
		// label is built.
		this.broken = broken;
		this.source = source;
		initialize();
	}
	
	private void initialize() 
	{		
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;

		RowData rData = new RowData();
		rData.width = 500;
		
		String text = computeText();
		
		explanationLabel = new Label(this, SWT.WRAP);
		explanationLabel.setText(text);
		explanationLabel.setLayoutData(rData);

		setSize(new Point(500, 500));
		setLayout(rowLayout);
	}
	
	private String computeText()
	{
		String text = null;
		if (broken)
		{
			// With source "svc" the label reads "The service at", a blank line, "svc" in quotes, a
			// blank line, then the could-not-be-loaded question; a null source shows as the word
			// null.
			text = TEXT_REPAIR_HEAD + source + TEXT_REPAIR_TAIL;
		}
		else
		{
			text = TEXT_NORMAL;
		}
		return text;
	}
	
}
