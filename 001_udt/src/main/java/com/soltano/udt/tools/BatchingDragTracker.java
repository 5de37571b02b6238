package com.soltano.udt.tools;

import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * A drag tracker whose move (or reparent) runs as one batch of the dragged part's document, so
 * the document reports a single change for all moved parts.
 */
public class BatchingDragTracker extends DragEditPartsTracker {

	public BatchingDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	protected Command getCommand() {
		return batch(getSourceEditPart(), super.getCommand());
	}

	/**
	 * Wraps the command in a BatchCommand on the part's model; a missing command stays missing.
	 */
	static Command batch(EditPart part, Command command) {
		if (command == null)
			return null;
		BatchCommand batch = new BatchCommand((UIMLElement) part.getModel());
		batch.add(command);
		return batch;
	}
}
