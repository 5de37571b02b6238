/*
 * A dialog for editing multi-line plain text that is held in a caller-supplied StringBuffer. The
 * caller must pass the buffer to setDataModel before the dialog builds its area, because
 * fillDialogArea copies the buffer's text into the widget. On OK, the widget text is written back
 * into that same buffer, so the caller sees the edit through its own reference. A dialog closed
 * any other way leaves the buffer untouched.
 */
package com.soltano.udt.palette.generic.content.editor.text;

import com.soltano.ui.dialog.ContentEditorShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultilineTextEditor extends ContentEditorShell {
    private Text         text  = null;
    private StringBuffer model;
    
    public MultilineTextEditor() {
        super();
    }
    
    public MultilineTextEditor(Shell parentShell) {
        super(parentShell);
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.MultiLineTextEditor_WindowTitle);
    }
    
    @Override
    protected void dialogClosing() {
    }
    
    @Override
    protected void dialogOpening() {
        this.setMessage(Messages.MultiLineTextEditor_Message);
    }
    
    @Override
    protected void fillDialogArea(Composite dialogArea) {
        
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.minimumWidth = 480;
        gridData.minimumHeight = 320;
        text = new Text(dialogArea, SWT.V_SCROLL | SWT.BORDER | SWT.WRAP | SWT.MULTI);
        text.setLayoutData(gridData);
        setTitle(Messages.MultiLineTextEditor_Title);
        // getModel reads the buffer given to setDataModel, so that call must come first.
        text.setText(getModel());
    }
    
    private String getModel() {
        return model.toString();
    }
    
    @Override
    protected boolean isValid() {
        return true;
    }
    
    @Override
    protected void okPressed() {
        // The shared buffer is emptied in place rather than replaced, so the caller's reference
        // ends up holding exactly the new text.
        model.delete(0, model.length());
        String content = text.getText();
        model.append(content);
        super.okPressed();
    }
    
    public void setDataModel(Object model) {
        // Only a StringBuffer is accepted; any other type fails the cast with a
        // ClassCastException.
        this.model = (StringBuffer) model;
    }
}
