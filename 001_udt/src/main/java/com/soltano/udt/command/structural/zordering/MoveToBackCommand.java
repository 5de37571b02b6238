/*
 * Sends a Part to the back of its parent's z-order by always returning index 0.
 */
package com.soltano.udt.command.structural.zordering;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.EditPart;

public class MoveToBackCommand extends ZOrderCommand {

	
	public MoveToBackCommand(EditPart toBeRaised) {
		super((Part)toBeRaised.getModel());
	}

	@Override
	public int getNewIndex(int currentIndex, int numChildren) {
		return 0;
	}
}
