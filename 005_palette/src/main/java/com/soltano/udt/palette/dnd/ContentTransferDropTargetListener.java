/*
 * Turns a palette drag into a GEF request of type "content" that carries the dragged data and the
 * translator a subclass picks for turning it into a model. The parent listener's
 * updateTargetRequest fills in the drop location later.
 */
package com.soltano.udt.palette.dnd;

import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.request.DropTargetRequest;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.swt.dnd.Transfer;

public abstract class ContentTransferDropTargetListener<TData, TModel> extends PaletteTransferDropTargetListener
{
	public ContentTransferDropTargetListener()
	{
		super();
	}

	public ContentTransferDropTargetListener( EditPartViewer viewer )
	{
		super( viewer );
	}

	public ContentTransferDropTargetListener( EditPartViewer viewer, Transfer transfer )
	{
		super( viewer, transfer );
	}

	protected Request createTargetRequest()
	{
		DropTargetRequest request = new DropTargetRequest();
		ContentTranslator translator = getTranslator();
		// getData is read once here, when the request is created, not on each drag-over update.
		Object data = getData();

		request.setType( "content" );
		request.setTranslator( translator );
		request.setData( data );

		return request;
	}

	protected abstract ContentTranslator<TData, TModel> getTranslator();

	protected abstract TData getData();
}
