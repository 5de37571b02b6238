/*
 * A mutable node of the editable tree. It holds a parent link, an ordered list of children, a
 * label, an image name, a tooltip, arbitrary client and model objects, and a font and colours for
 * both normal and selected display. addNode and removeNode keep the parent link in step with the
 * child list. The *String getters turn fonts and colours into text, returning an empty string when
 * the value is unset.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * A <code>TreeEditorNode</code> are the content nodes in the tree widget that can
 * be edited through the tree editing widget.
 */
public class TreeEditorNode {
	private TreeEditorNode parent = null;
	private List<TreeEditorNode> children = new ArrayList<TreeEditorNode>();
	private String label = "";
	private Object clientData = null;
	private String image = null;
	private Font font = null;
	private Color FGColor = null;
	private Color BGColor = null;
	private Color selectionFGColor = null;
	private Color selectionBGColor = null;
	private String tooltip = "";
	private Object correspondingModelPart = null;
	

	/**
	 * A constructor for a node.
	 *
	 * @param nextLabel The label for the node.
	 */
	public TreeEditorNode(String nextLabel) {
		super();
		this.label = nextLabel;
	}

	public void addNode(TreeEditorNode other) {
		// An index of -1 always takes the append branch of the two-argument overload.
		addNode(other, -1);
	}

	public void addNode(TreeEditorNode other, int indx) {
		// The node's parent link is set, but it is not removed from any earlier parent's list, so
		// callers must call removeNode on the old parent first. An index from 0 to size inclusive
		// inserts there; a negative or larger index appends, so with three children an index of 5
		// appends.
		other.parent = this;
		if (indx >= 0 && this.children.size() >= indx) {
			this.children.add(indx, other);
		} else {
			this.children.add(other);
		}
	}

	public Color getBGColor() {
		return this.BGColor;
	}

	public String getBGColorString() {
		if (this.BGColor == null) {
			return "";
	        }
		// The colour is formatted as comma-separated RGB, e.g. "0,128,255".
		return new StringBuilder().append(this.BGColor.getRed()).append(",").append(this.BGColor.getGreen()).append(",").append(this.BGColor.getBlue()).toString();
	}

	public List<TreeEditorNode> getChildren() {
		return this.children;
	}

	public Object getClientData() {
		return this.clientData;
	}

	public Object getCorrespondingModelPart() {
		return this.correspondingModelPart;
	}

	public Color getFGColor() {
		return this.FGColor;
	}

	public String getFGColorString() {
		if (this.FGColor == null) {
			return "";
		}
		return new StringBuilder().append(this.FGColor.getRed()).append(",").append(this.FGColor.getGreen()).append(",").append(this.FGColor.getBlue()).toString();
	}

	public Font getFont() {
		return this.font;
	}

	/**
	 * @return For example, "Arial-bold-12".
	 */
	public String getFontString() {
		if (this.font == null) {
			return "";
		}
		// Only the first FontData is used. Styles other than bold, italic or both map to
		// "regular", and the height is given in points.
		FontData[] fontData = this.font.getFontData();
		String style = "";
		switch (fontData[0].getStyle()) {
			case SWT.BOLD:
				style = "bold";
				break;
			case SWT.ITALIC:
				style = "italic";
				break;
			case SWT.BOLD | SWT.ITALIC:
				style = "bolditalic";
				break;
			default:
				style = "regular";
				break;
		}
		return new StringBuilder().append(fontData[0].getName()).append("-").append(style).append("-").append(fontData[0].getHeight()).toString();
	}

	public String getImage() {
		return this.image;
	}

	public String getLabel() {
		return this.label;
	}

	public int getLevel() {
		// The level counts ancestors: a root-level node is 0, its child is 1, and a grandchild is
		// 2.
		int level = 0;
		TreeEditorNode p = getParent();
		while (p != null) {
			level++;
			p = p.getParent();
		}
		return level;
	}

	public TreeEditorNode getParent() {
		return this.parent;
	}

	public Color getSelectionBGColor() {
		return this.selectionBGColor;
	}

	public String getSelectionBGColorString() {
		if (this.selectionBGColor == null) {
			return "";
		}
		return new StringBuilder().append(this.selectionBGColor.getRed()).append(",").append(this.selectionBGColor.getGreen()).append(",").append(this.selectionBGColor.getBlue()).toString();
	}

	public Color getSelectionFGColor() {
		return this.selectionFGColor;
	}

	public String getSelectionFGColorString() {
		if (this.selectionFGColor == null) {
			return "";
		}
		return new StringBuilder().append(this.selectionFGColor.getRed()).append(",").append(this.selectionFGColor.getGreen()).append(",").append(this.selectionFGColor.getBlue()).toString();
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public void removeNode(TreeEditorNode other) {
		this.children.remove(other);
		// The parent link is cleared even if the node was not in this child list.
		other.parent = null;
	}

	public void setBGColor(Color color) {
		this.BGColor = color;
	}

	public void setClientData(Object data) {
		this.clientData = data;
	}

	public void setCorrespondingModelPart(Object part) {
		this.correspondingModelPart = part;
	}

	public void setFGColor(Color color) {
		this.FGColor = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelectionBGColor(Color selectionBGColor) {
		this.selectionBGColor = selectionBGColor;
	}

	public void setSelectionFGColor(Color selectionFGColor) {
		this.selectionFGColor = selectionFGColor;
	}

	public void setTooltip(String tooltip) {
		// A null tooltip is stored as an empty string, so getTooltip never returns null.
		if (tooltip==null){
		this.tooltip = "";
		}
		else {
		this.tooltip = tooltip;
		}
	}

	public String toString(){
		if (this.label==null){
			// A null label falls back to Object's default identity string.
			return super.toString();
		}
		return this.label;
	}
}
