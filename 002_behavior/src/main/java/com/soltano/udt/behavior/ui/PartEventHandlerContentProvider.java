/*
 * Tree content for the behavior dialog: the roots are the events of the part's available behavior
 * that carry the part's id, and each event's children are its handlers. Handlers report their
 * model parent and events report none. getElements yields null when the input isn't a Part, the
 * part has no behavior, or reading it throws ModelException.
 */
package com.soltano.udt.behavior.ui;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PartEventHandlerContentProvider implements ITreeContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof Event) {
			Event event = (Event) element;
			List<Handler> children = event.getHandlers();
			return children.toArray(new Handler[children.size()]);
		}

		// Null for anything but an Event, so handlers are leaves; an event with no handlers
		// returns an empty array and counts as a leaf.
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof Handler) {
			Handler handler = (Handler) element;
			return handler.getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Built on getChildren, so only events with at least one handler are expandable.
		Object[] children = getChildren(element);
		return children != null && children.length > 0;
	}

	@Override
	public Object[] getElements(Object element) {
		if (element instanceof Part) {
			Part part = (Part) element;
			try {
				Behavior behavior = part.getAvailableBehavior(false);
				if (behavior == null)
					return null;

				// Only events registered under this part's id are returned.
				List<Event> events = behavior.getEventsByPartName(part.getId());
				return events.toArray(new Event[events.size()]);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
