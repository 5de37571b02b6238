/*
 * Moves a Part one step forward in z-order and stops at the last index: with 5 children, 2 becomes
 * 3 and 4 stays 4.
 */
package com.soltano.udt.command.structural.zordering;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.EditPart;

public class MoveForwardCommand extends ZOrderCommand {

	
	public MoveForwardCommand(EditPart toBeRaised){
		super((Part)toBeRaised.getModel());
	}
	
	@Override
	public int getNewIndex(int currentIndex, int numChildren) {
		if(currentIndex == numChildren - 1)
			return currentIndex;
		return currentIndex + 1;
	}

}
