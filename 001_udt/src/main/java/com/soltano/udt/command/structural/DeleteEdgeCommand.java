/*
 * Removes a connecting Part (the edge) from its parent element and drops the edge's sibling source
 * link on one Part and its target link on another, inside one document batch. Undo re-adds the
 * edge and re-establishes both links the same way.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

public class DeleteEdgeCommand extends UDTCommand {
	
	private UIMLElement parent;
	private Part edge;
	private Part source;
	private Part target;
	
	public DeleteEdgeCommand(UIMLElement parent, Part edge, Part source, Part target) {
		this.parent = parent;
		this.edge = edge;
		this.source = source;
		this.target = target;
	}

	public void execute() {
		UIMLDocument doc = (UIMLDocument ) parent.getDocument();
		try {
			doc.beginBatch();
			parent.remove(edge);
			source.abolishSiblingSourceRelationship(edge);
			target.abolishSiblingTargetRelationship(edge);
		} catch (ModelException e) {
			e.printStackTrace();
		} finally{
			// commitBatch is in finally, so the batch opened by beginBatch is closed even when a
			// ModelException stops the steps midway.
			doc.commitBatch();
		}
	}
	
	public void undo(){
		UIMLDocument doc = (UIMLDocument) parent.getDocument();
		try {
			doc.beginBatch();
			parent.add(edge);
			source.establishSiblingSourceRelationship(edge);
			target.establishSiblingTargetRelationship(edge);
		} catch (ModelException e) {
			e.printStackTrace();
		}finally{
			doc.commitBatch();
		}
	}
}
