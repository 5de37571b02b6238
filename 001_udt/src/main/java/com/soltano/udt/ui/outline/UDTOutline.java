package com.soltano.udt.ui.outline;

import com.soltano.udt.action.UDTContextMenuProvider;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.factory.UDTTreeEditPartFactory;

import java.util.ArrayList;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;

/**
 * Outline page showing the interface editor's model as a tree. It shares the editor's edit domain,
 * actions and selection, and can restore item expansion after the tree is rebuilt.
 */
public class UDTOutline extends ContentOutlinePage {

	/** the interface editor. */
	private InterfaceEditor interfaceEditor;

	/** the registry for the actions. */
	private ActionRegistry registry;

	/** the expansion list position */
	private int expansionIndex;
	/** The list of the expanded parts */
	private ArrayList<Boolean>  expansionList;
	
	/**
	 * Create a new ContentOutlinePage.
	 * @param viewer 
	 * @param interfaceEditor
	 */
	public UDTOutline(EditPartViewer viewer, InterfaceEditor interfaceEditor) {
		super(viewer);
		this.interfaceEditor = interfaceEditor;
		this.registry = (ActionRegistry) interfaceEditor
				.getAdapter(ActionRegistry.class);
	}

	/**
	 * <p>
	 * Initialize the outline - actions.
	 * </p>
	 * @param pageSite the page site.
	 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#init(org.eclipse.ui.part.IPageSite)
	 */
	public void init(IPageSite pageSite) {
		super.init(pageSite);
		IActionBars actionBars = pageSite.getActionBars();

		/** add actions */
		String id = ActionFactory.UNDO.getId();
		actionBars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.REDO.getId();
		actionBars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.DELETE.getId();

		actionBars.setGlobalActionHandler(id, registry.getAction(id));

		actionBars.updateActionBars();
	}

	/**
	 * <p>
	 * Configure the outline.
	 * </p>
	 */
	public void configureOutlineViewer() {
		getViewer().setEditDomain((EditDomain) interfaceEditor.getAdapter(EditDomain.class));
		getViewer().setEditPartFactory(new UDTTreeEditPartFactory(interfaceEditor));
		UDTContextMenuProvider provider = new UDTContextMenuProvider(getViewer(), registry);
		getViewer().setContextMenu(provider);
		getSite().registerContextMenu(provider.getId(), provider, getViewer());
	}

	/**
	 * <p>
	 * Create the control.
	 * </p>
	 * @param parent the parent.
	 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#createControl(org.eclipse.swt.widgets.Composite)
	 * @see loadExpansion
	 */
	public void createControl(Composite parent) {
		// Configuration must come first: setContents in initializeOutlineViewer builds tree edit
		// parts through the factory set in configureOutlineViewer.
		super.createControl(parent);
		configureOutlineViewer();
		hookOutlineViewer();
		initializeOutlineViewer();
	}

	/**
	 * <p>
	 * Initialize the outline editor viewer.
	 * </p>
	 */
	public void initializeOutlineViewer() {
		// Set the editor input.
		getViewer().setContents(interfaceEditor.getModel());
		// Saved expansion is replayed once only, because loadExpansion clears the list afterwards.
		if (expansionList != null && !expansionList.isEmpty()) {
			loadExpansion();
		}
	}

	/**
	 * <p>
	 * Hook the outlin viewer with the interface editor's selection
	 * synchronizer.
	 * </p>
	 */
	protected void hookOutlineViewer() {
		((SelectionSynchronizer) interfaceEditor
				.getAdapter(SelectionSynchronizer.class))
				.addViewer(getViewer());
	}

	/**
	 * Walks the items in the same pre-order as saveExpansion, taking one flag per item. The tree
	 * must have the saved shape. If it has more items than saved flags, the extra items keep
	 * their current state.
	 */
	private void loadExpansion() {
		TreeItem[] children = ((Tree) getControl()).getItems();
		expansionIndex = 0;
		for (int i=0; i < children.length; i++) {
			loadExpansion( children[i]);
		}
		expansionList.clear();
	}
	
	private void loadExpansion( TreeItem item) {
		if (expansionIndex >= expansionList.size()) {
			return;
		}
		item.setExpanded(expansionList.get(expansionIndex).booleanValue());
		expansionIndex++;
		TreeItem[] children = item.getItems();
		for (int i=0; i < children.length; i++) {
			loadExpansion( children[i]);
		}
	}
	
	/**
	 * Records every item's expanded state depth-first, parent before children. For example, root A
	 * with children B and C gives [A, B, C]. Any earlier list is replaced.
	 */
	public void saveExpansion() {
		TreeItem[] children = ((Tree) getControl()).getItems();
		expansionList = new ArrayList<Boolean>();
		for (int i=0; i < children.length; i++) {
			saveExpansion( children[i]);
		}
	}
	
	private void saveExpansion( TreeItem item) {
		Boolean isExpanded = new Boolean( item.getExpanded());
		expansionList.add(isExpanded);
		TreeItem[] children = item.getItems();
		for (int i=0; i < children.length; i++) {
			saveExpansion( children[i]);
		}
	}
}
