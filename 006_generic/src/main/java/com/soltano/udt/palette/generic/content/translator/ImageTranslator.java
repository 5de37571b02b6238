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

public class ImageTranslator extends ContentTranslator<ImageTranslatorModel, Part>
{

    private static final String SOURCE = "g:image-src"; //$NON-NLS-1$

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
        // A missing property leaves an empty source. An existing property with a value gives that
        // value's string form.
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
        // The parent folder of the document path plus a separator. For example, /proj/ui/main.uiml
        // becomes /proj/ui/ on a Unix file system.
        translatedPath += new File(part.getDocument().getPath()).getParent() + File.separator;
        model.setRelativePath(translatedPath);
        try
        {
            // If the project lookup throws, the model keeps no project name and is still returned.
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
            // The "class properties" flag of the viewer is passed to each SetPropertyCommand.
            // Without a viewer it stays false.
            applyToClass = (Boolean) viewer.getProperty("class properties"); //$NON-NLS-1$
        }

        BatchCommand batchCommand = new BatchCommand(getModel());
        // Only edit parts whose model is a Part get a command. Other selected items are skipped
        // without notice.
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
            // Running the batch through the stack makes the whole change one undoable entry. With
            // no stack adapter, the built commands are never executed.
            stack.execute(batchCommand);
        }
    }
}
