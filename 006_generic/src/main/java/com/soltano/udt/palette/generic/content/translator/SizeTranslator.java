/*
 * Reads and resizes UIML parts for a size field. getData prefers the live figure size of the
 * selected edit part that shows the current part, and otherwise falls back to the parsed "g:size"
 * property. setData sends a south-east resize request to each graphical edit part, so the top-left
 * corner stays put. For other items whose model is a Part, it writes the requested size as a
 * string. All commands are collected in one BatchCommand executed on the workbench part's command
 * stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.ui.IWorkbenchPart;

public class SizeTranslator extends ContentTranslator<Dimension, Part>
{
    private static final String SIZE = "g:size"; //$NON-NLS-1$
    
    @Override
    public Dimension getData()
    {
        return getSize(getModel());
    }

    @Override
    public void setData(Dimension data)
    {
        BatchCommand command = new BatchCommand(getModel());
        IWorkbenchPart workbenchPart = getWorkbenchPart();
        GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
        CommandStack stack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);

        Boolean applyToClass = false;

        if (viewer != null)
        {
            // The viewer's "class properties" flag only reaches the SetPropertyCommand branch.
            // Resize requests do not carry it.
            applyToClass = (Boolean) viewer.getProperty( "class properties" ); //$NON-NLS-1$
        }

        for (EditPart selectedItem : editParts)
        {
        	if(selectedItem instanceof GraphicalEditPart) {
        		 ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE);
                 request.setResizeDirection(PositionConstants.SOUTH_EAST);
                 // The delta is the requested size minus the figure's current size. For example, a
                 // figure of 100x50 and a request of 120x40 give (20,-10).
                 request.setSizeDelta(data.getDifference(((GraphicalEditPart) selectedItem).getFigure().getSize()));
                 command.add(selectedItem.getCommand(request));
        	}
            else if (selectedItem.getModel() instanceof Part)
            {
                Part part = (Part) selectedItem.getModel();
                // Non-graphical parts get the absolute requested size, not a delta, as the
                // ValueTranslator's string form of the Dimension.
                String value = (String) ValueTranslator.getInstance().translate(data, String.class);
                command.add(new SetPropertyCommand(part, SIZE, value, applyToClass));
            }
        }

        if (stack != null)
        {
            // The batch becomes one command-stack entry and is skipped when the workbench part has
            // no stack.
            stack.execute(command);
        }
    }
    
    /**
     * Resizing is disabled when any selected edit part counts as imported, and allowed for an
     * empty selection.
     */
    public boolean isEnabled()
    {
    	for(EditPart ep : this.editParts) {
    		if(isSelectionImported(ep)) {
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * The figure's size, when found, reflects what is drawn on screen. The stored property is only
     * read when no selected graphical edit part has this part as its model. Without either source,
     * the result is null.
     */
    private Dimension getSize(Part part)
    {
        for (EditPart ep : editParts)
        {
            if (ep.getModel() == part && ep instanceof GraphicalEditPart)
            {
                return ((GraphicalEditPart) ep).getFigure().getSize();
            }
        }

        Property property = null;
        try
        {
            property = part.getProperty(SIZE);
        }
        catch (ModelException e)
        {
            e.printStackTrace();
        }
        if (property != null)
        {
            String value = (String) property.getValue();

            return (Dimension) ValueTranslator.getInstance().translate(value, Dimension.class);
        }

        return null;
    }
}
