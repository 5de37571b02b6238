/*
 * Wraps Parts that share one parent in a newly created group Part, and can move them back out.
 * execute creates the group in one batch. A second batch sorts the selection into sibling order,
 * snapshots the parent's Part children into siblings, and moves each selected Part into the group.
 * Undo reads that snapshot to reinsert each Part at its former index.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.UDTCommand;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class Group2DCommand extends UDTCommand {

	UIMLElement oldParent;
	Vector<Part> parts;
	List<Part> siblings;

	public Group2DCommand(Vector<Part> parts) {
		this.parts = parts;
	}

	@Override
	public boolean canExecute() {
		UIMLElement p = null;
		// Any Part whose parent differs from the first Part's parent blocks execution; an empty
		// selection leaves p null and defers to the superclass.
		for (Part part : parts) {
			if (p == null) {
				p = ((UIMLElement) part.getParent());
			} else if (p != part.getParent()) {
				return false;
			}
		}
		return super.canExecute();
	}

	@Override
	public void execute() {

		oldParent = (UIMLElement) parts.get(0).getParent();
		try {

			Part newPartPart = null;
			try {
				oldParent.getDocument().beginBatch();
				newPartPart = UIMLElementFactory.createPart(oldParent);
				newPartPart.setPartClass("G:Group");
			} finally {
				oldParent.getDocument().commitBatch();
			}

			try {
				oldParent.getDocument().beginBatch();

				parts = reorderParts(parts);
				// The snapshot is taken before any removal, so undo can look up each Part's
				// original index.
				siblings = oldParent.getChildren(Part.class);
				for (Part part : parts) {
					oldParent.remove(part);
				}
				for (Part part : parts) {
					newPartPart.add(part);
				}
			} finally {
				oldParent.getDocument().commitBatch();
			}

		} catch (ModelException e) {
			e.printStackTrace();
		}

		super.execute();
	}

	/**
	 * Moves the parts out of the group back to their places among the siblings and removes the group.
	 */
	@Override
	public void undo() {
		try {
			oldParent.getDocument().beginBatch();
			Part group = (Part) parts.get(0).getParent();
			for (Part part : parts) {
				group.removePart(part);
				// parts is in sibling order, so the indexes rise: with siblings A,B,C,D and B and
				// D grouped, B goes back at 1, then D at 3.
				oldParent.add(part, siblings.indexOf(part));
			}
			oldParent.remove(group);
		} catch (ModelException e) {
			e.printStackTrace();
		} finally {
			oldParent.getDocument().commitBatch();
		}
	}
	
	// Returns the selected parts in the order they appear among the parent's children
	private Vector<Part> reorderParts(Vector<Part> selectedParts){
		// Used only for membership tests; Parts not found among oldParent's children are dropped
		// from the result.
		HashSet<Part> map = new HashSet();
		map.addAll(selectedParts);
		List siblings = oldParent.getChildren(Part.class);
		Vector<Part> parts = new Vector();
		for(int i = 0; i < siblings.size(); ++i){
			INode child = (INode)siblings.get(i);
			if(map.contains(child)){
				parts.add((Part)child);
			}
		}
		return parts;
	}

}
