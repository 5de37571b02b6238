package com.soltano.udt.palette.generic.content.editor.tab;

import com.soltano.ui.dialog.ContentEditorShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Allows the view to configure the properties of a container tab. The
 * properties editable include:
 * <ul>
 * <li>tabs that exist and have part references
 * <li>tab names
 * <li>the active tab
 * </ul>
 * 
 * @see TabAreaEditorComposite
 * 
 */
public class TabAreaEditor extends ContentEditorShell {
    private TabAreaEditorComposite composite = null;
    private TabDataModel model = null;

    /**
     * Default constructor.
     */
    public TabAreaEditor() {
        super();
    }
    
    /**
     * Constructor.
     * 
     * @param parent the parent shell
     */
    public TabAreaEditor(Shell parent) {
        super(parent);
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
    }

    @Override
    protected void dialogClosing() {
        // do nothing
    }

    @Override
    protected void dialogOpening() {
        setMessage("Use this editor to manage the tabs in your tab pane.");
    }

    @Override
    protected void fillDialogArea(Composite dialogArea) {
        getShell().setText("Tab Editor");
        setTitle("Tab Editor");
        
        // The model must be set through setDataModel before this point. The composite registers
        // itself on the model and reads its tabs at once, so a null model fails here.
        composite = new TabAreaEditorComposite(dialogArea, SWT.NONE, model);
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    /**
     * Anything that is not a TabDataModel, null included, is ignored and the current model is
     * kept.
     */
    public void setDataModel(Object data) {
        if (data instanceof TabDataModel) {
            model = (TabDataModel) data;
        }
    }
}
