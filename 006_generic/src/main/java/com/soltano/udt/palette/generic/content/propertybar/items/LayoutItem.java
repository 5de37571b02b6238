/*
 * Lets the user pick one of two layout values, "None" or "Form", using two square buttons side by
 * side, and marks the chosen one with a rounded border. A mouse-up on a button goes to
 * handleValueChanged, which stores the choice, fires the string it was given and repaints.
 * setValue stores an incoming value without firing. Both paths end in updateUI, which sets the
 * borders from the layout field alone.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class LayoutItem extends PropertyBarItem<String> {

	/**
	 * Current selection: "None", "Form", or null for no selection; updateUI reads only this field.
	 */
	private String layout = "None";
	
	private PropertyBarButton noneButton , formButton;
	
	protected void createControl(Composite parent) {
		
		GridLayout layout = new GridLayout();

		layout.numColumns = 2;
		layout.horizontalSpacing = 3;

		layout.verticalSpacing = 0;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		layout.makeColumnsEqualWidth = true;
		
		parent.setLayout(layout);
		
		// Both buttons share this one GridData instance, so the 64 by 64 size hint applies to
		// each.
		GridData data = new GridData(SWT.FILL , SWT.FILL , true , true);
		
		noneButton = new PropertyBarButton(parent , SWT.NONE);
		formButton = new PropertyBarButton(parent , SWT.NONE);
		
		// settings none and form buttons
		data.widthHint = 64;
		data.heightHint = 64;
		noneButton.setLayoutData(data);
		noneButton.setAlignment(PropertyBarButton.CENTER);
		noneButton.setText("<None>");
		noneButton.setRounded(true);
		noneButton.setParentBackground(ColorConstants.white);
		noneButton.setHighlight(parent.getParent().getBackground());
		
		formButton.setLayoutData(data);
		formButton.setAlignment(PropertyBarButton.CENTER);
		formButton.setText("<Form>");
		formButton.setRounded(true);
		formButton.setParentBackground(ColorConstants.white);
		formButton.setHighlight(parent.getParent().getBackground());

		MouseAdapter listener = new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				
				// One listener serves both buttons, so the event source decides which value is
				// sent.
				PropertyBarButton button = (PropertyBarButton) e.getSource();

				if (button == noneButton) {
					handleValueChanged("None");
				} else if (button == formButton)  {
					handleValueChanged("Form");
				}

			}

		};

		noneButton.addMouseListener(listener);
		formButton.addMouseListener(listener);
		
	}

	protected void handleValueChanged(String value) {
		
		// null is shown as "None", and any string other than the two known values clears the
		// selection. The value fired below is the argument as given, so a null argument is
		// forwarded as null.
		if (value == null) {
			this.layout = "None";
		} else if (value.toString().equals("None")) {
			this.layout = "None";
		}   else if (value.toString().equals("Form")) {
			this.layout = "Form";
		} else {
			this.layout = null;
		}
		
		fireValueChanged(value);	
		
		updateUI();
		
	}

	@Override
	public void setValue(String value) {
		
		// An inactive item shows no selection, whatever value arrives; nothing is fired here.
		if (!isActive()) {
			layout = null;
		} else {
			layout = value;
		}
		
		updateUI();
	
		
	}

	private void updateUI() {
		
		if (this.layout == null) {
			formButton.setBorder(SWT.NONE);
			noneButton.setBorder(SWT.NONE);
		} else if (layout.equals("None")) {
			noneButton.setBorder(PropertyBarButton.BORDER_ROUNDED);
			formButton.setBorder(SWT.NONE);
		} else if (layout.equals("Form")) {
			formButton.setBorder(PropertyBarButton.BORDER_ROUNDED);
			noneButton.setBorder(SWT.NONE);
		}
	
		// Repaints the control's whole area, and the final true repaints its children too, so the
		// buttons show their new borders.
		getControl().redraw(0 ,0, getControl().getSize().x , getControl().getSize().y , true);
		
	}
	
	
	
}
