/*
 * Base for the z-order commands. execute finds the Part's index among its parent's parts and asks
 * the subclass for a target index from that index and the child count. It then removes the Part
 * and reinserts it there within one batch.
 */
package com.soltano.udt.command.structural.zordering;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;

import java.util.List;

public abstract class ZOrderCommand extends UDTCommand {
		
		private Part part;
		/**
		 * The index to return to on undo. execute sets it to the index before the move, and undo
		 * swaps it with the current index.
		 */
		private int zIndex;
		
		public ZOrderCommand(Part part){
			this.part = part;
		}
		
		public abstract int getNewIndex(int currentIndex, int numChildren);
		
		@Override
		public void execute() {
			Part parent = (Part)part.getParent();
			UIMLDocument doc = (UIMLDocument)parent.getDocument();
			try {
				doc.beginBatch();
				List children = parent.getParts();
				this.zIndex = children.indexOf(part);
				int numChildren = children.size();
				int newzIndex = getNewIndex(zIndex, numChildren);
				parent.remove(part);
				parent.addPart(part, newzIndex);
			} catch (ModelException e) {
				e.printStackTrace();
			} finally{
				doc.commitBatch();
			}
		}
		
		@Override
		public void undo(){
			INode parent = part.getParent();
			List children = parent.getChildren(Part.class);
			int index = children.indexOf(part);
			int newzIndex = zIndex;
			zIndex = index;
			try {
				parent.remove(part);
				parent.add(part, newzIndex);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
}
