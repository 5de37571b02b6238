/*
 * Brings a Part to the front by returning the last index, numChildren - 1, for example 4 of 5.
 */
package com.soltano.udt.command.structural.zordering;

import com.soltano.dom.uiml.Part;

import org.eclipse.gef.EditPart;

public class MoveToFrontCommand extends ZOrderCommand {

	public MoveToFrontCommand(EditPart toBeRaised) {
		super((Part)toBeRaised.getModel());
	}

	@Override
	public int getNewIndex(int currentIndex, int numChildren) {
		return numChildren - 1;
	}

}
