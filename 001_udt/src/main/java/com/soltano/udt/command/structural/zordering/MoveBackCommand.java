/*
 * Moves a Part one step back in its parent's z-order and stops at index 0, so 3 becomes 2 and 0
 * stays 0.
 */
package com.soltano.udt.command.structural.zordering;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.EditPart;

public class MoveBackCommand extends ZOrderCommand {

	public MoveBackCommand(EditPart toBeRaised){
		super((Part)toBeRaised.getModel());
	}

	@Override
	public int getNewIndex(int currentIndex, int numChildren){
		if(currentIndex == 0)
			return currentIndex;
		return currentIndex - 1;
	}
}
