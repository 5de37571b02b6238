/*
 * Removes a named meta from a Part and keeps the removed meta so undo can add it back; execute
 * must run before undo, and model errors are printed rather than thrown.
 */
package com.soltano.udt.command.properties;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.MetaCommand;

public class RemoveMetaCommand extends MetaCommand {

	private Part part = null;
	private String name = null;
	private Meta meta = null;
	
	public RemoveMetaCommand(Part part, String name) {
		this.part = part;
		this.name = name;
	}
	
	public void execute() {
		try {
			meta = part.getMeta(name);
			if (meta!=null)
				part.removeMeta(meta);
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void undo() {
		try {
			if (meta!=null) {
				part.addMeta(meta);
				// Clearing the stored meta makes a second undo do nothing until execute runs
				// again.
				meta = null;
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void dispose() {
		part = null;
		name = null;
		meta = null;
	}

}
