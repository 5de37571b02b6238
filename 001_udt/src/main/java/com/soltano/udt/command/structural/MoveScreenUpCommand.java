/*
 * Moves a Part one slot earlier among its parent's children by removing it and reinserting it at
 * its old index minus one, for example from 3 to 2. Undo runs MoveScreenDownCommand on the same
 * Part.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.IEventManager;
import com.soltano.dom.IHandle;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

public class MoveScreenUpCommand extends UDTCommand {
	
	private Part part = null;

	public MoveScreenUpCommand(Part part) {
		this.part = part;
	}

	public void execute() {
		UIMLElement parent = (UIMLElement) part.getParent();
		IEventManager eventManager = part.getDocument().getEventManager();
		IHandle handle = eventManager.batchBegun();
		try {
			int index = parent.indexOf(part);
			parent.remove(part);
			parent.add(part, index - 1);
		} catch (ModelException e) {
			e.printStackTrace();
		} finally {
			// Ends the event batch begun above by discarding the events queued during the move.
			eventManager.discardQueuedEvents(handle);
		}
	}

	/**
	 * Moves the part back down to its slot.
	 */
	public void undo() {
		new MoveScreenDownCommand(part).execute();
	}
}
