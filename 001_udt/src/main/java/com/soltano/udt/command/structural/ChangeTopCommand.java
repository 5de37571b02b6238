package com.soltano.udt.command.structural;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.editor.iface.InterfaceInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class ChangeTopCommand extends UDTCommand {

    private Part container = null;
    private String newClass = null;
    private String oldClass = null;
    
    public ChangeTopCommand(Part container, String newClass) {
        this.container = container;
        this.newClass = newClass;
    }
    
    @Override
    public void execute() { 
        UIMLDocument document = container.getDocument();
        
        try {
            document.beginBatch();
            INode parent = container.getParent();
            // oldClass is overwritten on every run, so after an undo it holds the class that the
            // undo replaced.
            oldClass = container.getPartClass();
            container.setPartClass(newClass);
            parent.remove(container);
            parent.add(container);
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
        
        // The refresh and the editor opening run after the batch commits, and they also run when
        // the class change threw.
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        helper.refresh(helper.getCurrentProject());
        openEditor(container);
    }
    
    public void openEditor(Part part) {
        UIMLDocument document = part.getDocument();
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        IFile file = helper.getFileFor(document);
        // The input pairs the file that holds the part's document with the part itself, so the
        // editor opens on that part.
        InterfaceInput editorInput = new InterfaceInput(file, part);
        
        try {
            // The final true activates the editor. A failure to open is printed and not rethrown.
            IDE.openEditor(page, editorInput, "com.soltano.udt.editor.InterfaceEditor", true);
        }
        catch (PartInitException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void undo() {
        // Undo runs execute again with the old class. execute records oldClass each time,
        // and newClass is restored afterwards so a later redo applies it again.
        String temp = newClass;
        newClass = oldClass;
        execute();
        newClass = temp;
    }
    
    public void dispose() {
        container = null;
    }
}
