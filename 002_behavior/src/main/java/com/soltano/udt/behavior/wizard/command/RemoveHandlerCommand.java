/*
 * Undoes one behavior rule by detaching a handler from its event and deleting the handler's
 * script. If the event has no children left, the event is removed from its own parent too.
 * Handlers without an Event parent are ignored. A ModelException is printed and skips script
 * deletion.
 */
package com.soltano.udt.behavior.wizard.command;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.rapid.RProcess;
import com.soltano.udt.command.UDTCommand;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;

public class RemoveHandlerCommand extends UDTCommand {
	
	private Handler handler;
	private List<RProcess> artifacts = new Vector<RProcess>();
	
	public RemoveHandlerCommand(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void execute() {
		INode parent = handler.getParent();
		if (parent == null || !(parent instanceof Event))
			return;
		
		Event event = (Event)parent;
		try {
			// Remove the handler
			event.removeHandler(handler);

			// If the event no longer has any children, then remove the event.
			List children = event.getChildren();
			// A null child list counts as empty, so the bare event is removed either way.
			if (children == null || children.isEmpty()) {
				INode previousTarget = event.getParent();
				if (previousTarget != null) {
					previousTarget.remove(event);
				}
			}
			
			// Reached only when removal succeeded, so a model error leaves the script file in
			// place.
			cleanArtifacts(handler);
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	private void cleanArtifacts(Handler handler) {
		String scriptHandle = handler.getName();
		
		// Delete the associated synthetic script.
		WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
		ECoreHelper eCoreHelper = workbenchHelper.getECoreHelper();
		// Only the .sproc name is looked up; if no script resource is found, nothing is deleted.
		Resource script = eCoreHelper.getScript(workbenchHelper.getCurrentProject(), scriptHandle + "." + "sproc");
		if (script != null) {
			RProcess process = eCoreHelper.getProcessFrom(script);
			IFile file = workbenchHelper.getFileFor(script);
			workbenchHelper.delete(file);
			// The loaded process stays in artifacts after its file has been deleted.
			artifacts.add(process);
		}
	}

}
