/*
 * Moves a composite from one location to another through a refactoring wizard, then redirects the
 * repository's references. The wizard gets the old and new source strings and the document. The
 * redirect step is reached only when the wizard returns OK; a cancel or an interruption leaves the
 * repository unchanged.
 */
package com.soltano.udt.command.composite;

import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.refactoring.MoveCompositeRefactoring;
import com.soltano.udt.ui.wizard.composite.MoveCompositeWizard;

import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MoveCompositeCommand extends UDTCommand {
	private String oldURL = null;
	private String newURL = null;
	private UIMLDocument document = null;

	public MoveCompositeCommand(String sourceURL, String destinationURL, UIMLDocument doc) {
		super();
		oldURL = sourceURL;
		newURL = destinationURL;
		document = doc;
	}

	@Override
	public void execute() {
		MoveCompositeRefactoring refactoring = new MoveCompositeRefactoring();
		refactoring.setOldSource(oldURL);
		refactoring.setNewSource(newURL);
		refactoring.setDocument(document);
		MoveCompositeWizard wizard = new MoveCompositeWizard(refactoring,"Change Composite Location");
		Shell shell = Display.getDefault().getActiveShell();
		RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);
        try {
            String titleForFailedChecks = "Change Composite Location"; //$NON-NLS-1$
            // A run result other than OK_ID, such as a cancel, returns at once, so the repository
            // redirect is skipped.
            if (operation.run(shell, titleForFailedChecks) != IDialogConstants.OK_ID) {
                return;
            }
        } catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}  
        
        // The redirect runs only after the wizard has completed the move.
        RepositoryManager manager = RepositoryManager.getInstance();
        IRepositoryInterface iRepository = manager.getRepositoryInterface();
        // The URL of the library named "Home Library" is the first argument of redirect; a missing
        // library would make toString fail on null.
        URL projectURL = iRepository.getLibraryURL("Home Library");
        // The old URL is passed unchanged as the relative path argument.
        String oldRelativePath = oldURL;
        iRepository.redirect(projectURL.toString(),oldRelativePath,newURL);
	}

}
