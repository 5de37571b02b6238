/*
 * Draws one screen part in the navigator. It adds a startup marker when the document marks that
 * screen as shown at startup, and reports itself as being edited when the active interface editor
 * has that screen open.
 */
package com.soltano.udt.navigator.screen;

import com.soltano.core.ui.thumbnail.Thumbnail;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.images.UDTImages;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;

/**
 * A Thumbnail Subclass for UDT's Screen Navigator
 * 
 */
public class ScreenThumbnail extends Thumbnail {

    public ScreenThumbnail(Composite parent, int style, Object model) {
        super(parent, style, model);
    }

    /**
     * This method is invoked for rendering a status decoration on a screen
     * thumbnail instance.
     * 
     * @see com.soltano.core.ui.thumbnail.Thumbnail#renderStatusDecorations(org.eclipse.swt.graphics.GC)
     */
    protected void renderStatusDecorations(GC gc) {
        // Casting model to Part assumes a screen part, which is what the content provider maps to
        // this class.
        boolean atStartup = WorkbenchHelper.getInstance().getDocHelper().isScreenShownAtStartup((Part)model);
        if (atStartup) {
            gc.drawImage(UDTImages.getImage("IMG_STARTUP_SCREEN"), 5, 3);
        }
    }

    /**
     * @see com.soltano.core.ui.thumbnail.Thumbnail#isEditing()
     */
    public boolean isEditing() {
        IEditorPart editor = WorkbenchHelper.getInstance().getActiveEditor();
        if (editor instanceof InterfaceEditor) {
        	UDTEditor udtEditor = (UDTEditor) editor;
            // The editor's screen ID is looked up in its model's document, and the thumbnail
            // counts as editing only when that element equals its own model. Any other kind of
            // active editor gives false.
            UIMLElement screen = (UIMLElement) udtEditor.getModel()
                    .getDocument().getElement(udtEditor.getScreenID());
            return model.equals(screen);
        }
        return false;
    }
}
