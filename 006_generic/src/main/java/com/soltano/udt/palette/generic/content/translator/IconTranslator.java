/*
 * Reads and writes the "g:image-src" property of UIML parts through an image dialog model. getData
 * fills an ImageTranslatorModel from the current part: the image source, the folder of the part's
 * document and the project id. setData sends the model's source to every selected edit part whose
 * model is a Part. These writes are gathered in one BatchCommand, which runs on the command stack
 * that the workbench part adapts to.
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

public class IconTranslator extends ContentTranslator<ImageTranslatorModel, Part>
{

    private static final String SOURCE = "g:icon";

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
        if (property != null)
        {
            Object value = property.getValue();
            if (value != null)
            {
                model.setImgSource(value.toString());
            }
        }
        else
        {
            model.setImgSource(""); //$NON-NLS-1$
        }
        String translatedPath = ""; //$NON-NLS-1$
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
            applyToClass = (Boolean) viewer.getProperty("class properties");
        }

        BatchCommand batchCommand = new BatchCommand(getModel());
        for (EditPart selectedItem : editParts)
        {
            if (!(selectedItem.getModel() instanceof Part))
            {
                continue;
            }

            Part part = (Part) selectedItem.getModel();
            batchCommand.add(new SetPropertyCommand(part, SOURCE, data.getImgSource(), applyToClass));
        }

        if (stack != null)
        {
            stack.execute(batchCommand);
        }
    }
}
