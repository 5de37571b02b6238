package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

import java.util.Map;

/**
 * Writes properties on a child already in place without moving it; all writes form one batch.
 */
public class AbsoluteConstraintCommand extends UDTCommand {

	private UIMLElement parent = null;
	private Part child = null;

	/**
	 * Constructs a AbsoluteConstraintCommand with the specified parent-child relationship.
	 * @param parent The parent.
	 * @param child The child.
	 * @param properties The properties to set on the child Part.
	 */
	public AbsoluteConstraintCommand(UIMLElement parent, Part child, Map<String, Object> properties) {
		this.parent = parent;
		this.child = child;
		this.properties = properties;
	}
	
	/**
	 * Always null.
	 */
	public String getErrorReason() {
		return null;
	}
	
	public void execute() {
		
		// Taken before the try so the finally block always commits the batch.
		UIMLDocument doc = parent.getDocument();
		
		try {
			// bulk changes
			doc.beginBatch();
			// write all the properties
			for (String key:properties.keySet()) {
				setProperty(key, properties.get(key), child);
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}
	
	/**
	 * Writes the entries of properties again, inside its own batch.
	 */
	public void undo() {
		
		UIMLDocument doc = parent.getDocument();
		
		try {
			// bulk changes
			doc.beginBatch();
			// change the properties
			for (String key:properties.keySet()) {
				setProperty(key, properties.get(key), child);
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}
	
	public void dispose() {
		parent = null;
		child = null;
		properties = null;
	}

}
