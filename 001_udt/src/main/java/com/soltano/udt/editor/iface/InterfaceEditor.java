package com.soltano.udt.editor.iface;

import com.soltano.core.util.JobRunner;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.dom.IElement;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.event.DirtyChangeEvent;
import com.soltano.dom.uiml.event.DirtyChangeListener;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.licencing.LicenseTypes;
import com.soltano.licencing.Licensor;
import com.soltano.licencing.exception.LicenseException;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.udt.Activator;
import com.soltano.udt.action.AnimateAction;
import com.soltano.udt.action.ChangeTopAction;
import com.soltano.udt.action.ContentEditorAction;
import com.soltano.udt.action.CopyAction;
import com.soltano.udt.action.CreateCompositeAction;
import com.soltano.udt.action.CutAction;
import com.soltano.udt.action.DeleteAction;
import com.soltano.udt.action.IActionGenerator;
import com.soltano.udt.action.MergeAction;
import com.soltano.udt.action.PasteAction;
import com.soltano.udt.action.RestoreFromBackupAction;
import com.soltano.udt.action.ScreenshotAction;
import com.soltano.udt.action.SeparateAction;
import com.soltano.udt.action.SetAliasAction;
import com.soltano.udt.action.ShowOutlineAction;
import com.soltano.udt.action.ShowPropertiesAction;
import com.soltano.udt.action.ToggleAuraAction;
import com.soltano.udt.action.ToggleBorderAction;
import com.soltano.udt.action.TraverseAction;
import com.soltano.udt.action.UDTContextMenuProvider;
import com.soltano.udt.action.UDTPaletteContextMenuProvider;
import com.soltano.udt.action.composite.RefreshCompositeAction;
import com.soltano.udt.action.composite.SynchronizeCompositesAction;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.action.nudging.NudgeDownAction;
import com.soltano.udt.action.nudging.NudgeLeftAction;
import com.soltano.udt.action.nudging.NudgeManager;
import com.soltano.udt.action.nudging.NudgeRightAction;
import com.soltano.udt.action.nudging.NudgeUpAction;
import com.soltano.udt.action.zordering.MoveBackAction;
import com.soltano.udt.action.zordering.MoveForwardAction;
import com.soltano.udt.action.zordering.MoveToBackAction;
import com.soltano.udt.action.zordering.MoveToFrontAction;
import com.soltano.udt.editor.GraphicalEditorWithPropertyBar;
import com.soltano.udt.editor.IUIMLEditorInput;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.editor.UIMLInputListener;
import com.soltano.udt.editpart.SubRootEditPart;
import com.soltano.udt.editpart.factory.UDTEditPartFactory;
import com.soltano.udt.editpart.tree.UDTAbstractTreeEditPart;
import com.soltano.udt.editpolicy.ModelConnectionEditPolicy;
import com.soltano.udt.editpolicy.aura.AuraExtender;
import com.soltano.udt.editpolicy.aura.AuraManager;
import com.soltano.udt.job.AutoSavePilotJob;
import com.soltano.udt.job.CloseEditorJob;
import com.soltano.udt.job.LoadToolkitInterfaceJob;
import com.soltano.udt.palette.IPaletteTab;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.propertybar.PropertyBar;
import com.soltano.udt.palette.dnd.PaletteTransferDropTargetListener;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;
import com.soltano.udt.palette.domain.IProjectMember;
import com.soltano.udt.preference.SnapPreferenceLinker;
import com.soltano.udt.ui.outline.UDTOutline;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.Disposable;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ToggleSnapToGeometryAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.EditorSite;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * 
 * The actual editor for UIML screens.
 */
public class InterfaceEditor extends GraphicalEditorWithPropertyBar
		implements UDTEditor, IProjectMember, UIMLInputListener, IResourceChangeListener, RemoveListener,
		DirtyChangeListener {
	/** The id of this editor */
	public static final String ID = "com.soltano.udt.editor.InterfaceEditor"; //$NON-NLS-1$
	/**
	 * Key code bound, with no modifier, to the traverse action in getGraphicalViewerKeyHandler.
	 */
	public static final int TRAVERSAL_KEYCODE = 13;

	/* ***** Attributes ***** */
	/**
	 * The {@link NudgeManager} shared by the nudge actions.
	 */
	private NudgeManager threadedNudge = new NudgeManager();

	protected Domain domain;
	protected UIMLDocument document;

	private UIMLProject project;

	/** The id of the screen this editor will edit */
	private String screenID = ""; //$NON-NLS-1$

	/** The base of the document's presentation */
	private String base = ""; //$NON-NLS-1$

	/** The toolkit interface used for this rendering */
	private ToolkitInterface toolkit;

	/** The interfaceID of the rendered interface from the toolkit */
	private InterfaceID interfaceID;

	/** The used page for the outline */
	private UDTOutline outline;

	/**
	 * The linker, that synchronizes the workbench's preferences concerning the
	 * snapping functionality with the editor
	 */
	private SnapPreferenceLinker snapPreferenceLinker;

	/** The permissions passed to the edit part factory */
	protected PermissionsManager permissions = new PermissionsManager();

	/**
	 * Creates the property bar items when this editor becomes visible and
	 * disposes them when it is hidden.
	 */
	protected IPartListener2 partListener = new IPartListener2() {

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {
			// getPart(false) does not restore the part, and events for other parts are ignored.
			if (partRef.getPart(false) == InterfaceEditor.this) {
				PropertyBar propertyBar = getPropertyBar();
				if (propertyBar != null) {
					propertyBar.disposeItems();
				}
			}
		}

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {
			if (partRef.getPart(false) == InterfaceEditor.this) {
				PropertyBar propertyBar = getPropertyBar();
				if (propertyBar != null) {
					propertyBar.createItems();
					// The palette's drop listeners are shared by the editors of a domain: they serve the
					// one that shows.
					for (PaletteTransferDropTargetListener listener : domain.getPaletteRoot(null).getDropListeners()) {
						listener.setViewer(getGraphicalViewer());
					}
				}
			}
		}

	};

	/* ***** Getters & Setters ***** */
	/**
	 * @return the screenID
	 */
	@Override
	public String getScreenID() {
		return screenID;
	}

	/**
	 * @return the interfaceID, this could be used to access the rendered Native
	 *         UI components
	 */
	public InterfaceID getInterfaceID() {
		return interfaceID;
	}

	@Override
	public void createPartControl(Composite parent) {
		// The license check runs before any viewer is built. On failure the part holds only this
		// label, super.createPartControl is skipped, and dispose checks the viewer for null.
		String errorMsg = validateLicense();
		if (errorMsg != null) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(errorMsg);
			return;
		}

		super.createPartControl(parent);
		// Get the action
		SelectionAction action = (SelectionAction) getActionRegistry()
				.getAction("com.soltano.udt.action.composite.SynchronizeCompositesAction"); //$NON-NLS-1$

		PropertyBar bar = getPropertyBar();
		// The action is looked up by id. When it is not registered, the bar is laid out without
		// it.
		if (action != null) {
			bar.addAction(action);
		}

		bar.layout();

	}

	/**
	 * Sets the input and wires this editor to its document, screen and
	 * workspace.
	 */
	@Override
	protected void setInput(IEditorInput input) {
		// Order matters here. The document must be read before getBase uses it, and base must be
		// known before selectDomain. GEF calls createActions after setInput, and createActions
		// reads domain.
		super.setInput(input);
		IUIMLEditorInput generic = (IUIMLEditorInput) input;
		generic.addInputListener(this);
		setPartName(input.getName());

		this.document = (UIMLDocument) generic.getAdapter(UIMLDocument.class);

		this.screenID = generic.getNodeIdentifier();

		// On a ModelException, base keeps its previous value and project stays unset. The domain
		// is then chosen for that base.
		try {
			base = getBase();
			project = (UIMLProject) document.getProject();
		} catch (ModelException e1) {
			e1.printStackTrace();
		}

		domain = selectDomain(base);

		// setInput can run more than once. The edit domain is created only the first time.
		if (getEditDomain() == null) {
			setEditDomain(new DisposableEditDomain(this));
		}

		// Only file inputs register with the workspace. dispose removes the listener under the
		// same test, and handleResourceDelta's cast to FileEditorInput depends on it.
		if (input instanceof FileEditorInput) {
			((FileEditorInput) input).getFile().getWorkspace().addResourceChangeListener(this);
		}

		((UIMLElement) ((UIMLElement) (generic.getNode())).getParent()).addListener(this, true);
		// The listener above sits on the screen node's parent, so removeOccurred hears the screen
		// itself being removed. dispose finds that parent again through screenID.
		document.addListener(this, true);
		registerForServices();
	}

	/**
	 * Register the InterfaceEditor at all Eclipse Services which it wants to
	 * have notifications from.
	 */
	protected void registerForServices() {
		AutoSavePilotJob.getInstance().subscribe(this);
	}

	/**
	 * Unregister the InterfaceEditor at all Eclipse Services which it wants to
	 * have notifications from.
	 */
	protected void unregisterForServices() {
		AutoSavePilotJob.getInstance().unsubscribe(this);
	}

	/**
	 * Gets the base of the document to work with.
	 *
	 * If the document has no base and no peers yet, peers and a presentation
	 * with the default base are created.
	 *
	 * @return the base name
	 * @throws ModelException
	 */
	protected String getBase() throws ModelException {
		String base = document.getBase();
		// Defaults are created only when there is no base and no active peers. When peers exist
		// but have no base, the null or empty value is returned unchanged. The same happens when
		// the new peers already have an active presentation.
		if (base == null || base.equals("")) { //$NON-NLS-1$
			UIML uiml = document.getUIML();
			if (uiml.getActivePeers() == null) {
				Peers peers = UIMLElementFactory.createPeers(uiml);
				if (peers.getActivePresentation() == null) {
					UIMLElementFactory.createPresentation(peers).setBase("Generic_1.3_Soltano_1.0"); //$NON-NLS-1$
					base = "Generic_1.3_Soltano_1.0"; //$NON-NLS-1$
				}
			}
		}
		return base;
	}

	/**
	 * Selects the Domain from the given base.
	 * 
	 * @param base
	 *            the base used to select the domain
	 * @return the {@link Domain} for the specified base
	 */
	private Domain selectDomain(String base) {
		Domain domain = null;
		List list = DomainHandler.getInstance().getDomains(base);
		// Takes the first domain registered for the base. The result is null when none is
		// registered.
		if (list.size() >= 1) {
			domain = (Domain) list.get(0);
		}
		return domain;
	}

	/**
	 * Returns the error message if the user has no license,
	 * or return null if everything is okay.
	 */
	private String validateLicense() {
		try {
			Licensor.validateLicense(LicenseTypes.All);
			return null;
		} catch (LicenseException e) {
			String msg = e.getMessage();
			return msg + "\nPlease install a valid licence using the wizard found in the toolbar's Help menu."; //$NON-NLS-1$
		}
	}

	@Override
	protected void initializeGraphicalViewer() {
		try {
			GraphicalViewer viewer = getGraphicalViewer();
			UIMLElement modelRoot = getModel();

			UDTEditPartFactory factory = (UDTEditPartFactory) viewer.getEditPartFactory();
			RootEditPart root = viewer.getRootEditPart();
			// The toolkit interface and the screen id must reach the factory before setContents,
			// because setContents has the factory create the edit parts that use them.
			interfaceID = initializeToolkit();
			factory.setInterfaceID(interfaceID);
			factory.setScreenID(screenID);

			viewer.setContents(modelRoot);

			// Disable batching on the sub root
			SubRootEditPart subroot = (SubRootEditPart) root.getContents();
			subroot.setBatching(false);

			getSite().setSelectionProvider(viewer);

			initializePropertyBar();

			// Palette entries dragged from the palette and the palette's own drops (such as image
			// files) land on the canvas.
			viewer.addDropTargetListener(createTransferDropTargetListener(project));
			for (PaletteTransferDropTargetListener listener : domain.getPaletteRoot(null).getDropListeners()) {
				listener.setViewer(viewer);
				viewer.addDropTargetListener(listener);
			}

			// Zoom by using CTRL-MouseWheel
			viewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);

			// Enable the grid/snap geometry
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, Boolean.valueOf(true));
			// This 10 by 10 spacing is replaced right away by the linker's preference value below.
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(10, 10));
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, Boolean.valueOf(true));
			snapPreferenceLinker = new SnapPreferenceLinker(viewer);

			Boolean isEnabled = snapPreferenceLinker.isSnapEnabled();

			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, snapPreferenceLinker.getGridSpacing());
			viewer.setProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED, isEnabled);

			// Register the grid and snap toggles
			ToggleGridAction toggleGridAction = new ToggleGridAction(viewer);
			getActionRegistry().registerAction(toggleGridAction);
			ToggleSnapToGeometryAction toggleSnapToGeometryAction = new ToggleSnapToGeometryAction(viewer);
			getActionRegistry().registerAction(toggleSnapToGeometryAction);

			// Select the root of the UI-Component tree
			viewer.setSelection(new StructuredSelection(subroot.getChildren().get(0)));

			// Only the last ten commands can be undone; older ones drop off the stack.
			getCommandStack().setUndoLimit(10);

		} catch (Exception e) {
			// Any failure above is only printed and leaves the viewer partly initialized.
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the PropertyBar with the property-Items which each tab
	 * contains. It takes the items from the PaletteRoot and create the
	 * PropertyBarItems.
	 */
	private void initializePropertyBar() {
		PropertyBar propertyBar = getPropertyBar();
		UDTPaletteRoot paletteRoot = domain.getPaletteRoot(null);
		// Add the tabs and items
		String[] categoryIds = paletteRoot.getContentCategoryIds();
		for (String categoryId : categoryIds) {
			String categoryName = paletteRoot.getContentCategoryName(categoryId);
			List paletteTools = paletteRoot.getRibbonTools(categoryId);

			// A category without ribbon tools gets no tab in the bar.
			if (paletteTools == null || paletteTools.isEmpty()) {
				continue;
			}
			propertyBar.addItems(categoryName, paletteTools);
		}

	}

	/**
	 * Creates and registers the actions of this editor.
	 */
	@Override
	protected void createActions() {
		super.createActions();

		ActionRegistry registry = getActionRegistry();

		SelectionAction action = new SetAliasAction(this);
		addSelectionAction(action);

		action = new CutAction(this);
		addSelectionAction(action);

		action = new CopyAction(this);
		addSelectionAction(action);

		action = new PasteAction(this);
		addSelectionAction(action);

		action = new DeleteAction(this);
		addSelectionAction(action);

		action = new ScreenshotAction(this);
		addSelectionAction(action);

		action = new AnimateAction(this);
		addSelectionAction(action);

		action = new ChangeTopAction(this);
		addSelectionAction(action);

		action = new MergeAction(this);
		addSelectionAction(action);

		action = new SeparateAction(this);
		addSelectionAction(action);

		// Registered without addSelectionAction, so this action and the next two are not refreshed
		// when the selection changes.
		registry.registerAction(new ToggleBorderAction(this));

		registry.registerAction(new ShowPropertiesAction(this));

		registry.registerAction(new ShowOutlineAction(this));

		action = new MoveForwardAction(this);
		addSelectionAction(action);

		action = new MoveToBackAction(this);
		addSelectionAction(action);

		action = new MoveBackAction(this);
		addSelectionAction(action);

		action = new MoveToFrontAction(this);
		addSelectionAction(action);

		action = new TraverseAction(this);
		addSelectionAction(action);

		// All four nudge actions share one NudgeManager.
		action = new NudgeUpAction(this, threadedNudge);
		addSelectionAction(action);

		action = new NudgeDownAction(this, threadedNudge);
		addSelectionAction(action);

		action = new NudgeLeftAction(this, threadedNudge);
		addSelectionAction(action);

		action = new NudgeRightAction(this, threadedNudge);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.LEFT);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.RIGHT);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.TOP);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.BOTTOM);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.CENTER);
		addSelectionAction(action);

		action = new AlignmentAction(this, PositionConstants.MIDDLE);
		addSelectionAction(action);

		action = new MatchWidthAction(this);
		addSelectionAction(action);

		action = new MatchHeightAction(this);
		addSelectionAction(action);

		action = new CreateCompositeAction(this);
		addSelectionAction(action);

		action = new SynchronizeCompositesAction(this);
		addSelectionAction(action);

		action = new RefreshCompositeAction(this);
		addSelectionAction(action);

		action = new RestoreFromBackupAction(this);
		addSelectionAction(action);

		// Contributed actions are created after the built-in ones. One registered under an
		// existing id replaces the earlier entry in the registry.
		createExtensionActions();
		createContentEditorActions();
		createPaletteActions();
		createAuraActions();

	}

	private void createAuraActions() {
		ActionRegistry registry = getActionRegistry();
		for (AuraExtender auraExtension : AuraManager.getInstance().getAllAuraExtensions()) {
			IAction item = new ToggleAuraAction(this, auraExtension.getId());
			registry.registerAction(item);
		}
	}

	protected void createExtensionActions() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint("com.soltano.udt.ContextMenuAction"); //$NON-NLS-1$
		IExtension[] extensions = point.getExtensions();
		IActionGenerator action;
		for (int i = 0; i < extensions.length; i++) {

			IConfigurationElement[] configs = extensions[i].getConfigurationElements();
			for (int j = 0; j < configs.length; j++) {
				IConfigurationElement config = configs[j];
				try {
					// Each configuration element names an IActionGenerator class in its "action"
					// attribute. One that fails to load is printed and skipped, and the rest still
					// load.
					action = (IActionGenerator) config.createExecutableExtension("action"); //$NON-NLS-1$
					addSelectionAction(action.createAction(this));
				} catch (CoreException ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * This method provides a convenient way to register a SelectionAction with
	 * an ActionRegistry and to add the generated actions id to the
	 * SelectionActions (so it is updated).
	 * 
	 * @param action
	 *            The Action to add
	 */
	protected void addSelectionAction(SelectionAction action) {
		ActionRegistry registry = getActionRegistry();
		registry.registerAction(action);
		String id = action.getId();
		getSelectionActions().add(id);
	}

	/**
	 * This method provides a convenient way to register a IAction with an
	 * ActionRegistry and is mostly useful for actions that should be added to
	 * the contextMenu but do not need to update the selection dynamically.
	 * 
	 * @param action
	 *            The action to add
	 */
	protected void addIAction(IAction action) {
		ActionRegistry registry = getActionRegistry();
		registry.registerAction(action);
	}

	private void createContentEditorActions() {
		ActionRegistry registry = getActionRegistry();
		
		Set<Class<?>> contentEditors = domain.getPaletteRoot(null).getContentEditors();
		for (Class actionClass : contentEditors) {
			IAction action = new ContentEditorAction(this, actionClass);
			registry.registerAction(action);
			getSelectionActions().add(action.getId());

		}
	}

	private void createPaletteActions() {
		ActionRegistry registry = getActionRegistry();
		Map actionsMap = domain.getPaletteRoot(null).getActionsMap();
		// A LinkedHashSet keeps each class once, in first-seen order, though several palette
		// entries may list it.
		Set<Class> actions = new LinkedHashSet<Class>();

		for (Iterator i = actionsMap.values().iterator(); i.hasNext();) {
			List instances = (List) i.next();
			for (Iterator q = instances.iterator(); q.hasNext();) {
				Class element = (Class) q.next();
				actions.add(element);
			}
		}
		for (Class actionClass : actions) {
			// Only classes extending SelectionAction are instantiated. They need a public
			// constructor taking an IWorkbenchPart.
			if (isDescendant(actionClass, SelectionAction.class)) {
				Class[] argType = { IWorkbenchPart.class };
				Object[] args = { this };
				SelectionAction action = null;
				try {
					action = (SelectionAction) actionClass.getConstructor(argType).newInstance(args);

				} catch (Exception e) {
					e.printStackTrace();
				}
				registry.registerAction(action);
				getSelectionActions().add(action.getId());
				addSelectionAction(action);
			}
		}
	}

	private boolean isDescendant(Class<?> currentActionClass, Class<SelectionAction> classDescendant) {
		// Walks only the superclass chain, so interfaces never match, and SelectionAction itself
		// counts. A class extending SelectionAction returns true; Object reaches null and returns
		// false.
		Class currentClass = currentActionClass;
		while (currentClass != null) {
			if (currentClass.equals(classDescendant)) {
				return true;
			}
			currentClass = currentClass.getSuperclass();
		}
		return false;

	}

	/**
	 * Initialize the toolkit.
	 * 
	 * Initialize(), createInterface()
	 * 
	 * @return The created interfaceID.
	 * @throws RendererException
	 *             If one of the properties is not correct.
	 * @throws ModelException
	 */
	protected InterfaceID initializeToolkit() throws RendererException, ModelException {

		Properties properties = new Properties();
		//We do not want to use rpc
		properties.setProperty("com.soltano.renderer.enablerpc", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		LoadToolkitInterfaceJob job      = new LoadToolkitInterfaceJob("Load Toolkit Interface"); //$NON-NLS-1$
		IStatus                     result = JobRunner.runJob(job);
		toolkit = job.getToolkitInterface();

		// A non-OK status is printed. Without a toolkit null is returned; otherwise interface
		// creation still goes on.
		if (result.getSeverity() != IStatus.OK) {
			IStatus status = result;
			Throwable exception = status.getException();
			if (exception != null) {
				exception.printStackTrace();
			}
		}
		if (toolkit == null) {
			return null;
		}
		toolkit.initialize(properties);

		InterfaceID id = null;
		IProject project = WorkbenchHelper.getInstance().getCurrentProject();
		// The current project's location is passed as a file URI. Without a project or location,
		// createInterface gets null.
		if (project != null && project.getLocation() != null) {
			File f = new File(project.getLocation().toString());
			URI uri = f.toURI();
			id = toolkit.createInterface(base, uri);
		} else {
			id = toolkit.createInterface(base, null);
		}

		IPreferenceStore store = com.soltano.udt.Activator.getDefault().getPreferenceStore();
		String valueString = store.getString("lookAndFeelPreference"); //$NON-NLS-1$

		PropertyData prop = new PropertyData(valueString);
		toolkit.setToolkitProperty(id, "lookAndFeel", prop); //$NON-NLS-1$

		return id;
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();

		GraphicalViewer viewer = getGraphicalViewer();
		// The factory receives its interface and screen ids later, in initializeGraphicalViewer.
		UDTEditPartFactory factory = new UDTEditPartFactory(domain, permissions);

		ScalableFreeformRootEditPart rootEditPart = new ScalableFreeformRootEditPart();
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<String> zoomLevels = new ArrayList<String>(3);
		// These named levels are offered in addition to the zoom manager's numeric levels.
		zoomLevels.add(ZoomManager.FIT_ALL);
		zoomLevels.add(ZoomManager.FIT_WIDTH);
		zoomLevels.add(ZoomManager.FIT_HEIGHT);
		rootEditPart.getZoomManager().setZoomLevelContributions(zoomLevels);

		IAction zoomIn = new ZoomInAction(rootEditPart.getZoomManager());
		IAction zoomOut = new ZoomOutAction(rootEditPart.getZoomManager());
		getActionRegistry().registerAction(zoomIn);
		getActionRegistry().registerAction(zoomOut);
		KeyHandler keyHandler = getGraphicalViewerKeyHandler(viewer);

		ConnectionLayer cLayer = (ConnectionLayer) rootEditPart.getLayer(LayerConstants.CONNECTION_LAYER);
		cLayer.setAntialias(SWT.ON);

		viewer.setEditPartFactory(factory);
		viewer.setRootEditPart(rootEditPart);
		viewer.setKeyHandler(keyHandler);

		registerContextMenu(viewer);

		// Edit parts read these viewer properties under these exact keys.
		viewer.setProperty("class properties", Boolean.valueOf(false));
		/*
		 * this is used to hint the editParts that we want to be able to modify
		 * the graphicalViewer
		 */
		viewer.setProperty("modify permission", Boolean.valueOf(true));
		viewer.setProperty("image by document", Boolean.valueOf(false));
	}

	@Override
	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	/**
	 * Adapts this editor to the zoom manager, the outline page, the selection
	 * synchronizer, the edit domain, the action registry and the command stack.
	 * 
	 * @see
	 *      org.eclipse.gef.ui.parts.GraphicalEditor#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter(Class type) {
		if (type == ZoomManager.class) {
			GraphicalViewer viewer = getGraphicalViewer();
			if (viewer != null) {
				// ScalableFreeformRootEditPart publishes its zoom manager as a viewer property
				// under this key. Without a viewer, the request falls through to super.
				return viewer.getProperty(ZoomManager.class.toString());
			}
		}
		if (type == IContentOutlinePage.class) {
			return getOutlinePage();
		}

		if (type == SelectionSynchronizer.class) {
			return getSelectionSynchronizer();
		}
		if (type == EditDomain.class) {
			return getEditDomain();
		}
		if (type == ActionRegistry.class) {
			return getActionRegistry();
		}
		if (type == CommandStack.class) {
			return getCommandStack();
		}
		return super.getAdapter(type);
	}

	private void registerContextMenu(GraphicalViewer viewer) {
		ActionRegistry actionRegistry = getActionRegistry();
		UDTContextMenuProvider menuMgr = new UDTContextMenuProvider(viewer, actionRegistry);
		viewer.setContextMenu(menuMgr);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * 
	 * @see com.soltano.udt.editor.UDTEditor#getDomain()
	 */
	@Override
	public Domain getDomain() {
		return domain;
	}

	@Override
	public void dispose() {

		// The command stack is flushed first, so no undo step still holds model objects while they
		// are torn down.
		getCommandStack().flush();
		GraphicalViewer viewer = this.getGraphicalViewer();
		if (viewer != null) {
			UDTContextMenuProvider contextMenuProvider = (UDTContextMenuProvider) viewer.getContextMenu();
			contextMenuProvider.dispose();

			// The viewer is emptied before super.dispose: selection, key handler, both registries
			// and the root contents.
			viewer.getSelectionManager().setSelection(StructuredSelection.EMPTY);
			viewer.setKeyHandler(null);
			viewer.getEditPartRegistry().clear();
			viewer.getVisualPartMap().clear();
			viewer.getRootEditPart().getChildren().clear();
			viewer.getRootEditPart().setContents(null);
		}

		ISelectionProvider selectionProvider = this.getSite().getSelectionProvider();
		if (selectionProvider != null) {
			selectionProvider.setSelection(StructuredSelection.EMPTY);
		}

		super.dispose();
		IUIMLEditorInput uimlEditorInput = (IUIMLEditorInput) this.getEditorInput();
		
		// The site is still reachable after super.dispose. The listener is removed here before the
		// field is nulled below.
		this.getSite().getPage().removePartListener(partListener);
		try {
			if (document != null) {
				// Detaches from the screen's parent, which setInput listened on.
				Part screenPart = (Part) document.getElement(screenID);
				if (screenPart != null) {
					IElement IVPart = (IElement) screenPart.getParent();
					if (IVPart != null) {
						IVPart.removeListener(this);
					}
				}
				document.removeListener(this);
			}

			if (uimlEditorInput != null) {
				uimlEditorInput.removeInputListener(this);
			}
			if (uimlEditorInput instanceof FileEditorInput) {
				((FileEditorInput) uimlEditorInput).getFile().getWorkspace().removeResourceChangeListener(this);
			}

			if (uimlEditorInput instanceof Disposable) {
				((Disposable) uimlEditorInput).dispose();
			}

			if (snapPreferenceLinker != null) {
				snapPreferenceLinker.removeListeners();
			}
			if (document != null) {
				// The document is closed only after every listener on it has been removed.
				document.close();
			}
			PropertyBar propertyBar = getPropertyBar();
			if (propertyBar != null) {
				propertyBar.dispose();
			}
			this.unregisterForServices();
			PaletteViewer paletteViewer = getPaletteViewer();
			if (paletteViewer != null) {
				UDTPaletteContextMenuProvider uDTPaletteContextMenuProvider = (UDTPaletteContextMenuProvider) paletteViewer
						.getContextMenu();
				uDTPaletteContextMenuProvider.dispose();
			}
			((DisposableEditDomain) getEditDomain()).dispose();

			this.partListener = null;
			tabListener = null;
			tabChanger = null;
			((EditorSite) this.getSite()).setPart(null);
			if (toolkit != null) {
				// The interface is destroyed last, so if destroyInterface throws, no other
				// cleanup step is skipped.
				toolkit.destroyInterface(interfaceID);
			}
		} catch (RendererException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return the document that this editor edits.
	 * 
	 * @return The edited {@link UIMLDocument}.
	 * @see com.soltano.udt.editor.UDTEditor#getDocument()
	 */
	@Override
	public UIMLDocument getDocument() {
		return document;
	}

	/**
	 * Return the model which is represented through the viewer.
	 * 
	 * @return The active structure of the edited document.
	 */
	@Override
	public UIMLElement getModel() {
		try {
			// Returns null when the active structure cannot be read.
			return getDocument().getUIML().getActiveInterface().getActiveStructure();
		} catch (UIMLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Create the KeyHandler for this Editor. It extends the
	 * {@link GraphicalViewerKeyHandler} to be able to add the Actions for the
	 * KeyStrokes to it.
	 * 
	 * @param viewer
	 *            The Viewer from which the KeyEvents start
	 * @return The KeyHandler
	 */
	protected GraphicalViewerKeyHandler getGraphicalViewerKeyHandler(GraphicalViewer viewer) {
		GraphicalViewerKeyHandler keyHandler;
		keyHandler = new GraphicalViewerKeyHandler(viewer) {

			private Map<KeyStroke, IAction> actions;
			// This field is separate from the parent set through setParent, and nothing in this
			// handler assigns it, so it stays null.
			private KeyHandler parent;

			// Does not call super.keyPressed, so the default keyboard navigation of
			// GraphicalViewerKeyHandler never runs. Strokes without a bound action go only to the
			// parent field and return false.
			@Override
			public boolean keyPressed(KeyEvent event) {
				KeyStroke stroke = KeyStroke.getPressed(event.keyCode, event.stateMask);
				if (performStroke(stroke)) {
					event.doit = false;
					return true;
				}
				return (parent != null && parent.keyPressed(event));
			}

			/**
			 * Runs the action bound to the given keyStroke, if that action is
			 * enabled.
			 * 
			 * @param stroke
			 *            the KeyStroke, which should be performed
			 * @return <code>true</code>, if an action is bound to this stroke,
			 *         <code>false</code> otherwise.
			 */
			private boolean performStroke(KeyStroke stroke) {
				if (actions == null) {
					return false;
				}
				IAction action = actions.get(stroke);
				if (action == null) {
					return false;
				}

				if (action.isEnabled()) {
					action.run();
				}
				// A bound stroke counts as handled even when its action is disabled, so the key is
				// still consumed.
				return true;
			}

			/**
			 * Binds the given <code>IAction</code> to the given
			 * <code>KeyStroke</code>.
			 * 
			 * @param stroke
			 *            The <code>KeyStroke</code> to bind the action to
			 * @param action
			 *            The <code>IAction</code> to run for the stroke
			 */
			@Override
			public void put(KeyStroke stroke, IAction action) {
				if (actions == null) {
					actions = new HashMap<KeyStroke, IAction>();
				}
				actions.put(stroke, action);
			}
		};

		KeyStroke up = KeyStroke.getPressed(SWT.ARROW_UP, 0);
		KeyStroke down = KeyStroke.getPressed(SWT.ARROW_DOWN, 0);
		KeyStroke left = KeyStroke.getPressed(SWT.ARROW_LEFT, 0);
		KeyStroke right = KeyStroke.getPressed(SWT.ARROW_RIGHT, 0);
		KeyStroke enter;
		enter = KeyStroke.getPressed(InterfaceEditor.TRAVERSAL_KEYCODE, 0);

		// These lookups depend on createActions having registered the nudge and traverse actions.
		// GEF's GraphicalEditor runs createActions from init, before the viewer is configured. A
		// missing action is stored as null, and performStroke then returns false for that stroke.
		IAction nudgeUp = getAction(UDTActionFactory.NUDGEUP);
		IAction nudgeDown = getAction(UDTActionFactory.NUDGEDOWN);
		IAction nudgeLeft = getAction(UDTActionFactory.NUDGELEFT);
		IAction nudgeRight = getAction(UDTActionFactory.NUDGERIGHT);
		IAction traverse = getAction(UDTActionFactory.TRAVERSE);

		keyHandler.put(up, nudgeUp);
		keyHandler.put(down, nudgeDown);
		keyHandler.put(left, nudgeLeft);
		keyHandler.put(right, nudgeRight);
		keyHandler.put(enter, traverse);

		return keyHandler;
	}

	private IAction getAction(ActionFactory factory) {
		return getActionRegistry().getAction(factory.getId());
	}

	/**
	 * Return the <code>PaletteRoot</code> which were generated for this Domain.
	 * 
	 * @return <code>PaletteRoot<code> the corresponding PaletteRoot
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#getPaletteRoot()
	 */
	@Override
	protected PaletteRoot getPaletteRoot() {
		return domain.getPaletteRoot(null);
	}

	/**
	 * Save the current document and write a backup of its content.
	 * 
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		String backupName = null;
		UIMLDocument doc = null;
		try {
			doc = getDocument();
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			DocHelper docHelper = helper.getDocHelper();
			IFile file = helper.getFileFor(doc);

			// The backup name is the document handle plus the file's extension. For example, a
			// handle "/ws/app/main" and extension "uiml" give "/ws/app/main.uiml".
			String base = doc.getHandle().toString();
			String data = doc.toString();
			
			String ex = file.getFileExtension();

			IPath path = Path.fromOSString(base);
			// The backup bytes are taken before saving, in the platform default charset.
			byte[] content = data.getBytes();
			path = path.addFileExtension(ex);
			backupName = path.toOSString();

			// The backup is written first. A ModelException from the save skips the save location
			// and cancels the monitor.
			helper.backup(content, backupName);
			docHelper.saveDocument(doc, monitor);
			// Marks the current command stack state as saved, so the stack reports clean.
			getCommandStack().markSaveLocation();
		} catch (ModelException e) {
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), "Save Failed", e.getMessage()); //$NON-NLS-1$
			monitor.setCanceled(true);
		} finally {
			monitor.done();
		}
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// Dirty state comes from the document, not the command stack. commandStackChanged and
		// dirtyChangeOccurred refresh the indicator.
		return getDocument().isDirty();
	}
	
	/**
	 * When the command stack becomes dirty, switches the model line preference
	 * off and marks the document dirty.
	 */
	@Override
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		CommandStack commandStack = getCommandStack();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// The document flag is only set here, never cleared, even when undo returns to the save
		// location.
		if (commandStack.isDirty()) {
			store.setValue(ModelConnectionEditPolicy.TOGGLE_MODEL_LINE, false);
			document.setDirty(true);
		}
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * @see org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette#selectionChanged(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		super.selectionChanged(part, selection);
		/*
		 * A selection made in the outline is translated to the corresponding
		 * canvas edit parts and handled as if it were made in this editor.
		 */
		if (part instanceof ContentOutline) {
			Object[] selected = ((StructuredSelection) selection).toList().toArray();
			AbstractGraphicalEditPart[] editparts = new AbstractGraphicalEditPart[selected.length];
			// A selection from the outline is used only if every element is a tree edit part; a
			// single other element makes this method ignore the whole selection.
			for (int i = 0; i < selected.length; i++) {
				Object object = selected[i];
				if (object instanceof UDTAbstractTreeEditPart) {
					editparts[i] = (AbstractGraphicalEditPart) ((UDTAbstractTreeEditPart) object).getCanvasPart();
				} else {
					return;
				}
			}
			selection = new StructuredSelection(editparts);
			part = this;
		}
		// Selections from any other part leave the property bar unchanged.
		if (part != this) {
			return;
		}
		PropertyBar propertyBar = getPropertyBar();
		UDTPaletteRoot paletteRoot = domain.getPaletteRoot(null);
		String partClass = null;
		List propertyBarItems = new LinkedList();
		//just set the property bar items to those of selected object
		Object selectedParts = ((StructuredSelection) selection).getFirstElement();
		List selectionList = ((StructuredSelection) selection).toList();

		List selectedParts2 = new Vector();
		for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element instanceof EditPart) {
				selectedParts2.add((EditPart) element);
			}

		}

		if (selectedParts instanceof EditPart) {
			EditPart selectedPart = (EditPart) selectedParts;

			Object model = selectedPart.getModel();
			if (model instanceof Part) {
				partClass = ((Part) model).getPartClass();
				propertyBarItems = paletteRoot.getEntryByPartClass(partClass).getPropertyBarItems();
			}
		}

		if (propertyBar != null) {
			propertyBar.setSelection(propertyBarItems, part, selectedParts2, paletteRoot);
		}
	}

	/**
	 * @see com.soltano.udt.palette.domain.IProjectMember#getProject()
	 */
	public UIMLProject getProject() {
		return project;
	}

	public void setProject(UIMLProject project2) {
		project = project2;

	}

	/**
	 * @see com.soltano.udt.editor.UIMLInputListener#handleInputNameChange()
	 */
	@Override
	public void handleInputNameChange() {
		IUIMLEditorInput generic = (IUIMLEditorInput) this.getEditorInput();
		String name = generic.getName();
		this.setPartName(name);
		this.firePropertyChange(IWorkbenchPart.PROP_TITLE);
	}

	/**
	 * Fills the combo with the labels of the palette tabs and stores each
	 * tab's id as the data under its label.
	 * 
	 * @see com.soltano.udt.editor.GraphicalEditorWithPropertyBar#populateCombo
	 */
	@Override
	protected void populateCombo(CCombo combo) {
		Domain domain = this.getDomain();
		UDTPaletteRoot paletteRoot = domain.getPaletteRoot(null);
		List<String> tabs = paletteRoot.getTabs();
		for (String tabid : tabs) {
			IPaletteTab tab = (IPaletteTab) paletteRoot.getTab(tabid);
			String tabText = tab.getLabel();
			combo.add(tabText);
			// Data is keyed by label, so with two tabs of the same label, the later tab id wins.
			combo.setData(tabText, tabid);
		}
		// Selects the second entry, at index 1.
		combo.select(1);
	}

	@Override
	protected void showTab(String tabId) {
		Domain domain = this.getDomain();
		UDTPaletteRoot paletteRoot = domain.getPaletteRoot(null);
		paletteRoot.showTab(tabId);
	}

	/**
	 * Getter for the outlinePage.
	 * 
	 * @return the outlinePage
	 */
	private ContentOutlinePage getOutlinePage() {
		// The page is rebuilt once its control has been disposed.
		if (outline == null || outline.getControl().isDisposed()) {
			outline = new UDTOutline(new TreeViewer(), this);
		}
		return outline;
	}

	/**
	 * Initializes the editor and registers the part listener.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		site.getPage().addPartListener(partListener);
	}

	/**
	 * Closes the editor on the UI thread.
	 */
	private void close() {
		CloseEditorJob closeJob = new CloseEditorJob(this);
		// syncExec blocks the calling thread, such as a workspace notification thread, until the
		// close job has run on the UI thread.
		Display.getDefault().syncExec(closeJob);
	}

	/**
	 * Method declared on IResourceChangeListener
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		// Only POST_CHANGE deltas are handled.
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			handleResourceDelta(event.getDelta());
		}
	}

	/**
	 * Closes the editor when its file is removed and walks the children of
	 * changed containers.
	 */
	protected void handleResourceDelta(IResourceDelta delta) {
		IResource resource = delta.getResource();
		int changeKind = delta.getKind();

		// A removal closes the editor when it is this editor's own file or a container holding it.
		if (changeKind == IResourceDelta.REMOVED) {
			if (resource.getFullPath().isPrefixOf(((FileEditorInput) getEditorInput()).getFile().getFullPath())) {
				this.close();
			}
		} else if (resource instanceof IWorkspaceRoot || resource instanceof IProject || resource instanceof IFolder) {
			WorkbenchHelperEvent helperEvent = new WorkbenchHelperEvent(this);

			// Only changed containers are descended into. Removed containers are not walked.
			if (changeKind == IResourceDelta.CHANGED) {
				helperEvent.type = 3;
				IResourceDelta[] deltas = delta.getAffectedChildren();
				for (int i = 0; i < deltas.length; i++) {
					handleResourceDelta(deltas[i]);
				}
				return;
			}
		}
	}

	/**
	 * This InterfaceEditor is installed as Listener, to get informed of the
	 * deletion of the associated Element. This is especially true for Screens.
	 * 
	 * @see com.soltano.dom.event.RemoveListener#removeOccurred(RemoveEvent)
	 */
	public void removeOccurred(RemoveEvent event) {
		// Detaches before closing, so a later removal event cannot close the editor again.
		if (event.child.getId().equals(screenID)) {
			event.parent.removeListener(this);
			this.close();
		}

	}

	/**
	 * 
	 * @see com.soltano.dom.uiml.event.DirtyChangeListener#dirtyChangeOccurred(com.soltano.dom.uiml.event.DirtyChangeEvent)
	 */
	@Override
	public void dirtyChangeOccurred(DirtyChangeEvent event) {
		// Refreshes the dirty indicator whenever the document flag changes.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Switches to the UDT perspective when this editor is the active editor
	 * of a page showing another perspective.
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		
		if (page != null) {
			if (!"com.soltano.udt.perspective".equals(page.getPerspective().getId())) { //$NON-NLS-1$
				// Switches perspective only when this is the page's active editor, so focusing a
				// background editor leaves the perspective alone.
				if (this == page.getActiveEditor()) {
					try {
						workbench.showPerspective("com.soltano.udt.perspective", window); //$NON-NLS-1$
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.setFocus();
	}
}
