package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.uiml.UIML;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.page.composite.ProcessParameterComposite;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Wizard page which is responsible for specifying the arguments to a
 * behavior script when the rule is set to run. The ProcessParameterComposite 
 * does most of the work of creating controls and forwarding events.
 * 
 */
public class ConfigureParametersPage extends AbstractWizardPage {

	/**
	 * Message when input is not valid
	 */
	private static final String ERROR_MISSING_DATA = "All fields must be given values";
	
	/**
	 * Source of variability for the page
	 */
	private ProcessParameterComposite parameterComposite = null;
	/**
	 * UIML model of current project
	 */
	private UIML uiml;
	
	/**
	 * Constructor. Sets up basic page information
	 * @param pageName Acceptable name for this page
	 */
	public ConfigureParametersPage(String pageName, UIML uiml) {
		super(pageName); 
		this.uiml = uiml;
		
		setPageComplete(false);
		setTitle("Set Parameter Values");
		setDescription("Provide input for the behavior.");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Font font = parent.getFont();

		// The parameter composite itself is the page control, with no wrapping container.
		parameterComposite = new ProcessParameterComposite(parent, SWT.NONE, uiml);
		parameterComposite.setFont(font);
		parameterComposite.addListener(SWT.Modify, modifyListener);
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parameterComposite);
		
		// Run only for its side effects. The messages are then cleared so the page opens without
		// an error, and completeness stays false from the constructor.
		validatePage();
		setErrorMessage(null);
		setMessage(null);
		setControl(parameterComposite);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// The first page must be registered under exactly the name "AttachExistingBehaviorPage"
		// and be of that type, or the cast fails.
		AttachExistingBehaviorPage sourceTargetPage = (AttachExistingBehaviorPage) this.getWizard().getPage("AttachExistingBehaviorPage");
		List<RProcess> targetScripts = sourceTargetPage.getTargetScripts();
		RProcess script = null;
		// Only the first chosen script is configured here. An empty selection passes null to the
		// composite.
		if (targetScripts.size() > 0) {
			script = targetScripts.get(0);
		}
		// Compared by reference: setScript is called only when a different object is chosen, so
		// reselecting the same script leaves the composite as it is.
		if (parameterComposite.getScript() != script) {
			parameterComposite.setScript(script);
		}
		
		// Completeness is recomputed before showing, since the script may have just changed.
		setPageComplete(validatePage());
		super.setVisible(visible);
	}

	/** 
	 * Get a map from parameter name to parameter value for this behavior.
	 * @return A (possibly empty) collection of input parameter names, and chosen values.
	 */
	public Map<String, String> getResults() {
		return parameterComposite.getResults();
	}

	/**
	 * Listener that indicates that an event has changed on the wizard
	 * page which triggers a potential change in validity of the page.
	 */
	private Listener modifyListener = new Listener() {
		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
				// Fired by the composite on any change to an input.
				setPageComplete(validatePage());
		}
	};

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		// Validity is decided entirely by the composite. Only the error message is managed here,
		// and any plain message is left as it is.
		boolean complete = parameterComposite.isValid();
		if (!complete) {
			setErrorMessage(ERROR_MISSING_DATA);
			return false;
		}
		
		setErrorMessage(null);
		return complete;
	}

}
