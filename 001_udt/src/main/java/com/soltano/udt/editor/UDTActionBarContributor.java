/*
 * Builds the screen editor's Design menu and toolbar from two static arrays of action factories,
 * plus a fixed set of GEF retarget actions for match size, zoom, grid and snap. buildActions
 * registers one retarget action per id, and contributeToMenu and contributeToToolBar then fetch
 * those same actions by id through getAction, so an entry can only appear once buildActions has
 * registered an action under its id. declareGlobalActionKeys routes the workbench's edit commands
 * to the handlers the editor registers under the same ids.
 */
package com.soltano.udt.editor;

import com.soltano.udt.action.factory.UDTActionFactory;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * The action bar contributor of the screen editors: a "Design" menu and toolbar entries for the
 * retarget actions of UDTActionFactory, and the editor's handlers for the workbench's global edit
 * actions. The handlers are the actions the editor registers under the same ids.
 */
public class UDTActionBarContributor extends ActionBarContributor {

	/** The menu's actions in order; null separates groups. */
	private static final ActionFactory[] MENU = { UDTActionFactory.SETALIAS,
			UDTActionFactory.CHANGETOP, UDTActionFactory.ANIMATE, null,
			UDTActionFactory.MERGE, UDTActionFactory.SEPARATE, null,
			UDTActionFactory.MOVEFORWARD, UDTActionFactory.MOVEBACK,
			UDTActionFactory.MOVETOFRONT, UDTActionFactory.MOVETOBACK, null,
			UDTActionFactory.NUDGEUP, UDTActionFactory.NUDGEDOWN,
			UDTActionFactory.NUDGELEFT, UDTActionFactory.NUDGERIGHT,
			UDTActionFactory.TRAVERSE, null, UDTActionFactory.CREATECOMPOSITE,
			UDTActionFactory.REFRESH_COMPOSITE, UDTActionFactory.SYNCHRONIZE_COMPOSITES,
			UDTActionFactory.RESTOREBACKUP, null, UDTActionFactory.TOGGLEBORDER, UDTActionFactory.SCREENSHOT,
			UDTActionFactory.SHOWPROPERTIES, UDTActionFactory.SHOWOUTLINE };

	/** The toolbar's actions: those with an image. */
	private static final ActionFactory[] TOOLBAR = { UDTActionFactory.ANIMATE,
			UDTActionFactory.MERGE, UDTActionFactory.SEPARATE,
			UDTActionFactory.CREATECOMPOSITE, UDTActionFactory.RESTOREBACKUP,
			UDTActionFactory.TOGGLEBORDER, UDTActionFactory.SCREENSHOT };

	/**
	 * Each non-null MENU factory creates its action for this page's window, and the cast assumes
	 * every such factory yields a RetargetAction. Null entries mark group breaks, have no action,
	 * and are skipped here.
	 */
	protected void buildActions() {
		for (ActionFactory factory : MENU)
			if (factory != null)
				addRetargetAction((RetargetAction) factory.create(getPage().getWorkbenchWindow()));
		// The GEF actions are registered under their own ids, which contributeToMenu and
		// contributeToToolBar look up below.
		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		// Grid and snap are created as check-box retarget actions, so their menu entries show an
		// on/off state; their labels are given here.
		addRetargetAction(new RetargetAction(
				GEFActionConstants.TOGGLE_GRID_VISIBILITY, "Grid", IAction.AS_CHECK_BOX)); //$NON-NLS-1$
		addRetargetAction(new RetargetAction(GEFActionConstants.TOGGLE_SNAP_TO_GEOMETRY,
				"Snap to Geometry", IAction.AS_CHECK_BOX)); //$NON-NLS-1$
	}

	/**
	 * The workbench's own Edit menu entries run the editor's handlers for these ids.
	 */
	protected void declareGlobalActionKeys() {
		// Each id listed here is answered by the handler the active editor registers under that
		// same id.
		addGlobalActionKey(ActionFactory.UNDO.getId());
		addGlobalActionKey(ActionFactory.REDO.getId());
		addGlobalActionKey(ActionFactory.CUT.getId());
		addGlobalActionKey(ActionFactory.COPY.getId());
		addGlobalActionKey(ActionFactory.PASTE.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
	}

	/**
	 * Walks MENU in order, turning each null into a Separator and each other entry into its
	 * registered action. For example, the first group is alias, change top and animate, ending at
	 * the first null. The GEF entries are appended after one final separator.
	 */
	public void contributeToMenu(IMenuManager menuManager) {
		MenuManager menu = new MenuManager("Design"); //$NON-NLS-1$
		for (ActionFactory factory : MENU)
			if (factory == null)
				menu.add(new Separator());
			else
				menu.add(getAction(factory.getId()));
		menu.add(new Separator());
		menu.add(getAction(GEFActionConstants.MATCH_WIDTH));
		menu.add(getAction(GEFActionConstants.MATCH_HEIGHT));
		menu.add(getAction(GEFActionConstants.ZOOM_IN));
		menu.add(getAction(GEFActionConstants.ZOOM_OUT));
		menu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
		menu.add(getAction(GEFActionConstants.TOGGLE_SNAP_TO_GEOMETRY));
		// The Design menu is placed right after the workbench's Edit menu.
		menuManager.insertAfter(IWorkbenchActionConstants.M_EDIT, menu);
	}

	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Every TOOLBAR entry also appears in MENU, so each lookup finds an action that
		// buildActions registered; the two zoom buttons follow.
		for (ActionFactory factory : TOOLBAR)
			toolBarManager.add(getAction(factory.getId()));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
	}
}
