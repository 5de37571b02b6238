/*
 * Reads and writes the g:strokeWidth property for the property bar's border controls. getData
 * builds a BorderModel from the current model Part, starting from style "Line" and width "1" and
 * replacing the width when the part has the property. setData puts the chosen width on every
 * selected edit part whose model is a Part, collecting all the changes in one BatchCommand that
 * runs on the workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class StrokeWidthTranslator extends ContentTranslator<BorderModel, Part> {

    private final static String BORDER_WIDTH = "g:strokeWidth";

    @Override
    public BorderModel getData() {
        Part part = getModel();
        BorderModel model = new BorderModel();
        // These defaults stand when the part has no g:strokeWidth property or the lookup throws;
        // only the width is ever overwritten from the part.
        model.setBorderStyle("Line");
        model.setBorderWidth("1");

        Property borderWidthProperty = null;
        try {
            borderWidthProperty = part.getProperty(BORDER_WIDTH);
        } catch (ModelException e) {
            e.printStackTrace();
        }

        if (borderWidthProperty != null){
            model.setBorderWidth((String)borderWidthProperty.getValue());
        }

        return model;
    }

    @Override
    public void setData(BorderModel model) {
        IWorkbenchPart part = getWorkbenchPart();
        GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
        CommandStack stack = (CommandStack) part.getAdapter(CommandStack.class);
        // Passed to each SetPropertyCommand; it comes from the viewer's "class properties" flag
        // and stays false when the workbench part has no GraphicalViewer adapter.
        Boolean isOnClass = false;

        if (viewer != null) {
            isOnClass = (Boolean) viewer.getProperty("class properties");
        }

        BatchCommand batch = new BatchCommand(getModel());

        // The raw-List double cast reads the inherited selection list as EditParts; entries whose
        // model is not a Part are skipped below.
        List<EditPart> editParts = (List<EditPart>) (List) this.editParts;
        for (EditPart editPart : editParts) {
            if (editPart.getModel() instanceof Part) {
                Part part2 = (Part) editPart.getModel();
                SetPropertyCommand cmd = new SetPropertyCommand(part2, BORDER_WIDTH, model.getBorderWidth(),
                        isOnClass);
                batch.add(cmd);
            }
        }
        // Without a CommandStack adapter the batch is built but never executed, so no property
        // changes.
        if (stack != null) {
            stack.execute(batch);
        }
    }
}
