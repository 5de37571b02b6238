/*
 * Reads and writes the fill image of 2D UIML parts. The image lives in "g:fillSource", and
 * "g:fillType" must name an image or texture fill for the image to apply. getData builds an
 * ImageTranslatorModel from the current part's fill source, document folder and project id.
 * setData updates every selected Part and first switches its fill type to FILL_IMAGE when the type
 * is neither of the two image-based fills. All commands go into one BatchCommand that runs on the
 * workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.ui.dialog.image.ImageTranslatorModel;

import java.io.File;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 2D imageSource translator
 */
public class ImageTranslator2D extends ContentTranslator<ImageTranslatorModel, Part>
{

    private static final String SOURCE = "g:fillSource";//$NON-NLS-1$
    private static final String FILL = "g:fillType";//$NON-NLS-1$
    /**
     * The only two fill types under which a fill source is kept as is. Any other type is replaced
     * by FILL_IMAGE when a source is set.
     */
    private static final String FILL_IMAGE = "FILL_IMAGE";//$NON-NLS-1$
    private static final String FILL_TEXTURE = "FILL_TEXTURE";//$NON-NLS-1$

    @Override
    public ImageTranslatorModel getData()
    {
        Part part = getModel();
        Property property = null;
        try
        {
            property = part.getProperty(SOURCE);
        }
        catch (ModelException e)
        {
            e.printStackTrace();
        }
        ImageTranslatorModel model = new ImageTranslatorModel();
        // Unlike the other image translators, a property whose value is null also gives an empty
        // source here.
        if (property != null && property.getValue() != null)
        {
            model.setImgSource(property.getValue().toString());
        }
        else
        {
            model.setImgSource(""); //$NON-NLS-1$
        }

        String translatedPath = ""; //$NON-NLS-1$
        // The folder of the document file with a trailing separator. For example,
        // /proj/ui/main.uiml gives /proj/ui/.
        translatedPath += new File(part.getDocument().getPath()).getParent() + File.separator;
        model.setRelativePath(translatedPath);
        try
        {
            model.setProjectName(part.getDocument().getProject().getId());
        }
        catch (ModelException e)
        {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void setData(ImageTranslatorModel data)
    {
        IWorkbenchPart workbenchPart = getWorkbenchPart();
        GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
        CommandStack stack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);

        Boolean applyToClass = false;

        if (viewer != null)
        {
            // The viewer flag passed on to each SetPropertyCommand. It defaults to false when the
            // workbench part has no viewer.
            applyToClass = (Boolean) viewer.getProperty("class properties");//$NON-NLS-1$
        }
        BatchCommand batchCommand = new BatchCommand(getModel());
        for (EditPart selectedItem : editParts)
        {
            if (!(selectedItem.getModel() instanceof Part))
            {
                continue;
            }

            Part part = (Part) selectedItem.getModel();
            // An empty default means that a missing fill type, a null value or a failed lookup all
            // lead to the FILL_IMAGE switch below.
            String fillValue = ""; //$NON-NLS-1$
            Property property;
            try
            {
                property = part.getProperty(FILL);
                if (property != null && property.getValue() != null)
                {
                    fillValue = (String) property.getValue();
                }
            }
            catch (ModelException e)
            {
                e.printStackTrace();
            }

            // The fill-type command is added before the source command, so within the batch the
            // part becomes an image fill before it receives the image. For example, a part with
            // "FILL_COLOR" or no fill type gets both commands, while one with "FILL_TEXTURE" keeps
            // its type and only gets the new source.
            if (!fillValue.equals(FILL_IMAGE) && !fillValue.equals(FILL_TEXTURE))
            {
                batchCommand.add(new SetPropertyCommand(part, FILL, FILL_IMAGE, applyToClass));
            }
            batchCommand.add(new SetPropertyCommand(part, SOURCE, data.getImgSource(), applyToClass));
        }

        if (stack != null)
        {
            // The whole batch becomes one command-stack entry. It is not run when the workbench
            // part gives no stack.
            stack.execute(batchCommand);
        }
    }
}
