/*
 * Maps the horizontal and vertical text alignment properties of parts to an AlignmentModel and
 * back. Vertical alignment always uses g:verticalalign. Horizontal alignment uses
 * g:horizontalalign unless the vocabulary for the part's document base and part class does not
 * define it, in which case j:horizontalalignment is used, and getData and setData each repeat that
 * lookup. getData decodes the stored strings into Alignment constants. setData turns each selected
 * Part's chosen alignments into SetPropertyCommands collected in one BatchCommand and executed on
 * the workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.propertybar.model.AlignmentModel;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class TextAlignmentTranslator extends ContentTranslator<AlignmentModel, Part> {

    private final static String VERTICAL = "g:verticalalign";
    private final static String HORIZONTAL = "g:horizontalalign";
    private final static String jHORIZONTAL = "j:horizontalalignment";

    @Override
    public AlignmentModel getData() {
        Part part = getModel();
        AlignmentModel model = new AlignmentModel();

        try {
            // Fall back to the j: property when the vocabulary lacks the generic one
            String horizontalAlign = HORIZONTAL;
            try {
                // The document base serves as the vocabulary version key; if the lookup throws,
                // the generic property name is kept.
                String version = part.getDocument().getBase();
                if (VocabularyService.getInstance().getPartProperty(version, part.getPartClass(),
                        HORIZONTAL) == null) {
                    horizontalAlign = jHORIZONTAL;
                }
            } catch (ModelException e) {
                e.printStackTrace();
            }

            Property horizontalProperty = part.getProperty(horizontalAlign);
            Property verticalProperty = part.getProperty(VERTICAL);

            if (horizontalProperty != null) {
                String horizontal = (String) horizontalProperty.getValue();
                // A missing or empty value leaves the horizontal alignment unset. H_CENTER is
                // matched by its generic name, and any other string must equal an Alignment
                // constant name exactly, because valueOf throws IllegalArgumentException otherwise
                // and that exception is not caught here.
                if (horizontal != null && !horizontal.equals("")) {
                	if(horizontal.equals(AlignmentModel.Alignment.H_CENTER.getGenericName())) {
                		model.setHorizontal(AlignmentModel.Alignment.H_CENTER);
                	} else {
                		model.setHorizontal(AlignmentModel.Alignment.valueOf(horizontal));
                	}
                }
            }
            if (verticalProperty != null) {
                String vertical = (String) verticalProperty.getValue();
                // Same decoding as for the horizontal axis, with V_CENTER matched by its generic
                // name.
                if (vertical != null && !vertical.equals("")) {
                	if(vertical.equals(AlignmentModel.Alignment.V_CENTER.getGenericName())) {
                		model.setVertical(AlignmentModel.Alignment.V_CENTER);
                	} else {
                		model.setVertical(AlignmentModel.Alignment.valueOf(vertical));
                	}
                }
            }

        } catch (ModelException e) {
            e.printStackTrace();
        }

        return model;
    }

    @Override
    public void setData(AlignmentModel model) {
        BatchCommand batch = new BatchCommand(getModel());

        IWorkbenchPart part = getWorkbenchPart();

        for (EditPart editPart : (List<EditPart>) (List) editParts) {
            Object editModel = editPart.getModel();
            if (editModel instanceof Part) {
                Part part2 = (Part) editModel;

                // The viewer flag is read again for each part; it is false when no GraphicalViewer
                // adapter exists.
                Boolean isOnClass = false;

                GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
                if (viewer != null) {
                    isOnClass = (Boolean) viewer.getProperty("class properties");
                }

                AlignmentModel.Alignment vertical = model.getVertical();
                AlignmentModel.Alignment horizontal = model.getHorizontal();

                // A null alignment means that axis is left as it is, so no command is added for
                // it.
                if (vertical != null) {
                    String val = vertical.getGenericName();
                    SetPropertyCommand cmd = new SetPropertyCommand(part2, VERTICAL, val, isOnClass);
                    batch.add(cmd);
                }
                // The name is resolved for each part because that part's document base and class
                // decide whether the vocabulary knows g:horizontalalign.
                String horizontalAlign = HORIZONTAL;
                try {
                    String version = part2.getDocument().getBase();
                    if (VocabularyService.getInstance().getPartProperty(version, part2.getPartClass(),
                            HORIZONTAL) == null) {
                        horizontalAlign = jHORIZONTAL;
                    }
                } catch (ModelException e) {
                    e.printStackTrace();
                }
                if (horizontal != null) {
                    String val = horizontal.getGenericName();
                    SetPropertyCommand cmd = new SetPropertyCommand(part2, horizontalAlign, val, isOnClass);
                    batch.add(cmd);
                }
            }
        }
        // If there is no CommandStack adapter, the batch is dropped without running.
        CommandStack stack = (CommandStack) part.getAdapter(CommandStack.class);
        if (stack != null) {
            stack.execute(batch);
        }

    }
}
