/*
 * Labels source events in a viewer, using the event's alias as the text and an icon from the
 * plug-in's image registry. The listener and disposal methods do nothing, and isLabelProperty
 * always returns false.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.udt.behavior.wizard.Activator;
import com.soltano.udt.behavior.wizard.page.model.SourceEvent;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class SourceEventLabelProvider implements ILabelProvider {

	
	/**
	 * Tests run in order and are case-sensitive, so the first keyword found wins. For example,
	 * "Mouse Key" gets the mouse icon, and an alias containing none of the four keywords gets the
	 * generic IMG_EVENT image.
	 */
	public Image getImage(Object element) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		String alias = ((SourceEvent) element).getAlias();
		
		if(alias.contains("Mouse"))
			return registry.get("IMG_EVENT_MOUSE");
		else if(alias.contains("Focus"))
			return registry.get("IMG_EVENT_FOCUS");
		else if(alias.contains("Key"))
			return registry.get("IMG_EVENT_KEY");
		else if(alias.contains("Window"))
			return registry.get("IMG_EVENT_WINDOW");
		else
			return	registry.get("IMG_EVENT");
	}

	public String getText(Object element) {
		return ((SourceEvent) element).getAlias();
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

}
