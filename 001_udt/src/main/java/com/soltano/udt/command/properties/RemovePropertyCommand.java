/*
 * Removes one property from a Part's available style, found by part class or by part id, and keeps
 * it so undo can add it back; model errors are printed rather than thrown.
 */
package com.soltano.udt.command.properties;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Style;
import com.soltano.udt.command.UDTCommand;

public class RemovePropertyCommand extends UDTCommand {

	private Part part = null;
	private String name = null;
	private Property property = null;
	private boolean byClass = false;
	
	public RemovePropertyCommand(Part part, String name, boolean byClass) {
		this.part = part;
		this.name = name;
		this.byClass = byClass;
	}
	
	public void execute() {
		try {
			// With no available style nothing is removed, and undo on a fresh command does
			// nothing.
			Style style = part.getAvailableStyle(false);
			if (style!=null) {
				// get the property
				if (byClass) {
					String partClass = part.getPartClass();
					property = style.getPropertyForPartClass(name, partClass);
				} else {
					String partName = part.getId();
					property = style.getPropertyForPartName(name, partName);
				}
				if (property!=null) {
					part.removeProperty(property);
				}
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void undo() {
		try {
			if (property!=null) {
				part.addProperty(property);
				property = null;
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void dispose() {
		part = null;
		name = null;
		property = null;
	}

}
