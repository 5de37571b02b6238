/*
 * Static ActionFactory constants, each of which builds a RetargetAction for one UDT action ID. A
 * retarget action is a window-level menu or toolbar placeholder that forwards to whatever handler
 * the active part has registered under the same ID. Each ID here must therefore match the ID the
 * part's own action uses. The create methods only set labels, descriptions, tooltips, UDTImages
 * icons and an initial enabled state. Nothing here registers the action as a part listener, so it
 * follows the active part only if the caller adds it to the window's part service.
 */
package com.soltano.udt.action.factory;

import com.soltano.udt.action.AnimateAction;
import com.soltano.udt.action.MergeAction;
import com.soltano.udt.action.RestoreFromBackupAction;
import com.soltano.udt.action.ScreenshotAction;
import com.soltano.udt.action.SeparateAction;
import com.soltano.udt.action.ShowOutlineAction;
import com.soltano.udt.action.ShowPropertiesAction;
import com.soltano.udt.action.TraverseAction;
import com.soltano.udt.action.nudging.NudgeDownAction;
import com.soltano.udt.action.nudging.NudgeLeftAction;
import com.soltano.udt.action.nudging.NudgeRightAction;
import com.soltano.udt.action.nudging.NudgeUpAction;
import com.soltano.udt.action.zordering.MoveBackAction;
import com.soltano.udt.action.zordering.MoveForwardAction;
import com.soltano.udt.action.zordering.MoveToBackAction;
import com.soltano.udt.action.zordering.MoveToFrontAction;
import com.soltano.udt.images.UDTImages;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Holds the action factories that create the UDT's retargetable actions
 * 
 */
public class UDTActionFactory {

	/**
	 * Action that takes a screenshot
	 */
	public static final ActionFactory SCREENSHOT = new ActionFactory(
			ScreenshotAction.ID) {

		// Only this factory checks its window argument, throwing IllegalArgumentException for
		// null; the other create methods never read the window.
		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null)
				throw new IllegalArgumentException();

			RetargetAction action = new RetargetAction(getId(), "Screenshot");
			action.setToolTipText("Takes a Screenshot");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_CAMERA"));
			// This sets only the starting state. Once the action is following parts,
			// RetargetAction enables or disables it according to whether the active part supplies
			// a handler and whether that handler is enabled.
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * Action that sets the animation for the selected widget
	 */
	public static final ActionFactory ANIMATE = new ActionFactory(
			AnimateAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			// AS_PUSH_BUTTON makes this an ordinary push action, unlike the check box style that
			// TOGGLEBORDER uses.
			RetargetAction action = new RetargetAction(getId(), "Animation",
					IAction.AS_PUSH_BUTTON);
			action.setToolTipText("Set the Animation for the Selected Widget");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_ANIMATE"));
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * This action toggles showing borders around objects
	 * 
	 */

	public static final ActionFactory TOGGLEBORDER = new ActionFactory(
			"com.soltano.udt.action.ToggleBorderAction") {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			// AS_CHECK_BOX lets the retarget action show a checked state, which it mirrors from
			// the active handler so the button reflects that handler's toggle state.
			RetargetAction action = new RetargetAction(getId(),
					"Toggle Border", IAction.AS_CHECK_BOX);
			action.setToolTipText("Toggles Showing Borders Around Objects");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_TOGGLE_BORDER"));
			// A separate disabled image is supplied, so the greyed icon shown while no handler is
			// active comes from IMG_TOGGLE_BORDER_DISABLED and is not derived from the normal
			// icon.
			action
					.setDisabledImageDescriptor(UDTImages
							.getImageDescriptor("IMG_TOGGLE_BORDER_DISABLED"));
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * This action shows the Properties View
	 * 
	 */

	public static final ActionFactory SHOWPROPERTIES = new ActionFactory(
			ShowPropertiesAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			// setText below replaces the constructor label "Properties", so menus show "Show
			// Properties", while the description stays "Properties".
			RetargetAction action = new RetargetAction(getId(), "Properties",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Properties");
			action.setText("Show Properties");
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * This action shows the Outline View
	 * 
	 */

	public static final ActionFactory SHOWOUTLINE = new ActionFactory(
			ShowOutlineAction.ID) {

		// Same pattern as SHOWPROPERTIES: setText turns the label "Outline" into "Show Outline".
		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Outline",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Outline");
			action.setText("Show Outline");
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * Action that changes the top
	 * 
	 */
	public static final ActionFactory CHANGETOP = new ActionFactory(
			"com.soltano.udt.action.ChangeTopAction") {

		// The ID above is a literal, not an action class constant, so it must be kept equal by
		// hand to the ID the part registers its handler under. TOGGLEBORDER, CREATECOMPOSITE and
		// SETALIAS take their IDs the same way.
		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Top",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Top");
			action.setText("Change Top");
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * Action that allows to move forward the selected part
	 * 
	 */
	public static final ActionFactory MOVEFORWARD = new ActionFactory(
			MoveForwardAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			// setText turns the constructor label "Move Forward" into "Bring Forward", so the text
			// shown differs from the label given here. MOVETOFRONT does the same, turning "Move To
			// Front" into "Bring To Front".
			RetargetAction action = new RetargetAction(getId(), "Move Forward",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Bring Forward");
			action.setText("Bring Forward");
			action.setEnabled(true);
			return action;
		}

	};
	/**
	 * Action that allows to move back the selected part
	 * 
	 */
	public static final ActionFactory MOVEBACK = new ActionFactory(
			MoveBackAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Move Back",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Move Back");
			action.setText("Move Back");
			action.setEnabled(true);
			return action;
		}

	};
	/**
	 * Action that allows to move the selected part to the back
	 * 
	 */
	public static final ActionFactory MOVETOBACK = new ActionFactory(
			MoveToBackAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(),
					"Move To Back", IAction.AS_UNSPECIFIED);
			action.setDescription("Move To Back");
			action.setText("Move To Back");
			action.setEnabled(true);
			return action;
		}

	};
	/**
	 * Action that allows to move to front the selected part
	 * 
	 */
	public static final ActionFactory MOVETOFRONT = new ActionFactory(
			MoveToFrontAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(),
					"Move To Front", IAction.AS_UNSPECIFIED);
			action.setDescription("Bring To Front");
			action.setText("Bring To Front");
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * Action that groups the selected parts in a part
	 */
	public static final ActionFactory MERGE = new ActionFactory(
			MergeAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Group",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Group");
			action.setText("Group");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_MERGE"));
			// Like TOGGLEBORDER and CREATECOMPOSITE, the group action gets its own disabled image,
			// while SEPARATE below supplies only the enabled one.
			action
					.setDisabledImageDescriptor(UDTImages
							.getImageDescriptor("IMG_MERGE_DISABLED"));
			action.setEnabled(true);
			return action;
		}

	};
	/**
	 * Action that ungroups the selected part
	 */
	public static final ActionFactory SEPARATE = new ActionFactory(
			SeparateAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Ungroup",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Ungroup");
			action.setText("Ungroup");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_SEPARATE"));
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * The four nudge factories build bare retarget actions with only an ID and the constructor
	 * label. They set no icon, tooltip or description and make no explicit enabled call.
	 */
	public static final ActionFactory NUDGEUP = new ActionFactory(NudgeUpAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			return new RetargetAction(getId(), "Nudge Up",
					IAction.AS_UNSPECIFIED);
		}
	};

	public static final ActionFactory NUDGEDOWN = new ActionFactory(NudgeDownAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			return new RetargetAction(getId(), "Nudge Down",
					IAction.AS_UNSPECIFIED);
		}
	};

	public static final ActionFactory NUDGELEFT = new ActionFactory(NudgeLeftAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			return new RetargetAction(getId(), "Nudge Left",
					IAction.AS_UNSPECIFIED);
		}
	};

	public static final ActionFactory NUDGERIGHT = new ActionFactory(NudgeRightAction.ID) {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			return new RetargetAction(getId(), "Nudge Right",
					IAction.AS_UNSPECIFIED);
		}
	};

	/**
	 * Traverse action
	 */
	public static final ActionFactory TRAVERSE = new ActionFactory(
			TraverseAction.ID) {
		// TRAVERSE is built in the same bare way as the nudge actions.
		public IWorkbenchAction create(IWorkbenchWindow window) {
			return new RetargetAction(getId(), "Traverse",
					IAction.AS_UNSPECIFIED);
		}
	};

	/**
	 * This action creates a composite element
	 * 
	 */
	public static final ActionFactory CREATECOMPOSITE = new ActionFactory(
			"com.soltano.udt.action.CreateCompositeAction") {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(),
					"Create Composite", IAction.AS_UNSPECIFIED);
			action.setDescription("Create Composite");
			action.setText("Create Composite");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_COMPOSITE_WIDGET_16"));
			action
					.setDisabledImageDescriptor(UDTImages
							.getImageDescriptor("IMG_COMPOSITE_WIDGET_DISABLED_16"));
			action.setEnabled(true);
			return action;
		}

	};

	/**
	 * This action would set the selected part's alias to the given alias
	 * 
	 */
	public static final ActionFactory SETALIAS = new ActionFactory(
			"com.soltano.udt.action.SetAliasAction") {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(), "Set Alias",
					IAction.AS_UNSPECIFIED);
			action.setDescription("Set Alias");
			action.setText("Set Alias");
			action
					.setImageDescriptor(UDTImages
							.getImageDescriptor("IMG_ALIGN_MIDDLE"));
			action.setEnabled(true);
			return action;
		}

	};
	/**
	 * This action refreshes the selected composite
	 * 
	 */
	public static final ActionFactory REFRESH_COMPOSITE = new ActionFactory(
			"com.soltano.udt.action.composite.RefreshCompositeAction") {

		// The ID literal above spells out the same string as RefreshCompositeAction.ID. That match
		// is what lets this placeholder forward to that action once a part registers it as a
		// handler.
		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(),
					"Refresh Composite", IAction.AS_UNSPECIFIED);
			action.setDescription("Refresh Composite");
			action.setText("Refresh Composite");
			action.setEnabled(true);
			return action;
		}
	};
	/**
	 * This action refreshes all composites
	 * 
	 */
	public static final ActionFactory SYNCHRONIZE_COMPOSITES = new ActionFactory(
			"com.soltano.udt.action.composite.SynchronizeCompositesAction") {

		// This literal likewise equals SynchronizeCompositesAction.ID, and the label "Refresh
		// Composites" matches that action's TEXT constant.
		public IWorkbenchAction create(IWorkbenchWindow window) {

			RetargetAction action = new RetargetAction(getId(),
					"Refresh Composites", IAction.AS_UNSPECIFIED);
			action.setDescription("Refresh Composites");
			action.setText("Refresh Composites");
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * This action restores certain files from backup
	 * 
	 */
	public static final ActionFactory RESTOREBACKUP = new ActionFactory(
			RestoreFromBackupAction.ID) {

		public IWorkbenchAction create(IWorkbenchWindow window) {

			// setText repeats the constructor label, and only the tooltip drops the trailing
			// ellipsis.
			RetargetAction action = new RetargetAction(getId(),
					"Restore files from backup...", IAction.AS_UNSPECIFIED);
			action.setDescription("Restore files from backup...");
			action.setImageDescriptor(UDTImages
					.getImageDescriptor("IMG_RESTORE_FROM_BACKUP"));
			action.setDisabledImageDescriptor(UDTImages
					.getImageDescriptor("IMG_RESTORE_FROM_BACKUP_DISABLED"));
			action.setText("Restore files from backup...");
			action.setToolTipText("Restore Files From Backup");
			action.setEnabled(true);
			return action;
		}
	};

}
