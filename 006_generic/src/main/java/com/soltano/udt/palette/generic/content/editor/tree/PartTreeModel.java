/*
 * Holds the input for the tree editor: the list of root-level nodes, the UIML document, and the
 * colours used for selected items. TreeEditorController takes both the node list and the document
 * from here. It edits the list object directly, so changes show up in this model without being
 * copied back. It resolves image names against the document's path.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import com.soltano.dom.uiml.UIMLDocument;

import java.util.List;

import org.eclipse.swt.graphics.Color;

public class PartTreeModel {
    private UIMLDocument       document; // used to get the path name in case of
                           // images
    private List<TreeEditorNode> model         = null;
    // properties settings
    private Color              selectedForeground = null;
    private Color              selectedBackground = null;
    
    public UIMLDocument getDocument() {
        return document;
    }
    
    public List<TreeEditorNode> getNodes() {
        return model;
    }
    
    public void addNodes(List<TreeEditorNode> model) {
        // The list is stored as given and not copied, and any earlier list is replaced rather than
        // added to.
        this.model = model;
    }
    
    public void setDocument(UIMLDocument document) {
        this.document = document;
    }
    
    public Color getSelectedForeground() {
        return selectedForeground;
    }
    
    public void setSelectedForeground(Color selectedForeground) {
        this.selectedForeground = selectedForeground;
    }
    
    public Color getSelectedBackground() {
        return selectedBackground;
    }
    
    public void setSelectedBackground(Color selectedBackground) {
        this.selectedBackground = selectedBackground;
    }
    
    public String getSelectedForegroundString() {
        if (selectedForeground == null) {
            return "";
        }
        // Formats the colour as decimal red, green and blue joined by commas, so pure red gives
        // "255,0,0". With no colour set the result is an empty string.
        return new StringBuilder().append(selectedForeground.getRed()).append(",").append(selectedForeground.getGreen()).append(",").append(
                selectedForeground.getBlue()).toString();
    }
    
    public String getSelectedBackgroundString() {
        if (selectedBackground == null) {
            return "";
        }
        // Uses the same comma-separated RGB format as the foreground string, e.g. white gives
        // "255,255,255".
        return new StringBuilder().append(selectedBackground.getRed()).append(",").append(selectedBackground.getGreen()).append(",").append(
                selectedBackground.getBlue()).toString();
    }
    
}
