/*
 * Reads and moves the location of UIML parts for a location field. getData parses the current
 * part's "g:location" string into a Point. setData works out how far that point must move and
 * applies the same shift to each selected item. Graphical edit parts are moved with GEF move
 * requests, and other items whose model is a Part get a rewritten location string. Every command
 * is gathered in one BatchCommand that runs on the workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPart;

public class LocationTranslator extends ContentTranslator<Point, Part>
{
    private static final String LOCATION = "g:location"; 
    
    @Override
    public Point getData()
    {
        return getLocation(getModel());
    }

    @Override
    public void setData(Point data)
    {
        // The shift comes from the current part's own location. For example, a current (30,40) and
        // a requested (50,45) give dx=20 and dy=5, and every other selected item moves by that
        // same amount.
        int dx = data.x - getData().x;
        int dy = data.y - getData().y;

        BatchCommand command = new BatchCommand(getModel());
        IWorkbenchPart workbenchPart = getWorkbenchPart();
        GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
        CommandStack stack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);

        Boolean applyToClass = false;

        if (viewer != null)
        {
            applyToClass = (Boolean) viewer.getProperty( "class properties" ); //$NON-NLS-1$
        }

        for (EditPart selectedItem : editParts)
        {
            if (selectedItem instanceof GraphicalEditPart)
            {
                ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
                // Top-level edit parts get the requested point minus 10 on each axis as their move
                // delta, not the dx/dy difference.
                if(selectedItem instanceof TopLevelEditPart) {
                	request.setMoveDelta(new org.eclipse.draw2d.geometry.Point(data.x - 10, data.y - 10));
                }else {
                	request.setMoveDelta(new org.eclipse.draw2d.geometry.Point(dx, dy));
                }
                // The edit part's own policy turns the request into the command added to the
                // batch.
                command.add(selectedItem.getCommand(request));
            }
            else if (selectedItem.getModel() instanceof Part)
            {
                Part part = (Part) selectedItem.getModel();
                // Non-graphical parts are moved in the model alone, by their stored location plus
                // the shift. For example, (5,5) with a shift of (20,5) is written back as the
                // string form of (25,10).
                Point pt = getLocation(part);
                pt.x += dx;
                pt.y += dy;
                String value = (String) ValueTranslator.getInstance().translate(pt, String.class);
                command.add(new SetPropertyCommand(part, LOCATION, value, applyToClass));
            }
        }

        if (stack != null)
        {
            // Executing through the stack makes the whole move one undoable entry. Without a
            // stack, nothing is moved.
            stack.execute(command);
        }
    }
    
    /**
     * The field is disabled as soon as any selected edit part counts as imported, and enabled for
     * an empty selection.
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
     * A missing property gives the origin (0,0). An existing one is converted from its string by
     * the shared ValueTranslator.
     */
    private Point getLocation(Part part)
    {
        Property property = null;
        try
        {
            property = part.getProperty(LOCATION);
        }
        catch (ModelException e)
        {
            e.printStackTrace();
        }

        if (property != null)
        {
            String value = (String) property.getValue();
            return (Point) ValueTranslator.getInstance().translate(value, Point.class);
        }

        return new Point(0, 0);
    }
}
