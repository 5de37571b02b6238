/*
 * Takes a screen Part out of a screen Node. If the Node then holds no part IDs, it moves the Node
 * from its parent up to the parent's parent. Undo reverses both steps.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

import java.util.List;

public class UnScreenCommand extends UDTCommand {

		private Node parent;
		private Node child;
		private UIMLElement newParent;
		private Part part_screen;
		
		public UnScreenCommand(Node parent, Node screenNode, Part part_screen){
			this.parent = parent;
			this.child = screenNode;
			this.part_screen = part_screen;
			newParent = null;
		}
		
		public void execute() {
			try {
				if(child != null && parent != null){
					child.removePart(part_screen);
					List l_remain_parts = child.getPartIDs();
					if(l_remain_parts != null){
						if(l_remain_parts.isEmpty()){
							// newParent stays null unless the Node is lifted, which tells undo
							// whether it must take the Node back from there.
							newParent = (UIMLElement) parent.getParent();
							if(newParent != null){
								parent.removeNode(child);
								newParent.add(child);							
							}
						}
					}
				}
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}

		public boolean canUndo() {
			return true;
		}

		public void undo() {
			try {
				if(newParent != null){
					newParent.remove(child);
				}
				// Skips re-adding when the Node never left its parent, that is, when parts
				// remained after the removal.
				if(child.getParent() != parent){
					parent.add(child);
				}
				child.addPart(part_screen);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
}
