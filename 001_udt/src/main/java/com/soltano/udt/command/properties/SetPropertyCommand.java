/*
 * Sets one property on a Part, either by part class or by part name, and undo writes back the
 * value the inherited properties map holds under that property name.
 */
package com.soltano.udt.command.properties;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.UDTCommand;

public class SetPropertyCommand extends UDTCommand {

	private Part part;
	private String propName;
	private Object value;
	private boolean byClass = false;
	
	/**
	 * The three-argument form leaves byClass false, so writes go through setProperty.
	 */
	public SetPropertyCommand(Part part, String propName, Object value) {
		this.part = part;
		this.propName = propName;
		this.value = value;
	}
	
	public SetPropertyCommand(Part part, String propName, Object value, boolean byClass) {
		this.part = part;
		this.propName = propName;
		this.value = value;
		this.byClass = byClass;
	}
	
	public void execute() {
		
		super.execute();
		
		try {
			if (byClass)
				setPropertyByClass(propName, value, part);
			else
				setProperty(propName, value, part);
		} catch (ModelException ex) {
			ex.printStackTrace();
			// The failure is printed, not rethrown, so callers get no signal.
			return;
		}
		
	}
	
	public void undo() {
		
		super.undo();
		
		// get the old value
		Object oldValue = properties.get(propName);
		
		// write the old value to the appropriate location
		try {
			// Uses the same route as execute, so the old value goes back where the new one was
			// written.
			if (byClass)
				setPropertyByClass(propName, oldValue, part);
			else
				setProperty(propName, oldValue, part);
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
		
	}
	
	public void redo() {
		execute();
	}
	
}
