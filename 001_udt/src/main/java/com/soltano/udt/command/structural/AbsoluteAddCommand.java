package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

import java.util.Map;

/**
 * 
 * AbsoluteAddCommand.
 * 
 */
public class AbsoluteAddCommand extends UDTCommand {
	
	private UIMLElement parent = null;
	/**
	 * The child's parent before execute, or null; undo adds the child back there.
	 */
	private UIMLElement oldParent = null;
	private Part child = null;

	/**
	 * Constructs a AbsoluteAddCommand with the specified parent-child relationship.
	 * @param parent The parent.
	 * @param child The child.
	 * @param properties The properties to set on the child Part after it has been added to the parent.
	 */
	public AbsoluteAddCommand(UIMLElement parent, Part child, Map<String, Object> properties) {
		super();
		this.parent = parent;
		this.child = child;
		// Must be non-null, since execute and undo both iterate it.
		this.properties = properties;
	}
	
	public void execute() {
		
		// Taken before the try so the finally block can always commit the batch, even after a
		// ModelException.
		UIMLDocument doc = parent.getDocument();
		
		try {
			// bulk changes
			doc.beginBatch();
			// remember the parent
			oldParent = (UIMLElement)child.getParent();
			// do it
			parent.add(child);
			// write all the properties, not only that because the child has to
			// have the appropriate dimensions and this also gaurantees that
			// the object will be written to disk for placement of the correct
			// element of undo/redo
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
	 * Removes the child from the new parent and re-adds it to oldParent when there was one; with
	 * no old parent it stays detached.
	 */
	public void undo() {
		
		UIMLDocument doc = parent.getDocument();
		
		try {
			// bulk changes
			doc.beginBatch();
			// merely remove this element from the document
			parent.remove(child);
			// put it back where we found it to begin with
			if (oldParent!=null)
				oldParent.add(child);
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
