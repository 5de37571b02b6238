/*
 * Converts between a UIML part that describes a tree and an editable PartTreeModel of
 * TreeEditorNode objects, in both directions. getData finds the first child part of class
 * G:TreeNode as the hidden root. It turns every descendant of that root into a node carrying
 * label, image, colours, font and tooltip, and reads the tree-wide selection colours from the
 * model part itself. setData runs inside a document batch: it empties the root, reattaches or
 * creates one part per node recursively, and writes each node back in the string formats
 * getContent parses. setModel must be called before either direction, or an IllegalStateException
 * is thrown.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.editor.tree.PartTreeModel;
import com.soltano.udt.palette.generic.content.editor.tree.TreeEditorNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class GenericTreeTranslator extends ContentTranslator<PartTreeModel, Part> {
	
	/**
	 * Separates the name, style word and height in a g:font value, e.g. Arial-bold-12.
	 */
	private static final String FONT_SEPARATOR = "-";
	private static final String PROP_TEXT = "g:text";
	private static final String PROP_IMAGE_SRC = "g:image-src";
	private static final String PROP_BGCOLOR = "g:bgcolor";
	private static final String PROP_FGCOLOR = "g:fgcolor";
	private static final String PROP_NODE_SELECTED_BGCOLOR = "g:selectedbgcolor";
	private static final String PROP_NODE_SELECTED_FGCOLOR ="g:selectedfgcolor";
	/**
	 * Tree-wide selection colours use the j: prefix and are stored on the model part itself,
	 * unlike the per-node g: selection colours.
	 */
	private static final String PROP_TREE_SELECTED_BGCOLOR = "j:selectedbg";
	private static final String PROP_TREE_SELECTED_FGCOLOR ="j:selectedfg";
	private static final String PROP_FONT = "g:font";
	private static final String PROP_TOOLTIP = "g:tooltiptext";
	
	/**
	 * The tree part being translated; it stays null until setModel is called.
	 */
	private Part model = null;

	/**
	 * Build a PartTreeModel of TreeEditorNode objects from the model part
	 * 
	 * @return the tree model
	 */
	@Override
	public PartTreeModel getData() throws IllegalStateException {
		if (model == null)
			throw new IllegalStateException("Must set the model");

		PartTreeModel treeModel = new PartTreeModel();

		// Collects top-level nodes only; deeper nodes hang off them through addNode in
		// processNodeGet.
		List rootChildren = new ArrayList();

		List children;
		int i, size;

		try {
			// Get the "Root" part for the tree
			Part rootPart = null;
			children = model.getParts();
			size = children.size();

			// Only the first G:TreeNode child becomes the root and later ones are ignored; with
			// none, the returned model still gets the document and tree-wide colours but no nodes.
			for (i = 0; i < size; i++) {
				Part part = (Part) children.get(i);
				if (part.getPartClass().equals("G:TreeNode")) {
					rootPart = part;
					break;
				}
			}

			if (rootPart != null) {
				// Build up the tree nodes
				children = rootPart.getParts();
				size = children.size();

				for (i = 0; i < size; i++) {
					Part part = (Part) children.get(i);
					
					// The root itself gets no node; each of its direct children becomes a
					// top-level node labelled with g:text, or with an empty string when the
					// property or its value is missing.
					Property p = part.getProperty(PROP_TEXT);
					
					String label = "";
					if (p != null) {
						Object obj = p.getValue();
						if (obj != null) {
							label = obj.toString();
						}
					}
					TreeEditorNode curNode =
						new TreeEditorNode(label);
					
					curNode.setCorrespondingModelPart(part);					
				
					// getContent fills this node, then processNodeGet builds its whole subtree; a
					// ModelException from getContent jumps to the outer catch and skips the
					// remaining siblings and the tree-wide properties.
					getContent(part, curNode);		
					processNodeGet(part, curNode);
					
					rootChildren.add(curNode);
				}
			}
			
			//set selected node stuff
			getTreeWideProperties(model, treeModel);
			
		} catch (ModelException e) {
			// The nodes collected before the exception are still attached below, so the caller
			// gets a partial tree rather than an exception.
			e.printStackTrace();
		}

		treeModel.setDocument(model.getDocument());
		treeModel.addNodes(rootChildren);

		return treeModel;
	}
	
	/**
	 * Depth-first walk in which every child part of part becomes a child node of node. A
	 * ModelException for one child drops that child and its subtree, but the loop goes on with its
	 * siblings.
	 */
	private void processNodeGet(Part part, TreeEditorNode node) {

		List temp = part.getParts();

		for (int i = 0; i < temp.size(); i++) {
			try {
				//note: maybe ought not to use 'g:text' for define node name
				Property p = ((Part) temp.get(i)).getProperty(PROP_TEXT);
				
				String label = "";
				if (p != null && p.getValue() != null) {
					label = p.getValue().toString();
				}
								
				TreeEditorNode curNode = new TreeEditorNode(label);
				
				curNode.setCorrespondingModelPart((Part) temp.get(i));
					
				getContent((Part)temp.get(i),curNode);
				
				processNodeGet((Part)temp.get(i), curNode);

				node.addNode(curNode);
			} catch (ModelException e) {
				//ignore
			}
		}
	}
	
	public void getContent(Part part, TreeEditorNode node) throws ModelException {
		//Populate node object with content
	
		String temp = "";
		// An absent image becomes an empty string, so setImage is called for every node, unlike
		// the optional properties below.
		Property p = part.getProperty(PROP_IMAGE_SRC);
		if (p != null) {
			Object obj = p.getValue();
			if (obj != null) {
				temp = obj.toString();
			}
		}
		node.setImage(temp);
	
		p = part.getProperty(PROP_BGCOLOR);
		if (p != null) {
			// Colour values must hold three comma-separated integers, e.g. 255,128,0 gives
			// RGB(255,128,0); setContent writes the same format back.
			temp = (String) p.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			node.setBGColor(color);
		}

		p = part.getProperty(PROP_FGCOLOR);
		if (p != null) {
			temp = (String) p.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			node.setFGColor(color);
		}
		
		p = part.getProperty(PROP_NODE_SELECTED_FGCOLOR);
		if (p != null) {
			temp = (String) p.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			node.setSelectionFGColor(color);
		}
		
		p = part.getProperty(PROP_NODE_SELECTED_BGCOLOR);
		if (p != null) {
			temp = (String) p.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			node.setSelectionBGColor(color);
		}
		
		p = part.getProperty(PROP_FONT);
		if (p != null) {
			temp = (String) p.getValue();
			
			String name = "";
			String attr = "";
			String size = "";
			// The initial style is kept for any style word other than bold, italic or bolditalic,
			// such as regular, while height is always replaced by the parsed size.
			int height = 10;
			int style = 4;
			
			StringTokenizer st = new StringTokenizer(temp, FONT_SEPARATOR);
			
			// StringTokenizer skips empty tokens, so a value with no name, such as -italic-9,
			// yields italic as the first token; this branch then takes an empty name, style 2 and
			// height 9.
			if (temp.startsWith(FONT_SEPARATOR)) {
				name = "";
				attr = st.nextToken();
				size = st.nextToken();
			} else {
				// Normal form name-style-size, e.g. Arial-bold-12 gives name Arial, style 1 and
				// height 12.
				name = st.nextToken();
				attr = st.nextToken();
				size = st.nextToken();
			}
			
			if (attr.equals("bold")) style = 1;
			else if(attr.equals("italic")) style = 2;
			else if(attr.equals("bolditalic")) style = 3;
			
			// The third token must parse as an integer.
			height = Integer.valueOf(size).intValue();
			
			node.setFont(new Font(null, name, height, style));	
		}
		
		// The tooltip value is cast straight to String and set even if it is null.
		p = part.getProperty(PROP_TOOLTIP);
		if (p != null) {
			node.setTooltip((String)p.getValue());
		}
	}

	@Override
	public void setData(PartTreeModel model) throws IllegalArgumentException,
			IllegalStateException {
		// Here the parameter model is the editor's tree while this.model is the UIML part; the
		// parameter shadows the field.
		if (this.model == null)
			throw new IllegalStateException("The model must be set");

		List treeNodes = model.getNodes();
		UIMLDocument modelDoc = this.model.getDocument();
		// The batch groups all removals and additions. The finally block commits it on every exit,
		// including the early return when creating the root fails.
		try {
			// Clear the tree
			modelDoc.beginBatch();
			List children;
			int i, size;
			Part rootPart = null;
			children = this.model.getParts();
			size = children.size();

			for (i = 0; i < size; i++) {
				Part part = (Part) children.get(i);
				if (part.getPartClass().equals("G:TreeNode")) {
					rootPart = part;
					break;
				}
			}
			// Every existing child of the root is detached first. Nodes that still reference their
			// old part reattach it below, so unchanged parts keep their identity.
			if (rootPart != null) {
				children = rootPart.getParts();
				for (Object child : children) {
					try {
						rootPart.removePart((Part) child);
					} catch (ModelException e) {
						System.err
								.println("Error removing part from tree: " + e);
						e.printStackTrace();
					}
				}
			}
			
			// With no existing root, one is created under the model with class G:TreeNode, g:text
			// Root and alias Root, which getData will find again.
			if (rootPart == null) {
				try {
					rootPart = UIMLElementFactory.createPart(this.model);
					rootPart.setPartClass("G:TreeNode");
					rootPart.setProperty(PROP_TEXT, "Root");
					rootPart.setAlias("Root");
				} catch (ModelException e) {
					System.err.println("Error setting up tree root: " + e);
					e.printStackTrace();
					return;
				}
			}
			for (Iterator k = treeNodes.iterator(); k.hasNext();) {
				TreeEditorNode curNode = (TreeEditorNode) k.next();
				try {
					// A node with no corresponding part gets a fresh part under the root;
					// otherwise its old part is added back under the root.
					Part curPart = (Part) curNode.getCorrespondingModelPart();
					if (curPart == null) {
						curPart = UIMLElementFactory.createPart(rootPart);
					} else {
						rootPart.addPart(curPart);
					}

					// Content is written before the subtree is rebuilt; a failure on one top-level
					// node is logged and the next node is still processed.
					setContent(curNode, curPart);
				
					processNodeSet(curNode, curPart);
				} catch (ModelException e) {
					System.err.println("Error adding node to tree: " + e);
					e.printStackTrace();
				}
			}
			
			//set selected colors
			setTreeWideProperties(this.model, model);
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			modelDoc.commitBatch();
		}
	}
	
	/**
	 * Does the same as the top-level loop of setData for one subtree. It clears the children of
	 * part, then for each child node reuses its part or creates one under part, writes its content
	 * and recurses.
	 */
	private void processNodeSet(TreeEditorNode node, Part part) {
		List children;

		children = part.getParts();

		for (Object child : children) {
			try {
				part.removePart((Part) child);
			} catch (ModelException e) {
				System.err.println("Error removing part from tree: " + e);
				e.printStackTrace();
			}
		}

		Iterator i = node.getChildren().iterator();

		while (i.hasNext()) {
			TreeEditorNode curTreeNode = (TreeEditorNode) i.next();
			try {
				Part curPart = (Part) curTreeNode.getCorrespondingModelPart();

				if (curPart == null) {
					curPart = UIMLElementFactory.createPart(part);
					
				} else {
					part.addPart(curPart);
				}

				setContent(curTreeNode, curPart);
				
				processNodeSet(curTreeNode, curPart);

			} catch (ModelException e) {
				System.err.println("Error adding node to tree: " + e);
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Writes a node into a part in the formats getContent reads. Image and tooltip are only set
	 * when present, so a null leaves any earlier value on a reused part, while null colours and
	 * fonts remove their property.
	 */
	public void setContent(TreeEditorNode node, Part part) throws ModelException{
		//set all properties that correspond to the content of the treeEditorNode.
		
		part.setPartClass("G:TreeNode");
		part.setProperty(PROP_TEXT, node.getLabel());
		
		if (node.getImage() != null) {
			part.setProperty(PROP_IMAGE_SRC, node.getImage());
		}
		
		Color bgcolor = node.getBGColor();
		if (bgcolor != null) {
			// Stored as r,g,b, e.g. RGB(255,128,0) becomes 255,128,0.
			part.setProperty(PROP_BGCOLOR, "" + bgcolor.getRed() + "," 
					+ bgcolor.getGreen() + ","
					+ bgcolor.getBlue());
		} else {
			part.removeProperty(part.getProperty(PROP_BGCOLOR));
		}
		
		Color fgcolor = node.getFGColor();
		if (fgcolor != null) {
			part.setProperty(PROP_FGCOLOR, "" + fgcolor.getRed() + "," 
					+ fgcolor.getGreen() + ","
					+ fgcolor.getBlue());
		}  else {
			part.removeProperty(part.getProperty(PROP_FGCOLOR));
		}
		
		Font nodeFont = node.getFont();
		if (nodeFont != null) {
			// Only the first FontData entry is written.
			FontData[] fd = nodeFont.getFontData();
			
			String style = "";
			
			// Styles 1, 2 and 3 map to bold, italic and bolditalic, and anything else maps to
			// regular; e.g. Arial, style 1, height 12 is stored as Arial-bold-12.
			switch(fd[0].getStyle()) {
			case 1:
				style = "bold";
				break;
			case 2:
				style = "italic"; 
				break;
			case 3:
				style = "bolditalic";
				break;
			default:
				style = "regular";
			}
			
			part.setProperty(PROP_FONT, fd[0].getName()
					+ FONT_SEPARATOR + style
					+ FONT_SEPARATOR + fd[0].getHeight());
		} else {
			part.removeProperty(part.getProperty(PROP_FONT));
		}
		
		// The alias follows the label, as with the Root alias set in setData.
		part.setAlias(node.getLabel());
		
		String tooltip = node.getTooltip();
		if (tooltip != null)
			part.setProperty(PROP_TOOLTIP, tooltip);
		
	}

	@Override
	public void setModel(Part model) throws IllegalArgumentException {
		this.model = model;
	}
	
	// gets information that affects the whole tree such as highlighted selection color
	private void getTreeWideProperties(Part treePart, PartTreeModel model) throws ModelException {
		
		// Uses the same r,g,b format as the node colours; an absent property leaves the model's
		// selection colour untouched.
		Property importedProperty = treePart.getProperty(PROP_TREE_SELECTED_BGCOLOR);
		if (importedProperty != null) {
			String temp = (String) importedProperty.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			model.setSelectedBackground(color);
		}
		
		importedProperty = treePart.getProperty(PROP_TREE_SELECTED_FGCOLOR);
		if (importedProperty != null) {
			String temp = (String) importedProperty.getValue();
			
			String[] RGB = temp.split(",");
			int r = Integer.parseInt(RGB[0]);
			int g = Integer.parseInt(RGB[1]);
			int b = Integer.parseInt(RGB[2]);
			
			RGB rgb = new RGB(r,g,b);
			Color color = new Color(null, rgb);
			model.setSelectedForeground(color);
		}
	}
	
	/**
	 * A null or empty string from the tree model removes the property, so the part then carries no
	 * tree-wide selection colour.
	 */
	private void setTreeWideProperties(Part treePart, PartTreeModel model) throws ModelException {
		//Selection foreground color
		String fg = model.getSelectedForegroundString();
		if (fg != null && !fg.equals("")) {
			treePart.setProperty(PROP_TREE_SELECTED_FGCOLOR, fg);
		} else {
			treePart.removeProperty(treePart.getProperty(PROP_TREE_SELECTED_FGCOLOR));
		}
		
		//Selection background
		String bg = model.getSelectedBackgroundString();
		if (bg != null && !bg.equals("")) {
			treePart.setProperty(PROP_TREE_SELECTED_BGCOLOR, bg);
		} else {
			treePart.removeProperty(treePart.getProperty(PROP_TREE_SELECTED_BGCOLOR));
		}
	}
}
