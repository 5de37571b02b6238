/*
 * The dialog hosts a TreeEditorComposite that edits a PartTreeModel in place. setDataModel must be
 * called before the dialog area is built, because fillDialogArea hands the stored model to the
 * composite as its input.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import com.soltano.ui.dialog.ContentEditorShell;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates a tree
 */
public class TreeEditor extends ContentEditorShell {
    
    /**
     * Allow clients to pass in the Shell
     */
    public TreeEditor(Shell shell) {
        super(shell);
    }
    
    /**
     * Default constructor
     */
    public TreeEditor() {
        super();
    }
    
    private TreeEditorComposite comp;
    
    private PartTreeModel       model = null;
    
    @Override
    protected void dialogClosing() {
    }
    
    @Override
    protected void dialogOpening() {
        this.setMessage("Use this editor to create the items and structure of your tree.");
    }
    
    @Override
    protected void fillDialogArea(Composite parent) {
        getShell().setText("Tree Editor");
        this.setTitle("Tree Editor");
        // The new Properties falls back to the composite's default label names, so only "itemName"
        // is overridden here and every other key keeps its default.
        Properties newDefaultNames = new Properties(TreeEditorComposite.labelNameDefaults);
        newDefaultNames.setProperty("itemName", "Tree Item");
        this.comp = new TreeEditorComposite(parent, SWT.NONE, newDefaultNames);
        this.comp.setItemTypeValues(null);
        // The input is null if setDataModel was never called or was only given objects that are
        // not a PartTreeModel.
        this.comp.setInput(this.model);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.comp.setLayoutData(layoutData);
    }
    
    @Override
    protected boolean isValid() {
        return true;
    }
    
    public void setDataModel(Object model) {
        // Arguments of any other type are ignored, and the previously stored model is kept.
        if (model instanceof PartTreeModel) {
            this.model = (PartTreeModel) model;
        }
    }
    
}
