package com.soltano.udt.ui.wizard.animation;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;
import com.soltano.udt.editpart.structural.ComponentEditPart;

import java.util.HashMap;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * The first page of the animation wizard. It is used to define the type of
 * manipulation that can be performed on a object.
 * 
 * 
 */
public class TransformationPage extends AbstractAnimationPage {

	ComponentEditPart component;
	private Combo combo;
	
	public TransformationPage(ComponentEditPart component) {
		super("Transformation", "Select the type of animation...", null );
		this.component = component;
		setDescription("This defines what will happen when the user drags the selected object.");
	}
		

	public void createControl(Composite parent) {
		// Create the main container for the wizard
		Composite container = new Composite(parent, SWT.NULL);

		// Define the column params
		GridData giveAllColumn = new GridData();
		giveAllColumn.grabExcessHorizontalSpace = true;
		giveAllColumn.grabExcessVerticalSpace = true;
		giveAllColumn.horizontalAlignment = GridData.FILL;
		giveAllColumn.verticalAlignment = GridData.FILL;

		// Apply it
		container.setLayoutData(giveAllColumn);

		// Component column
		GridLayout layoutC1 = new GridLayout();
		layoutC1.numColumns = 1;

		// Apply to column
		container.setLayout(layoutC1);

		// Inner composite holding the label and the combo
		Composite all = new Composite(container, SWT.NONE);

		// Define the layout data
		GridData all_GD = new GridData();
		all_GD.grabExcessHorizontalSpace = true;
		all_GD.grabExcessVerticalSpace = true;
		all_GD.horizontalAlignment = GridData.FILL;
		all_GD.verticalAlignment = SWT.CENTER;

		all.setLayoutData(all_GD);

		// Control the layout
		GridLayout all_Layout = new GridLayout();
		all_Layout.numColumns = 1;
		all.setLayout(all_Layout);

		Label text = new Label(all, SWT.NONE);
		GridData text_GD = new GridData();
		text.setLayoutData(text_GD);
		text_GD.horizontalAlignment = SWT.CENTER;
		text_GD.verticalAlignment = SWT.CENTER;
		text_GD.grabExcessHorizontalSpace = true;
		text_GD.grabExcessVerticalSpace = true;
		text.setText("Choose the type of movement you wish to use on this part...");
		
		combo = new Combo(all, SWT.BORDER); 
		GridData combo_GD = new GridData();
		combo_GD.horizontalAlignment = SWT.CENTER;
		combo_GD.verticalAlignment = SWT.CENTER;
		combo.setLayoutData ( combo_GD );
		combo.add("Rotate");
		combo.add("Translate");
		combo.add("None");
		combo.setText("None");
		
		// Runs before the listener is added, so selecting the stored value here does not trigger
		// the wizard button update. The description is set explicitly instead.
		initialise();

		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Refreshes Next on each change, because canFlipToNextPage depends on the combo
				// text.
				getWizard().getContainer().updateButtons();
				setTitleDescription();
			}
		});

		// Define the page control
		setControl(container );
		
	}

	public IWizardPage getNextPage() {
		String newPageName = combo.getText();
		// The combo text is used as the page name, so the combo items must match the names the
		// wizard registers. An unknown name, or text typed into the editable combo, gives null.
		return getWizard().getPage(newPageName);
	}

	@Override
	public boolean canFlipToNextPage() {
		// Next is enabled only when a page named after the current combo text exists.
		if ( getNextPage() != null )
			return true;
		else {
			return false;
		}
	}
	
	@Override
	public boolean performFinish() {

		// Build up the animation property string
		StringBuffer animation = new StringBuffer("left-click-and-drag:");

		// Sort out the action method
		if ( combo.getText().equals("Rotate")) {
			// Produces "left-click-and-drag:rotate:0,0:1:-1:-1:1".
			animation.append("rotate:");
			animation.append("0");
			animation.append(",");
			animation.append("0");
			
			// Add the graduations
			animation.append(":");
			animation.append("1");
			
			// Add the angle
			animation.append(":");
			animation.append("-1");
			
			// Add the minimum
			animation.append(":");
			animation.append("-1");
			
			// Add the maximum
			animation.append(":");
			animation.append("1");

		} 
		else if ( combo.getText().equals("Translate")) {
			
			// Fallback size used when the parent's g:size cannot be read.
			int width1 = 100; 
			int height1 = 100;
			
			// Get the width and height of the parent
			try {
				// Get the properties
				String szProperty = ((Part)component.getParent().getModel())
												.getProperty("g:size").getValue().toString();
				
				// Split up into width and height
				String[] split = szProperty.split(",");
				String szWidth = split[0];
				String szHeight = split[1];
				
				// Convert to ints
				int parsedWidth = Integer.valueOf(szWidth);
				height1 = Integer.valueOf(szHeight);
				width1 = parsedWidth;
			}
			catch ( Exception e ) {
				SoltanoLogger.error("com.soltano.udt", "Error getting size property of parent", e );
			}
			
			// Append the final string.
			animation.append("translate:" ).append(Integer.toString(width1*-2)).append(",").append(Integer.toString(height1*-2))
			  .append(":").append(Integer.toString(width1*2)).append(",").append(Integer.toString(height1*2))
			  .append(":").append("-1,-1").append(":").append("1,1");
		}	
		else {
			// An empty value is still written for "None". initialise then fails on it and leaves
			// "None" selected.
			animation = new StringBuffer("");
		}
		
		// String representation of the property
		String property = animation.toString();
		// This key must match the one read in initialise.
		String prop_ns_pref = "g:userInteraction";

		// Add the property
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put(prop_ns_pref, property); 

		
		// Work out the component to add this property to and the parent
		Part addTo = (Part) component.getModel();
		UIMLElement parent = (UIMLElement) addTo.getParent();

		// Create the command and return
		setCommand(new AbsoluteConstraintCommand(parent, addTo, properties));

		// Let the wizard know it can close.
		return true;

	}


	@Override
	public IWizardPage getPreviousPage() {
		// The component gives no previous page as this is the entry point to the 
		// wizard.
		return null;
	}



	@Override
	protected void initialise() {
		try {
			Part component1 = (Part) component.getModel();

			Property prop = component1.getProperty("g:userInteraction");
			
			// Nothing specified
			if ( prop == null )
				return;

			Object propVal = prop.getValue();
			if ( propVal == null )
				return;
			
			// Get the transformation type
			String interaction = propVal.toString().split(":")[1];
			if (interaction.compareToIgnoreCase("rotate") == 0) {
				combo.select(0);
			}
			else if (interaction.compareToIgnoreCase("translate") == 0) {
				combo.select(1);
			}

			setTitleDescription();


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setTitleDescription(){
		String next = combo.getText();
		if ( next.equals("Rotate")) { 
			setDescription("Click Next to define the type of rotation or Finish to simply rotate " +
					"around the center of the widget.");
		}
		else if ( next.equals("Translate")) { 
			setDescription("Click Next to define the bounds of translation or Finish to allow " +
					"unrestricted translation.");
		}
		else if ( next.equals("None")) {
			setDescription("Click Finish to specify no animation on the widget.");
		}
	}
}
