package com.soltano.udt.navigator.screen;

import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.navigator.ProjectInput;
import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;
import com.soltano.core.ui.thumbnail.ThumbnailWeightComparator;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.navigator.DeleteProjectAction;
import com.soltano.udt.action.navigator.DeleteScreenAction;
import com.soltano.udt.action.navigator.MoveScreenDownAction;
import com.soltano.udt.action.navigator.MoveScreenUpAction;
import com.soltano.udt.action.navigator.NewProjectAction;
import com.soltano.udt.action.navigator.NewScreenAction;
import com.soltano.udt.action.navigator.RenameProjectAction;
import com.soltano.udt.action.navigator.RenameScreenAction;
import com.soltano.udt.action.navigator.SaveProjectAction;
import com.soltano.udt.action.navigator.ShowAtStartupAction;
import com.soltano.udt.editor.iface.InterfaceInput;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.job.CreateProjectJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The Screen Navigator
 * 
 */
public class ScreenNavigator extends NavigatorView {

	/** This view's ID */
	public static final String ID = "com.soltano.udt.ui.navigator";

	/** The action group for plug-in contributions */
	public static final String ACTION_GROUP_CONTRIBUTIONS = "pluginContributions";

	/**
	 * Saves the state of all open <code>InterfaceEditors</code> belonging to
	 * this plug-in.
	 * 
	 * @param memento
	 *            the container to store all the persisted data
	 * @see com.soltano.core.navigator.NavigatorView#saveState(IMemento)
	 */
	@Override
	public void saveState(IMemento memento) {
		// The parent state is written first. Then one "open-editor" child is added for each open
		// interface editor.
		super.saveState(memento);
		// save all open editors
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IEditorReference[] editors = page.getEditorReferences();

		// for every open interface editor, create a memento for it.
		for (IEditorReference ref : editors) {
			try {
				// Getting the input can throw. The error is printed and the loop moves on, so one
				// failing editor does not stop the others from being recorded.
				IEditorInput input = ref.getEditorInput();

				if (input instanceof InterfaceInput) {
					InterfaceInput interfaceInput = (InterfaceInput) input;
					IFile file = interfaceInput.getFile();
					IPath path = file.getProjectRelativePath();
					// The child ID is the path relative to the file's project, e.g.
					// "screens/main.uiml". The project name is not part of it.
					memento.createChild("open-editor", path.toString());
				}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates and configures this view's <code>ThumbnailScrollerViewer</code>
	 * 
	 * @see ThumbnailScrollerViewer
	 * @see com.soltano.core.navigator.NavigatorView#createViewer(com.soltano.core.ui.thumbnail.ThumbnailScroller)
	 */
	protected ThumbnailScrollerViewer createViewer(ThumbnailScroller sc) {
		// The label and content providers decide what each thumbnail shows. The weight comparator
		// decides their order.
		ThumbnailScrollerViewer viewer = new ScreenProjectViewer(sc);
		ScreenProjectContentProvider cp = new ScreenProjectContentProvider();
		ScreenLabelProvider lp = new ScreenLabelProvider();
		ThumbnailWeightComparator comparer = new ThumbnailWeightComparator();
		viewer.setLabelProvider(lp);
		viewer.setContentProvider(cp);
		viewer.setComparator(comparer);
		return viewer;
	}

	/**
	 * Creates a new ProjectInput given a new project
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#createInput(IProject)
	 */
	protected ProjectInput createInput(IProject project) {
		ProjectInput input = new ScreenProjectInput(project);
		return input;
	}

	/**
	 * Creates and runs a Job for creating a new project
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#createNewProject()
	 */
	protected void createNewProject() {
		try {
			CreateProjectJob job = new CreateProjectJob();
			// The job runs through the workspace so its resource changes happen as one workspace
			// operation. A CoreException is printed and shown to the user.
			ResourcesPlugin.getWorkspace().run(job, new NullProgressMonitor());
		} catch (CoreException ex) {
			ex.printStackTrace();
			ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"New Project", "The project could not be created.", ex.getStatus());
		}
	}

	/**
	 * Gets this view's small icon
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#getSmallIcon()
	 */
	public Image getSmallIcon() {
		return UDTImages.getImage("IMG_SCREEN");
	}

	/**
	 * Gets this view's big icon
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#getBigIcon()
	 */
	public Image getBigIcon() {
		return UDTImages.getImage("IMG_SCREEN24");
	}

	/**
	 * Gets this view's context actions
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#getContextActions()
	 */
	public List<SelectionAction> getContextActions() {
		List<SelectionAction> actions = new ArrayList<SelectionAction>();
		// The screen actions are given this view. The toolbar's project actions are not.
		actions.add(new RenameScreenAction(this));
		actions.add(new DeleteScreenAction(this));
		actions.add(new ShowAtStartupAction(this));
		return actions;
	}

	/**
	 * Handles double-clicking on an element in this view
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#handleOpen(Object)
	 */
	protected void handleOpen(Object selection) {
		// A double-click on a screen opens it in the interface editor. A double-click on the
		// placeholder runs the new-screen action instead.
		if (selection instanceof ScreenThumbnail) {
			// The cast to Part holds because the content provider maps only Part and PartImpl to
			// ScreenThumbnail.
			Part model = (Part) ((ScreenThumbnail) selection).getModel();
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			IFile file = helper.getFileFor(model);
			InterfaceInput input = new InterfaceInput(file, model);
			// This must be the exact ID the interface editor is registered under, or the editor
			// will not open.
			openEditor(input, "com.soltano.udt.editor.InterfaceEditor");
		} else if (selection instanceof NewObjectThumbnail) {
			NewScreenAction action = new NewScreenAction(this);
			action.run();
		}
	}

	/**
	 * Gets this view's toolbar actions
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#getToolBarActions()
	 */
	protected List<IAction> getToolBarActions() {
		List<IAction> tlbbarActions = new ArrayList<IAction>();
		// Project actions come first, then the screen ordering and save actions.
		tlbbarActions.add(new NewProjectAction());
		tlbbarActions.add(new DeleteProjectAction());
		tlbbarActions.add(new MoveScreenUpAction(this));
		tlbbarActions.add(new MoveScreenDownAction(this));
		tlbbarActions.add(new SaveProjectAction(this));
		tlbbarActions.add(new RenameProjectAction());
		return tlbbarActions;
	}

	/**
	 * Gets this view's ordering (used in relation to other modules' views)
	 * 
	 * @see com.soltano.core.navigator.NavigatorView#getOrder()
	 */
	public int getOrder() {
		return 1;
	}
}
