package com.soltano.udt.action;

import com.soltano.udt.action.composite.DeleteCompositeAction;
import com.soltano.udt.action.composite.EditCompositeAction;

import org.eclipse.gef.ui.palette.PaletteContextMenuProvider;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;

/**
 * The Context Menu Provider for the Palette.
 * 
 */
public class UDTPaletteContextMenuProvider extends PaletteContextMenuProvider {

    /**
     * The workbench part that this provider will be providing actions for.
     * (Probably InterfaceEditor)
     */
    private IEditorPart editor = null;

    /**
     * Constructor for the Context Menu Provider.
     * 
     * @param viewer
     *            the PaletteViewer related to this action
     * @param part
     *            The workbench part that the context menu is associated to.
     */
    public UDTPaletteContextMenuProvider(PaletteViewer viewer, IEditorPart part) {
        super(viewer);

        this.editor = part;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.ui.palette.PaletteContextMenuProvider#buildContextMenu
     * (org.eclipse.jface.action.IMenuManager)
     */
    public void buildContextMenu(IMenuManager menu) {
        // The superclass adds the standard palette groups first; the misc separator goes after
        // them.
        super.buildContextMenu(menu);

        menu.add(new Separator(UDTActionConstants.GROUP_MISC));

        PaletteViewer paletteViewer = this.getPaletteViewer();

        // Fresh composite actions are built on each menu opening, so their enabled state reflects
        // the palette at that moment.
        IAction deleteCompositeAction =
                new DeleteCompositeAction(editor, paletteViewer);
        IAction editCompositeAction =
                new EditCompositeAction(paletteViewer, editor);

        // Disabled composite actions are omitted rather than shown greyed.
        if (deleteCompositeAction.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_MISC,
                    deleteCompositeAction);
        }

        if (editCompositeAction.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_MISC, editCompositeAction);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.ui.palette.PaletteContextMenuProvider#dispose()
     */
    public void dispose() {
        super.dispose();

        // The editor reference is released only after the superclass has disposed.
        this.editor = null;
    }
}
