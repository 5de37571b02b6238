/*
 * Drives a JFace TreeViewer over a PartTreeModel by acting as its content, label, colour, font and
 * cell-modifier provider, and it also carries the editing commands. Each command (add, remove, up,
 * down, indent, undent, rename, set image, set type) takes the first selected node and changes
 * either the shared root list or the node's parent's child list. It then refreshes the viewer.
 * Nodes with a null parent count as root-level and live in the nodes list; all other nodes live in
 * their parent's children. Images loaded for display are cached per file and are released in
 * dispose.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.ui.dialog.image.ImageBrowserDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * An implementation of a controller of a tree which will allow the tree to be
 * edited. Used in conjunction with part of the editor panel.
 */
public class TreeEditorController extends LabelProvider implements IColorProvider, IFontProvider, ICellModifier, ITreeContentProvider {
		private TreeViewer viewer = null;
		private Shell parentShell = null;
		/**
		 * The same list object as the model's root nodes, so adding or removing here changes the
		 * model directly.
		 */
		private List<TreeEditorNode> nodes = null;
		UIMLDocument document;
		private Color [] indentColors  = {Display.getCurrent().getSystemColor(SWT.COLOR_BLACK)};
		/**
		 * The cache key is the resolved file path, so every node naming the same file shares one
		 * Image.
		 */
		private Map<String, Image> images = new HashMap<String, Image>();
	
		/**
		 * A constructor for a controller.
		 *
		 * @param viewer The treeViewer that is being used as the tree.
		 * @param parentShell The shell that opened this controller
		 */
		public TreeEditorController(TreeViewer viewer, Shell parentShell){
			this.viewer = viewer;
			this.parentShell = parentShell;
			// If the viewer has no input yet, nodes and document stay null until inputChanged
			// supplies them.
			if (this.viewer.getInput() != null) {
				this.nodes = ((PartTreeModel) this.viewer.getInput()).getNodes();
				this.document = ((PartTreeModel) this.viewer.getInput()).getDocument();
			}
		}
	
		/**
		 * Image names are resolved against the directory that holds the document file. Null or
		 * empty names give no image, and each resolved file's Image is created once and reused.
		 */
		public Image getImage(Object element){
			// The document path is read before the image name is checked, so a document is
			// required even for nodes that have no image.
			String path = document.getPath();
			String imageName = ((TreeEditorNode) element).getImage();
				if (imageName == null) {
					return null;
				} else if (imageName.equals("")){
					return null;
				} else {
					// The name is joined to the document's directory: a document at
					// "/work/ui/main.uiml" with the image "icons/a.png" gives
					// "/work/ui/icons/a.png".
					String file = new File(path).getParent()+File.separator+new File(imageName);
					Image image = images.get(file);
					if (image == null) {
						ImageDescriptor desc = ImageDescriptor.createFromFile(null,file);
						image = desc.createImage();
						images.put(file, image);
					}
					return image;
				}
		}
	
		public Object[] getChildren(Object parentElement){
			return ((TreeEditorNode) parentElement).getChildren().toArray();
		}
	
		public Object getParent(Object element){
			return ((TreeEditorNode) element).getParent();
		}
	
		public boolean hasChildren(Object element){
			return  !((TreeEditorNode) element).getChildren().isEmpty();
		}
	
		public Object[] getElements(Object inputElement){
			return ((PartTreeModel) inputElement).getNodes().toArray();
		}
	
		public void dispose(){
			// The cached images were created by this controller, so it disposes them here.
			// Clearing the map means a later getImage call loads the files again.
			for (Image image : images.values()) {
				image.dispose();
			}
			images.clear();
		}
	
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
		    // A null new input keeps the previous nodes and document.
		    if (newInput != null) {
				this.nodes = ((PartTreeModel) newInput).getNodes();
				this.document = ((PartTreeModel) newInput).getDocument();
		    }
		}
	
		public List<TreeEditorNode> getInput(){
			return this.nodes;
		}
	
		public void add(){
		  	// The selection is read before the dialog opens, so the new node goes next to whatever
		  	// was selected at that moment.
		  	TreeEditorNode sel = getSelection();
			InputDialog inputDialog = new InputDialog(this.parentShell,"New Item",
			 "What is the name of the new item?","", null);
			int returnCode = inputDialog.open();
			if (returnCode != Window.OK){
				return;
			}
			
			TreeEditorNode newNode = new TreeEditorNode(inputDialog.getValue());
			// With nothing selected, the new node is appended to the end of the root list.
			if (sel == null) {
				this.nodes.add(newNode);
			}
			else if (sel.getParent() == null) {
			//selection's parent is the root
				if (this.nodes.indexOf(sel)+1 == this.nodes.size()) {
			//selection was last
					this.nodes.add(newNode);
				} else {
					// The new node is inserted directly after the selection: with roots [A,B,C]
					// and B selected, index 1+1=2 gives [A,B,new,C].
					this.nodes.add(this.nodes.indexOf(sel)+1,newNode);
				}		
			}
			else {
				TreeEditorNode parent = sel.getParent();
				if (parent.getChildren().indexOf(sel)+1 == parent.getChildren().size()) {
					// selection was last
					parent.addNode(newNode);
				} else {
					// The same rule applies among siblings: the new node lands right after the
					// selected child inside its parent.
					parent.addNode(newNode,parent.getChildren().indexOf(sel)+1);
				}
			}
			this.viewer.refresh();
			// The new node becomes the selection, so further commands act on it.
			this.viewer.setSelection(new StructuredSelection(newNode));
		}
	
		public void setImage(){
			TreeEditorNode sel = getSelection();
			if (sel == null) {
				return;
			}
			// doBrowse hands back the current image when the browser is cancelled, so a cancel
			// re-sets the same value.
			String newImage = doBrowse(sel.getImage());
			if (newImage != null) {
					sel.setImage(newImage);
			}
			this.viewer.refresh();
		}
	
		public void remove(){
			TreeEditorNode sel = getSelection();
			TreeEditorNode newSelection = null;
		
			if (sel == null) {
				return;
			}
			else if (sel.getParent() == null) {
				// The index is taken before removal so that index-1 still points at the previous
				// sibling. Removing the first sibling leaves nothing to select.
				int index = this.nodes.indexOf(sel);
				if (index > 0) {
					newSelection = this.nodes.get(index-1);
				}
				this.nodes.remove(sel);
			}
			else {
				int index = sel.getParent().getChildren().indexOf(sel);
				if (index > 0) {
					newSelection = (TreeEditorNode) sel.getParent().getChildren().get(index-1);
				}
				// The node is removed together with its whole subtree, and removeNode clears its
				// parent link.
				sel.getParent().removeNode(sel);
			}
			this.viewer.refresh();
			if (newSelection != null) {
				this.viewer.setSelection(new StructuredSelection(newSelection));
			}
			else {
				// With no previous sibling to fall back to, the selection is cleared so later
				// commands do nothing until the user picks a node.
				this.viewer.setSelection(StructuredSelection.EMPTY);
			}
	    }
	
		public void up(){
			TreeEditorNode sel = getSelection();
	
			if (sel == null){
				return;
			}
			if (sel.getParent() == null) {
				if (this.nodes.indexOf(sel) == 0) {
					return;
				}
				// Moving up means removing the node and reinserting it one slot earlier: with
				// [A,B,C] and C selected, newIndex is 1, so [A,B] becomes [A,C,B].
				int newIndex = this.nodes.indexOf(sel)-1;
				this.nodes.remove(sel);
				this.nodes.add(newIndex,sel);
			}
			else {
				TreeEditorNode parent = sel.getParent();
				if(parent.getChildren().indexOf(sel) == 0) {
					return;
				}
				int newIndex = parent.getChildren().indexOf(sel)-1;
				parent.removeNode(sel);
				parent.addNode(sel,newIndex);
			}
			this.viewer.refresh();
		}
	
		public void down(){
		  	TreeEditorNode sel = getSelection();
	  
	  		if (sel == null){
	  			return;
	  		}
	  		if (sel.getParent() == null) {
	  		//selection's parent is the root
		  		if (this.nodes.indexOf(sel)+1 == this.nodes.size()) {
		  			return;
		  		}
		  		// oldIndex is the index of the next sibling. After removal the list shrinks by
		  		// one, so inserting at oldIndex puts the node after that sibling: with [A,B,C] and
		  		// A selected, oldIndex is 1, and [B,C] becomes [B,A,C].
		  		int oldIndex = this.nodes.indexOf(sel)+1;
		  		this.nodes.remove(sel);
		  		if (oldIndex == this.nodes.size()) {
		  			this.nodes.add(sel);
		  		}
		  		else {
		  			this.nodes.add(oldIndex,sel);
		  		}
	  		}
	  		else {
		  		TreeEditorNode parent = sel.getParent();
		  		if(parent.getChildren().indexOf(sel)+1 == parent.getChildren().size()) {
		  			return;
		  		}
		  		int oldIndex = parent.getChildren().indexOf(sel)+1;
		  		parent.removeNode(sel);
		  		// addNode inserts at any index from 0 to size inclusive, so an index equal to the
		  		// shrunken size appends.
		  		parent.addNode(sel,oldIndex);
	  		}
	  		this.viewer.refresh();
		}
	
		 public void indent(){
			TreeEditorNode sel = getSelection();
	
			if (sel == null) {
				return;
			}
			if (sel.getParent() == null){
			// selection's parent is the root
				if (this.nodes.indexOf(sel) == 0){
					return;
				}
				// Indenting turns the node into the last child of its previous sibling. The first
				// sibling has no previous sibling, so it cannot be indented.
				TreeEditorNode newParent = this.nodes.get(this.nodes.indexOf(sel)-1);
				this.nodes.remove(sel);
				newParent.addNode(sel);
			}
			else {
				TreeEditorNode parent = sel.getParent();
				if (parent.getChildren().indexOf(sel) == 0){
					return;
				}
				TreeEditorNode newParent = (TreeEditorNode) parent.getChildren().get(parent.getChildren().indexOf(sel)-1);
				parent.removeNode(sel);
				newParent.addNode(sel);
			}
			this.viewer.refresh();
		}
	
		public void undent(){
			TreeEditorNode sel = getSelection();
	
			// Root-level nodes have no parent to move out of, so they stay where they are.
			if (sel == null || sel.getParent() == null) {
				return;
			}
			if (sel.getParent().getParent() == null) {
			// selection is in the root structure
				TreeEditorNode formerParent = sel.getParent();
				// removeNode clears the parent link, and a null parent is what marks the node as
				// root-level once it is added straight to the root list.
				formerParent.removeNode(sel);
				if (this.nodes.indexOf(formerParent) == this.nodes.size()) {
				// its former parent was last in the root structure
					this.nodes.add(sel);
				}
				else {
					// The node is placed right after its former parent: with roots [P,Q] and a
					// child of P selected, the roots become [P,child,Q].
					this.nodes.add(this.nodes.indexOf(formerParent)+1,sel);
				}
			}
			else {
				TreeEditorNode formerParent = sel.getParent();
				formerParent.removeNode(sel);
				// The node becomes the sibling that directly follows its former parent inside the
				// grandparent's children.
				formerParent.getParent().addNode(sel,formerParent.getParent().getChildren().indexOf(formerParent)+1);
			}
			this.viewer.refresh();
		}
	
		public void setItemName() {
			TreeEditorNode sel = getSelection();

			if (sel == null){
				return;
			}	
			// The dialog is prefilled with the current label. A cancel leaves the label unchanged.
			InputDialog inputDialog = new InputDialog(this.parentShell,"Edit Item Name",
	 													"Please enter a new name for this item.",sel.getLabel(), null);
			int returnCode = inputDialog.open();
			if (returnCode != Window.OK){
				return;
			}

			sel.setLabel(inputDialog.getValue());
			this.viewer.refresh();
		}

		public void setItemType(Object type){
			TreeEditorNode sel = getSelection();
			
			if (sel == null) {
				return;
			}	
			// The type is stored as client data only; the viewer is not refreshed, since nothing
			// it shows depends on this value.
			sel.setClientData(type);
		}	

		
		public TreeEditorNode getSelection(){
			// Only the first element of a multi-selection is used by every command.
			IStructuredSelection sel = (IStructuredSelection) this.viewer.getSelection();
		
			if (sel == null || sel.isEmpty()){
				return null;
			}
	
			return (TreeEditorNode) sel.getFirstElement();
		}
	
		/** (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element){
			TreeEditorNode sel = getSelection();
			TreeEditorNode elem = (TreeEditorNode) element;
			// The selected node gets its selection colours and every other node gets its normal
			// colours. A null colour leaves the viewer's default in place.
			if (elem.equals(sel)) {
				return elem.getSelectionBGColor();
			}
			return elem.getBGColor();
		}
	
		public Color getForeground(Object element){
			TreeEditorNode sel = getSelection();
			TreeEditorNode elem = (TreeEditorNode) element;
			if (elem.equals(sel)) {
				return elem.getSelectionFGColor();
			}
			return elem.getFGColor();
		}
	
		/** (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
		 */
		public Font getFont(Object element){
			TreeEditorNode elem = (TreeEditorNode) element;
			return  elem.getFont();
		}
	
		public boolean canModify(Object element, String property) {
			// Only the "label" property is editable in place.
			if (property.equals("label")) {
				return true;
			}
			else {
				return false;
			}
		}

		public Object getValue(Object element, String property) {
			if (property.equals("label")) {
				return ((TreeEditorNode) element).getLabel();
			}
			else {
				return null;
			}
		}

		public void modify(Object element, String property, Object value) {
			if (property.equals("label")) {
				((TreeEditorNode) ((TreeItem) element).getData()).setLabel(value.toString());
			}
			// The viewer is refreshed even when the property is not "label".
			this.viewer.refresh();
		}			

	
		private String doBrowse(String defaultImage) {
				Display d = Display.getCurrent();
				// The image browser opens over the currently active shell, not parentShell.
				Shell s = d.getActiveShell();
			ImageBrowserDialog browseDialog = new ImageBrowserDialog(s,defaultImage);
			int returnCode = browseDialog.open();
			// The result starts as the passed-in image, so a cancelled browse returns it
			// unchanged.
			String fileName = defaultImage;
			if (returnCode == Window.OK) {
				fileName = browseDialog.getPath();
			}
			return fileName;
		}
}
