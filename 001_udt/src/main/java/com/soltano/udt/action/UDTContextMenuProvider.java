package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.editpolicy.aura.AuraExtender;
import com.soltano.udt.editpolicy.aura.AuraManager;
import com.soltano.udt.palette.action.IPaletteAction;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Context Menu Provider for the application. Builds the editor's context
 * menu from the registered actions and the context menu extensions.
 * 
 */
public class UDTContextMenuProvider extends ContextMenuProvider {

    /**
     * Id of the UDTContextMenu.
     */
    public static final String EXTENSION_CONTEXT_MENU =
            "com.soltano.udt.ContextMenuAction"; //$NON-NLS-1$
    /**
     * The Action Registry for this ContextMenuProvider
     */
    private ActionRegistry actionRegistry = null;

    /**
     * Constructor
     * 
     * @param viewer
     *            The EditPartViewer that the context menu will be associated
     *            to.
     * @param registry
     *            It's ActionRegistry
     */
    public UDTContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
        super(viewer);

        actionRegistry = registry;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface
     * .action.IMenuManager)
     */
    public void buildContextMenu(IMenuManager menu) {
        // Groups must exist before appendToGroup, which throws IllegalArgumentException for an
        // unknown group id.
        GEFActionConstants.addStandardActionGroups(menu);

        // An action missing from the registry is skipped rather than causing a failure.
        IAction cut = actionRegistry.getAction(ActionFactory.CUT.getId());
        IAction copy = actionRegistry.getAction(ActionFactory.COPY.getId());
        IAction paste = actionRegistry.getAction(ActionFactory.PASTE.getId());
        IAction delete = actionRegistry.getAction(ActionFactory.DELETE.getId());

        if (cut != null)
            menu.appendToGroup(GEFActionConstants.GROUP_COPY, cut);
        if (copy != null)
            menu.appendToGroup(GEFActionConstants.GROUP_COPY, copy);
        if (paste != null)
            menu.appendToGroup(GEFActionConstants.GROUP_COPY, paste);
        if (delete != null)
            menu.appendToGroup(GEFActionConstants.GROUP_COPY, delete);

        // The call order fixes the separator order, and each group must be added before anything
        // is appended to it.
        addViewActions(menu);
        addMiscActions(menu);
        addZOrderingActions(menu);
        addAlignmentActions(menu);
        addContentActions(menu);
        addPaletteActions(menu);

        // Extension groups that do not yet exist are added after this marker, since menu.add
        // appends at the end.
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

        addExtensionActions(menu);

        addAuraActions(menu);
    }

    /**
     * Pulls the different aura extensions and adds their actions to the
     * context menu.
     * 
     * @param menu
     */
    private void addAuraActions(IMenuManager menu) {

        // Separator
        menu
                .add(new Separator(UDTActionConstants.AURA_VIEW));

        // get the aura extensions
        for (AuraExtender auraExtender : AuraManager.getInstance().getAllAuraExtensions()) {
            // Auras are looked up by extension id, which ToggleAuraAction also uses as its action
            // id.
            IAction action = actionRegistry.getAction(auraExtender.getId());

            // Disabled actions are left out of the menu rather than shown greyed.
            if (action != null && action.isEnabled())
                menu.appendToGroup(
                        UDTActionConstants.AURA_VIEW, action);
        }
    }

    /**
     * Adds the GEF View related actions to the context menu.
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    private void addViewActions(IMenuManager menu) {
        menu.add(new Separator(UDTActionConstants.GROUP_VIEW));
    }

    /**
     * Adds actions to the Miscellaneous action group to the provided IMenuManager
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    private void addMiscActions(IMenuManager menu) {
        menu.add(new Separator(UDTActionConstants.GROUP_MISC));
    }

    /**
     * Adds actions to the Content Editors action group to the provided
     * IMenuManager
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    public void addContentActions(IMenuManager menu) {
        menu.add(new Separator(UDTActionConstants.GROUP_CONTENT));

        // Every enabled ContentEditorAction is listed first, in registry iteration order, followed
        // by the fixed actions below.
        Iterator i = actionRegistry.getActions();

        while (i.hasNext()) {
            Object object = i.next();

            if (object instanceof ContentEditorAction) {
                ContentEditorAction action = (ContentEditorAction) object;

                if (action.isEnabled())
                    menu.appendToGroup(UDTActionConstants.GROUP_CONTENT,
                            action);
            }
        }

        IAction setAlias =
                actionRegistry.getAction(UDTActionFactory.SETALIAS.getId());

        if (setAlias != null && setAlias.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT, setAlias);
        }

        IAction changeTop =
                actionRegistry.getAction(UDTActionFactory.CHANGETOP.getId());

        if (changeTop != null && changeTop.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT,
                    changeTop);
        }

        IAction merge =
                actionRegistry.getAction(UDTActionFactory.MERGE.getId());

        if (merge != null && merge.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT, merge);
        }

        IAction separate =
                actionRegistry.getAction(UDTActionFactory.SEPARATE.getId());

        if (separate != null && separate.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT, separate);
        }

        IAction createComposite =
                actionRegistry.getAction(UDTActionFactory.CREATECOMPOSITE.getId());

        if (createComposite != null && createComposite.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT,
                    createComposite);
        }

        IAction showProperties =
                actionRegistry.getAction(UDTActionFactory.SHOWPROPERTIES.getId());

        if (showProperties != null && showProperties.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT,
                    showProperties);
        }

        IAction showOutline =
                actionRegistry.getAction(UDTActionFactory.SHOWOUTLINE.getId());

        if (showOutline != null && showOutline.isEnabled()) {
            menu.appendToGroup(UDTActionConstants.GROUP_CONTENT, showOutline);
        }
    }

    /**
     * Adds actions to the Palette action group to the provided
     * IMenuManager
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    public void addPaletteActions(IMenuManager menu) {
        menu.add(new Separator(UDTActionConstants.GROUP_PALETTE));

        Iterator i = actionRegistry.getActions();

        while (i.hasNext()) {
            Object object = i.next();

            // Palette actions are matched by interface, so any registered IPaletteAction appears
            // whenever it is enabled.
            if (object instanceof IPaletteAction) {
                IAction action = (IAction) object;

                if (action.isEnabled())
                    menu.appendToGroup(UDTActionConstants.GROUP_PALETTE,
                            action);
            }
        }
    }

    /**
     * Adds the Z-Ordering group separator to the provided IMenuManager
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    public void addZOrderingActions(IMenuManager menu) {

        menu.add(new Separator(UDTActionConstants.GROUP_ALIGNMENT));
    }

    /**
     * Adds actions to the Alignment action group to the provided
     * IMenuManager
     * 
     * @param menu
     *            The IMenuManager to add the action groups to.
     */
    public void addAlignmentActions(IMenuManager menu) {

        menu.add(new Separator(UDTActionConstants.GROUP_ALIGNMENT));
        // MenuManager for the Alignment sub-menu
        MenuManager alignMM = new MenuManager("Alignment"); //$NON-NLS-1$

        menu.appendToGroup(UDTActionConstants.GROUP_ALIGNMENT,
                alignMM);

        // Look up for the Alignment context menu items
        IAction actionAlignLeft =
                actionRegistry.getAction(GEFActionConstants.ALIGN_LEFT);
        IAction actionAlignCenter =
                actionRegistry.getAction(GEFActionConstants.ALIGN_CENTER);
        IAction actionAlignRight =
                actionRegistry.getAction(GEFActionConstants.ALIGN_RIGHT);
        IAction actionAlignTop =
                actionRegistry.getAction(GEFActionConstants.ALIGN_TOP);
        IAction actionAlignMiddle =
                actionRegistry.getAction(GEFActionConstants.ALIGN_MIDDLE);
        IAction actionAlignBottom =
                actionRegistry.getAction(GEFActionConstants.ALIGN_BOTTOM);

        if (actionAlignLeft != null && actionAlignLeft.isEnabled())
            alignMM.add(actionAlignLeft);

        if (actionAlignCenter != null && actionAlignCenter.isEnabled())
            alignMM.add(actionAlignCenter);

        if (actionAlignRight != null && actionAlignRight.isEnabled())
            alignMM.add(actionAlignRight);

        if (actionAlignTop != null && actionAlignTop.isEnabled())
            alignMM.add(actionAlignTop);

        if (actionAlignMiddle != null && actionAlignMiddle.isEnabled())
            alignMM.add(actionAlignMiddle);

        if (actionAlignBottom != null && actionAlignBottom.isEnabled())
            alignMM.add(actionAlignBottom);

        MenuManager orderingMM = new MenuManager("Ordering"); //$NON-NLS-1$
        menu.appendToGroup(UDTActionConstants.GROUP_ALIGNMENT,
                orderingMM);
        orderingMM.setVisible(true);

        IAction moveBack =
                actionRegistry.getAction(UDTActionFactory.MOVEBACK.getId());

        if (moveBack != null)
            orderingMM.add(moveBack);

        IAction moveFront =
                actionRegistry.getAction(UDTActionFactory.MOVEFORWARD.getId());

        if (moveFront != null)
            orderingMM.add(moveFront);

        IAction moveToBack =
                actionRegistry.getAction(UDTActionFactory.MOVETOBACK.getId());

        if (moveToBack != null)
            orderingMM.add(moveToBack);

        IAction moveToFront =
                actionRegistry.getAction(UDTActionFactory.MOVETOFRONT.getId());

        if (moveToFront != null)
            orderingMM.add(moveToFront);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.ContextMenuProvider#getId()
     */
    public String getId() {
        return "com.soltano.udt.action.UDTContextMenuProvider";
    }

    /**
     * Adds all the actions created through extensions of the
     * com.soltano.udt.ContextMenuAction extension point to the provided
     * MenuManager. Splits the actions into respective groups if necessary.
     * 
     * @param menu
     *            The IMenuManager to add the actions to.
     */
    private void addExtensionActions(IMenuManager menu) {
        // Each menu build reads the extension registry and instantiates every contributed
        // generator anew.
        IExtensionRegistry registery = Platform.getExtensionRegistry();
        IExtensionPoint point = registery.getExtensionPoint(EXTENSION_CONTEXT_MENU);
        IExtension[] extensions = point.getExtensions();
        String orderingGroup = null;

        for (int i = 0; i < extensions.length; i++) {
            IExtension extension = extensions[i];
            IConfigurationElement[] ces = extension.getConfigurationElements();

            for (int j = 0; j < ces.length; j++) {
                IConfigurationElement element = ces[j];

                try {
                    // The "action" attribute names a class implementing IActionGenerator. It only
                    // supplies an id and a group; the menu shows the action already registered
                    // under that id.
                    IActionGenerator action =
                            (IActionGenerator) element.createExecutableExtension("action"); //$NON-NLS-1$

                    // The registered action must be a SelectionAction, or this cast throws.
                    SelectionAction generatedAction =
                            (SelectionAction) actionRegistry.getAction(action.getID());
                    orderingGroup = action.getGroup();

                    if (generatedAction != null) {
                        if (generatedAction.isEnabled()) {
                            try {

                                menu.appendToGroup(orderingGroup,
                                        generatedAction);

                            } catch (IllegalArgumentException e) {

                                // Group does not exist, so add the group first
                                // then append to it.
                                menu.add(new Separator(orderingGroup));
                                // The group was unknown, so it is created at the end of the menu
                                // and the append is retried. Later extensions naming the same
                                // group reuse it.
                                menu.appendToGroup(orderingGroup,
                                        generatedAction);
                            }
                        }
                    }
                } catch (CoreException e) {
                    // A failing extension is reported and skipped, and the remaining ones still
                    // load.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disposes of this UDTContextMenuProvider.
     * 
     */
    public void dispose() {
        super.dispose();
        this.actionRegistry = null;
        // Dropping the registry and viewer references lets them be collected after the menu is
        // gone.
        this.setViewer(null);
    }
}
