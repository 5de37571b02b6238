/*
 * Reads and writes the "g:strokeColor" property of UIML parts as a ColorModel. The value is kept
 * as the text "r,g,b". getData parses that text for the current part. setData formats the given
 * color the same way and sets it on every selected edit part whose model is a Part. All of these
 * writes form one BatchCommand on the workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.propertybar.model.ColorModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Stroke Color Translator
 */
public class StrokeColorTranslator extends ContentTranslator<ColorModel, UIMLElement>
{

    private static final String STROKE_COLOR = "g:strokeColor"; //$NON-NLS-1$

    @Override
    public ColorModel getData()
    {
        // The model is typed as a general UIMLElement but is cast to Part here. This method
        // therefore assumes the current model is a Part.
        Part part = (Part) getModel();
        ColorModel model = null;
        Property property = null;
        try
        {
            property = part.getProperty(STROKE_COLOR);
        }
        catch (ModelException e)
        {
            // A failed lookup is only logged. The method then returns null, just as it does for a
            // missing or empty property.
            System.out.println("[DEBUG] Couldn't get property! " + e); //$NON-NLS-1$
        }
        if (property != null && property.getValue() != null)
        {
            model = parseColor((String) property.getValue());
        }
        return model;
    }

    /**
     * The text must split on commas into exactly three fields, or the result is null. Each field
     * must be a plain integer, because parseInt rejects surrounding spaces. For example,
     * "255,128,0" parses, while "255, 128, 0" throws NumberFormatException.
     */
    private ColorModel parseColor(String rgb)
    {
        ColorModel cm = null;
        String[] tokens = rgb.split(","); //$NON-NLS-1$
        if (tokens.length == 3)
        {
            int r = Integer.parseInt(tokens[0]);
            int g = Integer.parseInt(tokens[1]);
            int b = Integer.parseInt(tokens[2]);

            cm = new ColorModel(r, g, b);
        }

        return cm;
    }

    @Override
    public void setData(ColorModel data)
    {
        int red = data.getRed();
        int green = data.getGreen();
        int blue = data.getBlue();
        // This writes the same format that parseColor reads. For example, red 255, green 128 and
        // blue 0 become "255,128,0".
        String colorString = "" + red + "," + green + "," + blue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        IWorkbenchPart workbenchPart = getWorkbenchPart();
        GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
        CommandStack stack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);

        Boolean applyToClass = false;

        if (viewer != null)
        {
            // When a viewer exists, its flag replaces the false default and is forwarded to each
            // SetPropertyCommand.
            applyToClass = (Boolean) viewer.getProperty("class properties"); //$NON-NLS-1$
        }

        BatchCommand batchCommand = new BatchCommand(getModel());
        for (EditPart selectedItem : editParts)
        {
            Object object = selectedItem.getModel();
            // Selected items that do not wrap a Part are skipped, so they keep their color.
            if (!(object instanceof Part))
            {
                continue;
            }

            Part part = (Part) object;

            batchCommand.add(new SetPropertyCommand(part, STROKE_COLOR, colorString, applyToClass));
        }

        if (stack != null)
        {
            // The colour changes on all selected parts form one undoable command-stack entry. They
            // are not run when no stack is available.
            stack.execute(batchCommand);
        }
    }
}
