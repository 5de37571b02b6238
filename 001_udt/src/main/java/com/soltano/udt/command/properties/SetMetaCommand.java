/*
 * Sets a named meta on a Part through the inherited setMeta; undo writes back the value the
 * inherited properties map holds for that name, and redo simply runs execute again.
 */
package com.soltano.udt.command.properties;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.MetaCommand;

public class SetMetaCommand extends MetaCommand {

	private Part part = null;
	private String metaName;
	private Object value;
	
	public SetMetaCommand(Part part, String metaName, Object value) {
		this.part = part;
		this.metaName = metaName;
		this.value = value;
	}
	
	public void execute() {
		super.execute();
		try {
			setMeta(metaName, value, part);
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void undo() {
		super.undo();
		// Read after super.undo() runs; with no entry for the name, null is passed to setMeta.
		Object oldValue = properties.get(metaName);
		try {
			setMeta(metaName, oldValue, part);
		} catch (ModelException ex) {
			ex.printStackTrace();
		}
	}
	
	public void redo() {
		execute();
	}

}
