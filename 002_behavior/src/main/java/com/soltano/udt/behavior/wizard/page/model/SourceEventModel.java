/*
 * Builds the list of events a UIML part can raise, looked up in the vocabulary that matches the
 * base of the part's document. Each method of every listener declared for the part's class becomes
 * a SourceEvent, and so does each event the class declares. A listener method whose alias contains
 * "(default)" becomes the default selection. getElements sorts this list in place, and
 * getSourceEvent later searches it by name.
 */
package com.soltano.udt.behavior.wizard.page.model;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Listener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class SourceEventModel {

	private final List<SourceEvent> elements;
	private SourceEvent defaultElement;
	
	@SuppressWarnings("unchecked")
	public SourceEventModel(Part part) {
		
		String partClass = part.getPartClass();
		UIMLDocument document = part.getDocument();
		elements = new LinkedList<SourceEvent>();
		String base;
		
		// If the base cannot be read, the stack trace is printed and the model stays empty with no
		// default.
		try {
			base = document.getBase();
		} catch (ModelException e) {
			e.printStackTrace();
			return;
		}
		
		VocabularyService service = VocabularyService.getInstance();
		D_Class partDClass = service.getPartDClass(base, partClass);
		
		// An unknown part class also leaves the list empty.
		if(partDClass == null)
			return;
		
		for(Listener listener : (List<Listener>) partDClass.getListeners()) {
			
			String listenerName = listener.getName();
			D_Class listenerDClass = service.getListenerDClass(base, listenerName);
			
			// Retry with the unqualified listener name
			if(listenerDClass == null) {
				// For example, "a.b.MouseListener" is retried as "MouseListener". A name without a
				// dot gives lastIndexOf -1, so substring(0) retries the same name.
				listenerName = listenerName.substring(listenerName.lastIndexOf(".")+1);
				listenerDClass = service.getListenerDClass(base, listenerName);
			}
			
			if(listenerDClass != null)
				for(D_Method method : (List<D_Method>) (List) listenerDClass.getD_Methods()) {
						
					String alias = method.getAlias();
					String methodName = method.getName();
					SourceEvent element = new SourceEvent(alias, methodName);
					
					elements.add(element);
					
					// If several aliases contain the marker, the last one added wins.
					if(alias.contains("(default)"))
						defaultElement = element;
				}
		}
		
		// Declared events are added after the listener methods and are never considered as the
		// default.
		for(Event eventClass : (List<Event>) partDClass.getEvents()) {
			
			String alias = eventClass.getAlias();
			String name = eventClass.getName();
			SourceEvent element = new SourceEvent(alias, name);
			
			elements.add(element);
		}
	}
	
	public Object[] getElements() {
		// Sorting the shared list in place, using SourceEvent's natural order, also changes the
		// order that getSourceEvent searches.
		Collections.sort(elements);
		return elements.toArray();
	}
	
	/**
	 * Returns null rather than an empty selection when no default was found.
	 */
	public ISelection getDefaultSelection() {
		if(defaultElement != null)
			return new StructuredSelection(defaultElement);
		else
			return null;
	}
	
	/**
	 * Returns the first entry, whether a listener method or an event, whose name matches ignoring
	 * case, or null if none does.
	 */
	public SourceEvent getSourceEvent(Event uimlEvent) {
		for(SourceEvent event : elements)
			if(event.getName().equalsIgnoreCase(uimlEvent.getName()))
				return event;
		
		return null;
	}
}
