package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.uiml.UIML;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.page.composite.ProcessReturnValueComposite;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Wizard page which is responsible for specifying the destinations for
 * the outputs of a behavior script when complete. The 
 * ProcessReturnValueComposite does most of the work of creating controls.
 * 
 */
public class ConfigureReturnValuesPage extends AbstractWizardPage {

	/**
	 * Source of variability on the page
	 */
	private ProcessReturnValueComposite returnValueComposite = null;
	/**
	 * UIML model of the current project
	 */
	private UIML uiml;
	
	/**
	 * Constructor. Sets up basic information about the page
	 * @param pageName Name for the page
	 */
	public ConfigureReturnValuesPage(String pageName, UIML uiml) {
		super(pageName);
		this.uiml = uiml;
		setPageComplete(false);
		setTitle("Select Results");
		setDescription("Choose which outputs to use.");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Font font = parent.getFont();

		// The return-value composite itself is the page control, with no wrapping container.
		returnValueComposite = new ProcessReturnValueComposite(parent, SWT.NONE, uiml);
		returnValueComposite.setFont(font);
		returnValueComposite.addListener(SWT.Modify, modifyListener);
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(returnValueComposite);
		
		// Run only for its side effects. The messages are then cleared, and completeness stays
		// false until the page is shown.
		validatePage();
		setErrorMessage(null);
		setMessage(null);
		setControl(returnValueComposite);
	}
	
	/**
	 * Show/hide the page, first updating the composite with the
	 * first target script chosen on the AttachExistingBehaviorPage.
	 * @param visible Whether or not to show the wizard page
	 */
	@Override
	public void setVisible(boolean visible) {
		// The first page must be registered under exactly the name "AttachExistingBehaviorPage"
		// and be of that type, or the cast fails.
		AttachExistingBehaviorPage sourceTargetPage = (AttachExistingBehaviorPage) this.getWizard().getPage("AttachExistingBehaviorPage");
		List<RProcess> targetScripts = sourceTargetPage.getTargetScripts();
		RProcess script = null;
		// Only the first chosen script's outputs are offered. An empty selection passes null.
		if (targetScripts.size() > 0) {
			script = targetScripts.get(0);
		}
		// Compared by reference: setScript is called only when a different object is chosen.
		if (returnValueComposite.getScript() != script) {
			returnValueComposite.setScript(script);
		}
		
		// Because validatePage always returns true, the page becomes complete as soon as it is
		// shown.
		setPageComplete(validatePage());
		super.setVisible(visible);
	}

	/** 
	 * Get a map from behavior output name to where the output should go
	 * according to the user, for this behavior.
	 * @return A (possibly empty) collection of return names, and chosen values.
	 */
	public Map<String, String> getResults() {
		return returnValueComposite.getResults();
	}

	/**
	 * Listener that indicates a state change on the
	 * page which may warrant the re-evaluation of 
	 * the validity of the page.
	 */
	private Listener modifyListener = new Listener() {
		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
				setPageComplete(validatePage());
		}
	};

	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		// Every state is accepted, including no outputs chosen, so this page never blocks Finish.
		return true;
	}

}
