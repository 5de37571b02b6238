package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.meta.ToggleShowAtStartupCommand;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.navigator.screen.ScreenThumbnail;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class handles the setting of whether a screen should be shown at startup
 */
public class ShowAtStartupAction extends NavigatorAction {
    /** String version of TRUE */
    private static final String TRUE = Boolean.toString(true);
    /** Text for this action */
    private static final String TEXT = "Toggle show at startup";
    /** Tooltip for this action */
    private static final String TOOLTIP =
            "Choose whether this screen is visible when the generated application is run";

    /**
     * The constructor
     */
    public ShowAtStartupAction(NavigatorView view) {
        super(view);

        ImageDescriptor image = UDTImages
                .getImageDescriptor("IMG_STARTUP_SCREEN");

        setImageDescriptor(image);
        setText(TEXT);
        setToolTipText(TOOLTIP);
    }

    /**
     * This action is valid if all the selected thumbnails are ScreenThumbnails
     * 
     * @see com.soltano.core.navigator.NavigatorAction#calculateEnabled()
     */
    protected boolean calculateEnabled() {
        List<Object> selection = getSelectedObjects();

        // An empty selection disables the action.
        if (selection.isEmpty()) {
            return false;
        }
        for (int i = 0; i < selection.size(); i++) {
            if (!(selection.get(i) instanceof ScreenThumbnail)) {
                return false;
            }
        }

        return true;
    }

    /**
     * This action is checked if all the selected screens are shown at startup
     * 
     * @see com.soltano.core.navigator.NavigatorAction#isChecked()
     */
    public boolean isChecked() {
        // Being enabled guarantees that every selected object is a ScreenThumbnail, so the casts
        // below cannot fail on the selection type.
        if (isEnabled()) {
            List<Object> thumbs = getSelectedObjects();

            for (int i = 0; i < thumbs.size(); i++) {
                Part part = (Part) ((ScreenThumbnail) thumbs.get(i)).getModel();

                if (!WorkbenchHelper.getInstance().getDocHelper()
                        .isScreenShownAtStartup(part)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs this action with a CommandStack
     */
    protected void runWithStack() {
        List<Object> thumbs = getSelectedObjects();
        // All the toggles go into one compound command, so the whole selection is executed as a
        // single command.
        CompoundCommand batch = new CompoundCommand();

        for (int i = 0; i < thumbs.size(); i++) {
            Part part = (Part) ((ScreenThumbnail) thumbs.get(i)).getModel();
            // Each part is flipped on its own rather than set to a common value, so a mixed
            // selection stays mixed, only inverted.
            batch.add(new ToggleShowAtStartupCommand(part));
        }

        execute(batch);
    }

    /**
     * Runs this action without a command stack
     */
    protected void runWithoutStack() {
        List<Object> thumbs = getSelectedObjects();

        try {
            for (int i = 0; i < thumbs.size(); i++) {
                Part part = (Part) ((ScreenThumbnail) thumbs.get(i)).getModel();
                // A ModelException stops the loop, leaving later parts untouched while earlier
                // ones stay toggled and saved.
                toggle(part);

                // The document is saved once for each selected part, even when several parts share
                // a document.
                WorkbenchHelper.getInstance().getDocHelper().saveDocument(
                        part.getDocument(), new NullProgressMonitor());
            }
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the show at startup status for the given Part
     * 
     * @param part The Part to toggle
     */
    public void toggle(Part part) throws ModelException {
        UIMLDocument doc = part.getDocument();

        try {
            // commitBatch sits in finally, so the batch is always closed, even when a
            // ModelException is thrown.
            doc.beginBatch();

            // The presence of this meta is the flag: if it exists it is removed, and if it is
            // absent it is created with content "true".
            Meta meta = part.getMeta("show at startup");

            if (meta == null) {
                meta = UIMLElementFactory.createMeta(part);
                meta.setName("show at startup");
                meta.setContent(TRUE);
            } else {
                part.removeMeta(meta);
            }
        } finally {
            doc.commitBatch();
        }
    }
}
