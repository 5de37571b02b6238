/*
 * Attaches one or more existing processes as handlers for a single event on the edited part, with
 * parameter and return-value mappings. The constructor reads the document's UIML model once and
 * hands it to both configuration pages. performFinish collects the event, the selected processes
 * and the two mapping maps from the pages. It builds one CreateHandlerCommand per process and
 * executes them all as one CompoundCommand inside a document batch.
 */
package com.soltano.udt.behavior.wizard;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.command.CreateHandlerCommand;
import com.soltano.udt.behavior.wizard.page.AttachExistingBehaviorPage;
import com.soltano.udt.behavior.wizard.page.ConfigureParametersPage;
import com.soltano.udt.behavior.wizard.page.ConfigureReturnValuesPage;

import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.wizard.WizardPage;

public class AttachExistingBehaviorWizard extends CreateRuleWizard {

	/**
	 * Page names are used both when adding the pages and when fetching them by name in
	 * performFinish, so they must match.
	 */
	public static final String ATTACH_EXISTING_BEHAVIOR_PAGE = "AttachExistingBehaviorPage";
	public static final String CONFIGURE_PARAMETERS_PAGE = "ConfigureParametersPage";
	public static final String CONFIGURE_RETURN_VALUES_PAGE = "ConfigureReturnValuesPage";
	
	/**
	 * Read once in the constructor and shared by the parameter and return-value pages.
	 */
	private UIML uiml;

	public AttachExistingBehaviorWizard(EditPart part) {
		super(part);
		UIMLDocument doc = getPart().getDocument();
		try {
			// On failure the wizard is not created, so the parameter and return-value pages
			// never receive a null model.
			uiml = doc.getUIML();
		} catch (UIMLException e) {
			e.printStackTrace();
			throw new IllegalStateException("The document model could not be read", e);
		}
		setWindowTitle("Behavior");
	}

	@Override
	public void addPages() {
		super.addPages();
		WizardPage page = null;
		page = new AttachExistingBehaviorPage(ATTACH_EXISTING_BEHAVIOR_PAGE);
		addPage(page);
		page = new ConfigureParametersPage(CONFIGURE_PARAMETERS_PAGE, uiml);
		addPage(page);
		page = new ConfigureReturnValuesPage(CONFIGURE_RETURN_VALUES_PAGE, uiml);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		AttachExistingBehaviorPage behaviorPage = (AttachExistingBehaviorPage) this.getPage(ATTACH_EXISTING_BEHAVIOR_PAGE);
		ConfigureParametersPage paramsPage = (ConfigureParametersPage) this.getPage(CONFIGURE_PARAMETERS_PAGE);
		ConfigureReturnValuesPage resultsPage = (ConfigureReturnValuesPage) this.getPage(CONFIGURE_RETURN_VALUES_PAGE);
		
		String sourceEvent = behaviorPage.getSourceEventName();
		List<RProcess> targetScripts = behaviorPage.getTargetScripts();
		// The same parameter and result maps are given to every handler command built in the loop
		// below.
		Map params = paramsPage.getResults();
		Map results = resultsPage.getResults();
		
		Part part = getPart();
		UIMLDocument doc = part.getDocument();
		try {
			doc.beginBatch();
			// Wrapping the per-process commands in one CompoundCommand puts them on the stack as a
			// single command, so one undo removes all of them. With no selected scripts the
			// compound stays empty and performFinish still returns true.
			CompoundCommand beaviorAttachCommand = new CompoundCommand();
			for (RProcess pr :targetScripts) {
				// Each handler refers to its process through the handle stored in that process's
				// metadata.
				String handle = pr.getMetaData().getHandle();
				CreateHandlerCommand cmd = new CreateHandlerCommand(part, sourceEvent, handle, params, results);
				beaviorAttachCommand.add(cmd);
			}
			getEditPart().getViewer().getEditDomain().getCommandStack().execute(beaviorAttachCommand);
		} catch (ModelException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The batch is committed in both the success and the ModelException paths.
			doc.commitBatch();
		}
		return true;
	}
}
