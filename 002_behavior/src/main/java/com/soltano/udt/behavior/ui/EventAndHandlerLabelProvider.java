/*
 * Supplies tree labels for a part's events and handlers. An event shows the alias its source event
 * has in a SourceEventModel built once from the part. A handler shows Fire "<name>" behavior,
 * where the name is the activity name of the process its script resolves to, or the raw handler
 * name when no script is found. Other elements fall back to LabelProvider's default text.
 */
package com.soltano.udt.behavior.ui;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.LabelProvider;

public class EventAndHandlerLabelProvider extends LabelProvider {

	private final SourceEventModel sourceEventModel;

	public EventAndHandlerLabelProvider(Part part) {
		sourceEventModel = new SourceEventModel(part);
	}

	@Override
	public String getText(Object element) {
		String text;
		if (element instanceof Event) {
			text = getEventText((Event) element);
		} else if (element instanceof Handler) {
			text = getHandlerText((Handler) element);
		} else {
			text = super.getText(element);
		}
		return text;
	}

	protected String getEventText(Event event) {
		return sourceEventModel.getSourceEvent(event).getAlias();
	}

	protected String getHandlerText(Handler handler) {
		String fileLocation = handler.getName();

		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		ECoreHelper ecoreHelper = helper.getECoreHelper();
		IProject currentProject = helper.getCurrentProject();
		// The handler name is passed here without a suffix, whereas DeleteBehaviorFromPart appends
		// "sproc" for the same lookup; a handler named "save" with no matching script is labelled
		// Fire "save" behavior.
		Resource referredFlowResource = ecoreHelper.getScript(currentProject, fileLocation);

		String flowName = fileLocation;
		if (referredFlowResource != null) {
			RProcess rProcess = ecoreHelper.getProcessFrom(referredFlowResource);
			flowName = rProcess.getActivityName();
		}

		return "Fire \"" + flowName + "\" behavior";
	}
}
