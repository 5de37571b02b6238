/*
 * Common behaviour of every node in the element tree. When activated, a node registers on its Part
 * model for add, remove and attribute events and on the tree control for mouse tracking;
 * deactivation removes both listeners. Add and remove events create or drop child edit parts
 * through the viewer's registry, and alias, class, source or id changes redraw the label and icon.
 * Property requests are answered by whatever is selected in the active InterfaceEditor's graphical
 * viewer.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.tool.PartCreationEntry;
import com.soltano.udt.property.UIMLPropertySource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * the abstract tree parts<br>
 * 
 * 
 */
public abstract class UDTAbstractTreeEditPart extends AbstractTreeEditPart
		implements IAdaptable, IPropertySourceProvider, IDomainEditPart,
		AttributeChangeListener, MouseTrackListener, AddListener, RemoveListener 
{

	/**
	 * Key stored and handed back by the thumbnail accessors; nothing else in this class reads it.
	 */
	protected String thumbnailKey;
	/**
	 * Palette domain used to find the palette entry for a part class, both for icons and for child
	 * exclusions. The one-argument constructor leaves it null.
	 */
	protected Domain domain;
	protected InterfaceID interfaceID;
	/**
	 * Role key under which installExclusions registers the ChildExclusiveEditPolicy.
	 */
	public static final String EXCLUSIVE_ROLE = "exclusive_role";
	/**
	 * Key passed to Structure.getPart when a container's model is a Structure; it starts as null.
	 */
	protected String screenID = null;
	
	public UDTAbstractTreeEditPart(Object model) {
		super(model);
	}

	public UDTAbstractTreeEditPart(Domain d, InterfaceID iid, UIMLElement part) {
		super(part);
		this.domain = d;
		this.interfaceID = iid;		
	}

	/**
	 * Icons are cached in UDTImages under IMG_TREE_ICON plus the part class, for example
	 * IMG_TREE_ICONButton for class Button. On the first miss, the palette entry's small icon is
	 * declared under that key and read back. Non-Part models get no icon.
	 */
	protected Image getImage() {

		Image image = null;
		if (getModel() instanceof Part) {

			String partClass = ((Part) getModel()).getPartClass();

			image = UDTImages.getImage("IMG_TREE_ICON" + partClass);
			if (image == null) {
				ImageDescriptor id = domain.getPaletteRoot(
						new NullProgressMonitor())
						.getEntryByPartClass(partClass).getSmallIcon();
				UDTImages.declareImage("IMG_TREE_ICON" + partClass, id, true);
				image = UDTImages.getImage("IMG_TREE_ICON" + partClass);
			}
		}
		return image;
	}

	/**
	 * Returns the text for this Node's part.
	 * 
	 * @return the text label for this Node
	 */
	protected String getText() {
		return ((UIMLElement) getModel() ).getId();
	}

	/** Update the label. */
	protected void refreshVisuals() {
		// The root node keeps the default GEF refresh and skips the Part-based label built below.
		if (this instanceof UDTRootTreeEditPart) {
			super.refreshVisuals();
			return;
		}
		setWidgetImage(getImage());
		// A non-empty source marks a composite. For alias "", id "b1" and source "lib" the label
		// reads "b1 (Composite)", while alias "OK" with a null source gives "OK".
		String source = ((UIMLElement) getModel()).getSource();
		String type = "";
		if (source != null) {
			if (!source.equals("")) {
				type = " (Composite)";
			}
		}
		String alias = ((Part) getModel()).getAlias();
		if (alias.trim().length() == 0) {
			alias = ((Part) getModel()).getId();
		}

		setWidgetText(alias + type);
	}

	/** @see org.eclipse.gef.editparts.AbstractTreeEditPart#activate() */
	public void activate() {
		// The guard keeps a second activate call from registering this node twice on the tree
		// control and on the model.
		if (!isActive()) {
			super.activate();
			// Every active node registers on the same tree control, so each hover or exit event
			// reaches all of them.
			getViewer().getControl().addMouseTrackListener(this);
			if (getModel() instanceof Part)
				((Part) getModel()).addListener(this, true);
		}
	}

	/** @see org.eclipse.gef.editparts.AbstractTreeEditPart#deactivate() */
	public void deactivate() {
		// Mirrors activate, so listeners are removed only once and only if they were added.
		if (isActive()) {
			super.deactivate();
			getViewer().getControl().removeMouseTrackListener(this);
			if (getModel() instanceof Part)
				((Part) getModel()).removeListener(this);
		}
	}

	protected void updateEditor() {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();
		if (editor instanceof InterfaceEditor) {
			((InterfaceEditor) editor).getGraphicalViewer();
		}
	}

	/**
	 * Looks up an existing edit part for the new Part first, so an element already in the viewer
	 * registry does not get a second node. Non-Part children are ignored.
	 */
	public void addOccurred(AddEvent event) {
		Object o = event.child;

		if (o instanceof Part) {
			Part p = (Part) o;
			EditPart child = getCorrespondingEditPart(p);
			if (child == null) {
				child = createChild(p);
				addChild(child, event.index);
			}
		}
	}

	protected void addChild(EditPart child, int index) {
		// An index past the end, or no child list yet, becomes -1, which GEF treats as append.
		// With three children and index 7, the new node goes last.
		if (children == null || index > children.size()) {
			index = -1;
		}
		super.addChild(child, index);
	}

	/**
	 * Clamps the index into the range 0 to the child count. With four children, 9 gives 4 and -2
	 * gives 0.
	 */
	protected int validateIndex(int index) {
		// number of children
		int children = getChildren().size();
		if (index > children)
			index = children;
		else if (index < 0)
			index = 0;
		return index;
	}

	/**
	 * Converts from an index relative to the {@link UIMLElement}list to an index
	 * relative to the {@link EditPart} list.
	 * 
	 * @param index
	 *            An index relative to the UIMLElement list
	 * @return An index relative to the EditPart list
	 */
	protected int convertToFigureIndex(int index) {
		List figureMembers;
		int newIndex;
		figureMembers = getModelChildren();

		if (getChildren().size() < figureMembers.size() - 1)
			newIndex = 0;
		else
			newIndex = figureMembers.size() - 1 - index;
		return newIndex;
	}
	
	/**
	 * Drops the child node for any removed UIMLElement found in the viewer registry. Elements
	 * without a node are ignored.
	 */
	public void removeOccurred(RemoveEvent event) {

		Object o = event.child;
		if (o instanceof UIMLElement) {
			EditPart child = getCorrespondingEditPart((UIMLElement) o);

			if (child != null) {
				removeChild(child);
			}
		}

	}

	/**
	 * Requests for IPropertySource get the adapter of the edit part selected in the canvas, not of
	 * this tree node, so the property sheet follows the canvas selection.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class) {
			return getCanvasPartAdapter(adapter);
		}
		return super.getAdapter(adapter);
	}
	
	public Domain getDomain() {
		return domain;
	}


	/**
	 * Returns null when the active editor is not an InterfaceEditor, because there is then no
	 * canvas part to ask.
	 */
	protected Object getCanvasPartAdapter(Class adapter) {
		Object canvasPartAdapter = null;
		EditPart selectedEditPart = getCanvasPart();
		if (selectedEditPart != null) {
			canvasPartAdapter = selectedEditPart.getAdapter(adapter);
		} else {
			canvasPartAdapter = null;
		}
		return canvasPartAdapter;
	}

	/**
	 * Takes the first element of the active InterfaceEditor's graphical viewer selection; when
	 * several parts are selected, only the first counts.
	 */
	public EditPart getCanvasPart() {
		EditPart selectedEditPart;
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();

		if (editor instanceof InterfaceEditor) {
			GraphicalViewer gv = (GraphicalViewer) ((InterfaceEditor) editor)
					.getAdapter(GraphicalViewer.class);
			StructuredSelection sel = (StructuredSelection) gv.getSelection();
			selectedEditPart = (EditPart) sel.getFirstElement();
		} else {
			selectedEditPart = null;
		}
		return selectedEditPart;
	}

	public String getThumbnailKey() {
		return thumbnailKey;
	}

	public void setThumbnailKey(String thumbnailKey) {
		this.thumbnailKey = thumbnailKey;
	}

	/**
	 * Only Part models get a property source. It wraps the requested object with the active
	 * InterfaceEditor's graphical viewer, or is null when another editor is active.
	 */
	public IPropertySource getPropertySource(Object object) {
		IPropertySource propertysource = null;
		if (!(getModel() instanceof Part))
			return null;
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();
		if (editor instanceof InterfaceEditor) {
			GraphicalViewer editorviewer = (GraphicalViewer) ((InterfaceEditor) editor)
					.getAdapter(GraphicalViewer.class);

			propertysource = new UIMLPropertySource(object, editorviewer);
		} else {
			propertysource = null;
		}

		return propertysource;
	}

	/**
	 * installs an edit policy holding the child class and type exclusions and
	 * inclusions defined by the palette entry of this part's class
	 * 
	 * @return the installed edit policy
	 */
	protected ChildExclusiveEditPolicy installExclusions() {
		// Copies the palette entry's four maps (class and type exclusions, class and type
		// inclusions) into the policy key by key, keeping their integer values unchanged.
		ChildExclusiveEditPolicy editpolicy = new ChildExclusiveEditPolicy();
		// Requires a Part model whose class has a palette entry. Unlike getImage, this passes null
		// instead of a progress monitor.
		PartCreationEntry pce = domain.getPaletteRoot(null).getEntryByPartClass(
				((Part) getModel()).getPartClass());
		HashMap<String, Integer> classexclusions = pce.getClassExclusions();
		HashMap<String, Integer> typeexclusions = pce.getTypeExclusions();

		HashMap<String, Integer> classinclusions = pce.getClassInclusions();
		HashMap<String, Integer> typeinclusions = pce.getTypeInclusions();

		Iterator<String> i = classexclusions.keySet().iterator();
		while (i.hasNext()) {
			String className = i.next();
			editpolicy.defineClassExclusion(className, classexclusions
					.get(className));
		}

		i = typeexclusions.keySet().iterator();
		while (i.hasNext()) {
			String typeName = i.next();
			editpolicy.defineTypeExclusion(typeName, typeexclusions
					.get(typeName));
		}

		i = classinclusions.keySet().iterator();
		while (i.hasNext()) {
			String className = i.next();
			editpolicy.defineClassInclusion(className, classinclusions
					.get(className));
		}

		i = typeinclusions.keySet().iterator();
		while (i.hasNext()) {
			String typeName = i.next();
			editpolicy.defineTypeInclusion(typeName, typeinclusions
					.get(typeName));
		}

		// Installing under the same role again replaces any earlier exclusion policy.
		installEditPolicy(UDTAbstractTreeEditPart.EXCLUSIVE_ROLE, editpolicy);

		return editpolicy;

	}

	public void mouseEnter(MouseEvent e) {
		// nothing
	}

	/**
	 * Clears the tooltip so a part name does not stay shown after the pointer leaves the tree.
	 */
	public void mouseExit(MouseEvent e) {
		Tree tree = (Tree) ((org.eclipse.swt.widgets.Widget) ((RootTreeEditPart) getRoot())
				.getWidget());

		tree.setToolTipText(null);
	}

	public void mouseHover(MouseEvent e) {
		Tree tree = (Tree) ((org.eclipse.swt.widgets.Widget) ((RootTreeEditPart) getRoot())
				.getWidget());
		// GEF stores each tree node's edit part as the item data, so the hovered item leads back
		// to its model. Empty space under the pointer gives no item and leaves the tooltip as it
		// was.
		TreeItem node = tree.getItem(new Point(e.x, e.y));

		if (node == null)
			return;
		Object model = node.getData();

		if (model instanceof UDTAbstractTreeEditPart) {

			Object modelelementreference = ((UDTAbstractTreeEditPart) model)
					.getModel();

			if (modelelementreference instanceof Part) {
				Part p = (Part) modelelementreference;
				// Shows the part's default name. Hovering over a node whose model is not a Part
				// leaves the previous tip in place.
				tree.setToolTipText(p.getDefaultName());
			}
		}
	}

	/**
	 * Uses the viewer's model-to-edit-part registry, so it finds a node only if one is registered
	 * for that exact model object.
	 */
	protected EditPart getCorrespondingEditPart(UIMLElement o) {
		Map modelToEPMap = getViewer().getEditPartRegistry();
		return (EditPart) modelToEPMap.get(o);
	}

	public void attributeChangeOccurred(AttributeChangeEvent ae) {
		// Only alias, class, source or id changes affect the label or icon, so other attributes
		// skip the refresh.
		String chaned_att = ae.attribute;
		// refreshVisuals re-reads the model, so the event's new value is not needed here.
		if (chaned_att.equals("alias") || chaned_att.equals("class")
				|| chaned_att.equals("source") || chaned_att.equals("id")) {
			refreshVisuals();
		}
	}
}
