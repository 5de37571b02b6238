/*
 * Command that attaches a named handler to an event on a part and fills in the handler's params
 * and return values from two maps. Execute reuses an event and a handler when ones with matching
 * names already exist, and creates them otherwise. It records in a list only the topmost elements
 * it created. Undo removes each recorded element from its parent, so it deletes only what execute
 * added.
 */
package com.soltano.udt.behavior.wizard.command;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Param;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.ReturnValue;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.UDTCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateHandlerCommand extends UDTCommand {

	private Part part;
	private String sourceEventName;
	private String processName;
	private Map<String, String> params;
	private Map<String, String> returns;
	/** What execute added: a new event, else a new handler, else the new params and returns. */
	private List<UIMLElement> added = new ArrayList<UIMLElement>();
	
	/**
	 * @param sourceEventName
	 * @param processName 
	 * @param part 
	 */
	public CreateHandlerCommand(
			Part part, 
			String sourceEventName, 
			String processName, 
			Map<String, String> params, 
			Map<String, String> returns) {
		
		this.part = part;
		this.sourceEventName = sourceEventName;
		this.processName = processName;
		this.params = params;
		this.returns = returns;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		
		try {
			
			// The event search and any new event both use this behavior, so all the work happens
			// under one behavior element.
			Behavior behavior = part.getAvailableBehavior(true);
			
			Event event = null;
			
			List<Event> events = behavior.getEventsByPartName(part.getId());
			
			// The first event of this part whose name equals sourceEventName is reused, and later
			// matches are ignored.
			for (Event possibleEvent : events) {
				
				String name = possibleEvent.getName();
				
				if (sourceEventName.equals(name)) {
					
					event = possibleEvent;
					
					break;
				}
			}
			
			if (event == null) {
				
				event = UIMLElementFactory.createEvent(behavior);
				// When the event is new, recording it alone is enough, because the handler, params
				// and returns created under it are removed together with it on undo.
				added.add(event);
				
				event.setName(sourceEventName);
				
				event.setPartName(part.getId());
			}
			
			//Create the Handler
			Handler handler = event.getHandler(processName);
			
			if (handler == null) {
				
				handler = UIMLElementFactory.createHandler(event);
				// The handler is recorded only when the event already existed, since otherwise the
				// new event already covers it.
				if (added.isEmpty()) {
					added.add(handler);
				}
				
				handler.setName(processName);
			}
			// This is true only when both the event and the handler already existed. Each param
			// and return value is then recorded one by one, so undo leaves the older elements in
			// place. For example, an existing event and handler with params {a=p1} leave one Param
			// in added.
			boolean reused = added.isEmpty();
			
			//Pass in the Params
			Set<String> inputs = params.keySet();
			
			// For each params entry, the key becomes the param's value and the mapped string
			// becomes its part name, and the returns loop below does the same. An empty map adds
			// nothing.
			for (String input : inputs) {
				
				Param param = UIMLElementFactory.createParam(handler);
				if (reused) {
					added.add(param);
				}
				
				String partName = params.get(input);
				
				param.setValue(input);
				
				param.setPartName(partName);
			}
			
			//Grab the Returns
			Set<String> outputs = returns.keySet();
			
			for (String output : outputs) {
				
				ReturnValue returnValue = UIMLElementFactory.createReturnValue(handler);
				if (reused) {
					added.add(returnValue);
				}
				
				String partName = returns.get(output);
				
				returnValue.setValue(output);
				
				returnValue.setPartName(partName);
			}
			
		} catch (ModelException e) {
			
			// A ModelException stops the command partway, and elements created before it are
			// removed from the model again.
			e.printStackTrace();
			undo();
		}
	}

	/**
	 * Removes what execute added.
	 */
	@Override
	public void undo() {
		try {
			for (UIMLElement element : added) {
				((UIMLElement) element.getParent()).remove(element);
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		// Clearing the list makes a second undo, or an undo after a failed execute, remove nothing
		// more.
		added.clear();
	}
}
