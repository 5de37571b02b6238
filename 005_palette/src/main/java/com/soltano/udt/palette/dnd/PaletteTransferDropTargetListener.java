/*
 * Base drop listener for palette drags onto a GEF viewer, using file transfers unless another
 * transfer is given. Subclasses supply the target request, which must be a DropTargetRequest. This
 * class keeps the request's location in step with the cursor and forces every drag-over to a copy.
 */
package com.soltano.udt.palette.dnd;

import com.soltano.udt.palette.request.DropTargetRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

public abstract class PaletteTransferDropTargetListener extends AbstractTransferDropTargetListener implements
	IPaletteDropTransferHelper
{
	public PaletteTransferDropTargetListener()
	{
		// Leaves the viewer null, so setViewer must be called before drags reach this listener.
		super( null, FileTransfer.getInstance() );
	}

	public PaletteTransferDropTargetListener( EditPartViewer viewer )
	{
		super( viewer, FileTransfer.getInstance() );
	}

	public PaletteTransferDropTargetListener( EditPartViewer viewer, Transfer transfer )
	{
		super( viewer, transfer );
	}

	protected void updateTargetRequest()
	{
		Point location = this.getDropLocation();
		// The cast fails unless createTargetRequest returned a DropTargetRequest.
		DropTargetRequest targetRequest = (DropTargetRequest) this.getTargetRequest();

		targetRequest.setLocation( location );
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Superclass override
	// //////////////////////////////////////////////////////////////////////////////////////////////

	public void setTransfer( Transfer transfer )
	{
		super.setTransfer( transfer );
	}

	public void setViewer( EditPartViewer viewer )
	{
		super.setViewer( viewer );
	}

	protected abstract Request createTargetRequest();

	protected void handleDragOver()
	{
		// Set before calling super so the request and feedback it computes see a copy, whatever
		// operation the user chose.
		this.getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	protected abstract Transfer getSupportedTransfer();
}
