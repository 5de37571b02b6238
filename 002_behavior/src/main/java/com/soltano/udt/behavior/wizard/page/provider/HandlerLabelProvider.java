/*
 * Labels handler nodes in the behavior wizard. When the current workbench project holds a script
 * resource under the handler's name, the label is the quoted activity name of the process read
 * from that resource. If the handler's parent is an Event, the event's name is appended. Otherwise
 * the raw handler name is shown.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.INode;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.rapid.RProcess;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * HandlerLabelProvider
 */
public class HandlerLabelProvider implements ILabelProvider
{
	public Image getImage(Object element)
	{
		return null;
	}

	public String getText(Object element)
	{
		// Unchecked cast: any element that is not a Handler throws ClassCastException.
		Handler handler = (Handler) element;
		String handlerName = handler.getName();

		WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
		ECoreHelper eHelper = wbHelper.getECoreHelper();
		IProject project = wbHelper.getCurrentProject();
		Resource resource = eHelper.getScript(project, handlerName);
		if (resource != null)
		{
			RProcess process = eHelper.getProcessFrom(resource);
			handlerName = "\"" + process.getActivityName() + "\"";
			
			INode handlerParent = handler.getParent();
			if(handlerParent != null && handlerParent instanceof Event)
			{
				Event event = (Event) handlerParent;
				String eventName = event.getName();
				
				// Example: an activity named Save under an event named onClick yields "Save"
				// (fired by onClick), with the activity name in double quotes.
				return handlerName + " (fired by " + eventName + ")";
			}
		}

		return handlerName;
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}
}
