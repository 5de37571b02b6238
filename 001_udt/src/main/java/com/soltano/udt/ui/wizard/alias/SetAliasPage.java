package com.soltano.udt.ui.wizard.alias;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog prompts for a new alias.
 */
public class SetAliasPage extends WizardPage {

	/** the string label. */
	private Label stringLabel = null;

	/** alias text area. */
	private Text stringText = null;

	/** initial value. */
	private String initialValue = null;

	/**
	 * Any edit asks the container to refresh its buttons. Completeness is then decided by
	 * isPageComplete, which checks the text again.
	 */
	private ModifyListener nameChangeListener = new ModifyListener() {

		/**
		 * <p>
		 * Process a modify event indicating that the page can be closed.
		 * </p>
		 * @param e the modify event.
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
		 */
		public void modifyText(ModifyEvent e) {
			setPageComplete(true);
		}
	};

	/**
	 * Create a new SetAliasPage.
	 * @param pageName the page name.
	 * @param initialValue the initial value.
	 */
	protected SetAliasPage(String pageName, String initialValue) {
		super(pageName);
		this.initialValue = initialValue;
		setTitle("Set alias");
		setDescription("Specify an alias by which to identify this object");
	}

	/**
	 * <p>
	 * Create the page control.
	 * </p>
	 * @param parent the parent control.
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Two columns put the label and the text field on one row. The parent is given a fixed 300
		// by 200 size.
		Point size = new Point(300, 200);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);
		parent.setSize(size);
		setControl(parent);
		createWidgets(parent);
	}

	/**
	 * <p>
	 * Create widgets.
	 * </p>
	 * @param parent the parent control.
	 */
	private void createWidgets(Composite parent) {

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;

		stringLabel = new Label(parent, SWT.NONE);
		stringLabel.setText("Alias:");

		stringText = new Text(parent, SWT.BORDER);

		stringText.setLayoutData(gridData);
		// The listener is added before setText, so setting the initial value also fires it.
		stringText.addModifyListener(nameChangeListener);
		// Text.setText rejects null, so initialValue must not be null.
		stringText.setText(initialValue);
	}

	/**
	 * <p>
	 * Return whether the page is complete.
	 * </p>
	 * @return <code>true</code> if page is completed; <code>false</code>
	 *         otherwise
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// An empty alias shows an information message, not an error, and keeps the page
		// incomplete.
		if (isNameEmpty()) {
			setErrorMessage(null);
			setMessage("Please enter a non-empty value.");
			return false;
		}
		setMessage(null);
		setErrorMessage(null);
		return true;
	}

	/**
	 * <p>
	 * Return whether name is empty.
	 * </p>
	 * @return <code>true</code> if name is empty; <code>false</code> otherwise
	 */
	private boolean isNameEmpty() {
		String text = stringText.getText();
		return text == null || text.equals("");
	}

	/**
	 * <p>
	 * Return the result.
	 * </p>
	 * @return the text content.
	 */
	public String getResult() {
		// The text is returned as typed. Only the empty string is refused, so whitespace-only
		// aliases pass.
		return stringText.getText();
	}

	/**
	 * Sets or clears the visibility of this <code>Composite</code>.
	 * @param visible the new visibility state.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Selecting all lets typing replace the current alias straight away.
			stringText.selectAll();
			stringText.setFocus();
		}
	}
}
