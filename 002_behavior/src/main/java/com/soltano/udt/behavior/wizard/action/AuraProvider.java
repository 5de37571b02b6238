/*
 * Supplies an orange highlight and a text label for a model object shown in the diagram. For a
 * Part, the text lists the activity name of the script behind each handler of each event the part
 * triggers, one name per line. Each script is found by handler name in the current project's
 * scripts folder. Any exception is logged and turns the text into an empty string, so drawing
 * never fails.
 */
package com.soltano.udt.behavior.wizard.action;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.rapid.RProcess;
import com.soltano.udt.editpolicy.aura.IAuraProvider;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.swt.graphics.Color;

public class AuraProvider implements IAuraProvider {

	@Override
	public Color getColor(Object host) {
		return ColorConstants.orange;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getText(Object host) {
		// Hosts that are not a Part keep this empty text.
		String text = "";
		try {
			if (host instanceof Part) {
				Part part = (Part) host;
				List<Event> events = (List<Event>) part.getTriggeredEvents();
				StringBuilder buffer = new StringBuilder("");
				for (Event event : events) {
					List<Handler> handlers = (List<Handler>) (List) event.getHandlers();
					for (Handler handler : handlers) {
						String scriptHandle = handler.getName();
						// Look for the script file, first as .rproc, then as .sproc
						WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
						IFolder scriptsFolder = workbenchHelper.getScriptsFolder(workbenchHelper.getCurrentProject());
						IFile scriptFile = scriptsFolder.getFile(scriptHandle + ".rproc");
						if (!scriptFile.exists()) {
							// The .sproc file is tried only when no .rproc file exists; a handler
							// with neither file adds no line.
							scriptFile = scriptsFolder.getFile(scriptHandle + ".sproc");
						}
						if (scriptFile.exists()) {
							RProcess script = workbenchHelper.getECoreHelper().getProcessFrom(scriptFile);
							buffer.append(script.getActivityName());
							buffer.append("\n");
						}
					}
				}
				// trim drops the final newline, e.g. "Save\nLoad\n" becomes "Save\nLoad".
				text = buffer.toString().trim();
			}
		} catch (Exception e) {
			// Must not fail to calculate aura
			SoltanoLogger.error("com.soltano.udt.behavior.wizard", "Error calculating aura text.", e);
			text = "";
		}
		
		return text;
	}

}
