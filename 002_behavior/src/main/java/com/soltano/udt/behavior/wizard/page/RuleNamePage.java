/*
 * Builds a wizard page with one text box for the rule's name. A modify listener copies the text
 * into ruleName on every edit and checks the page again. The page is complete only while that name
 * is non-empty. Each time the page's visibility changes, the text box takes focus and its content
 * is selected.
 */
package com.soltano.udt.behavior.wizard.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RuleNamePage extends AbstractWizardPage {
	
	/**
	 * Null until the first edit of the text box, then the box's full text after each change.
	 */
	private String ruleName;
	private Text textRuleName;
	
	/**
	 * 
	 */
	public RuleNamePage(String pageName) {
		
		super(pageName);
		
		// The page stays incomplete until a name has been typed.
		setPageComplete(false);
		
		setTitle("Select a Name");
		
		setDescription("Choose a human-readable name for this rule.");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		
		initializeDialogUnits(parent);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		composite.setLayout(new GridLayout());
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		composite.setFont(parent.getFont());
		
		createRuleNameGroup(composite);
		
		validatePage();
		
		// Show description on opening
		setErrorMessage(null);
		
		setMessage(null);
		
		setControl(composite);
	}
	
	private void createRuleNameGroup(Composite parent) {
		
		//Layout Macros
		Font dialogFont = parent.getFont();
		
		Composite ruleNameGroup = new Composite(parent, SWT.NONE);
		
		// Two columns keep the label and the text box on the same row.
		GridLayout layout = new GridLayout(2, false);
		
		ruleNameGroup.setFont(dialogFont);
		
		ruleNameGroup.setLayout(layout);
		
		ruleNameGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label labelSourceEvent = new Label(ruleNameGroup, SWT.NONE);
		
		labelSourceEvent.setText("Rule Name:");
		
		labelSourceEvent.setFont(dialogFont);
		
		//Create the Name Text Box
		textRuleName = new Text(ruleNameGroup, SWT.BORDER);
		
		//Layout the Controls
		textRuleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		textRuleName.setFont(dialogFont);
		
		textRuleName.addModifyListener(listener);
	}
	
	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		
		// This local variable hides the field, but both hold the same value through getRuleName.
		String ruleName = getRuleName();
		
		// Only null and the empty string are rejected, so a name of spaces, such as "  ", passes.
		if (ruleName == null || ruleName.equals("")) {
			
			setErrorMessage( "Please set a valid Rule Name." );
			
			return false;	
		}
		
		return super.validatePage();
	}
	
	private ModifyListener listener = new ModifyListener() {
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
		 */
		@Override
		public void modifyText(ModifyEvent e) {
			
			Text source = (Text) e.getSource();
			
			// The stored name is updated before validation, so validatePage reads the new text.
			ruleName = source.getText();
			
			// Do validation
			setPageComplete(validatePage());
		}
	};
	
	public String getRuleName() {
		
		return ruleName;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		
		// This also runs when the page is hidden. It selects the current text so that typing
		// replaces it.
		textRuleName.setFocus();
		
		textRuleName.selectAll();
	}
}
