/*
 * Removes a composite from the palette and from the home library after the user confirms a
 * delete-usage refactoring. The composite's source comes from the original part held by the
 * entry's factory. The refactoring runs against the current project's master document. Only when
 * the wizard run returns 0 are the palette entry and its library file removed. An interrupted run
 * removes neither.
 */
package com.soltano.udt.command.composite;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CloneablePart;
import com.soltano.udt.palette.tool.CompositeCreationEntry;
import com.soltano.udt.refactoring.DeleteCompositeRefactoring;
import com.soltano.udt.ui.wizard.composite.DeleteCompositeWizard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RemoveCompositeCommand extends UDTCommand {
	private CompositeCreationEntry entry = null;

	public RemoveCompositeCommand(CompositeCreationEntry selectedEntry) {
		super();
		entry = selectedEntry;
	}

	@Override
	public void execute() {
		PaletteContainer parent = entry.getParent();
		// The entry's factory serves twice: getLocation gives the file to delete, and getNewObject
		// gives the CloneablePart whose original part gives the origin to refactor.
		UIMLCreationFactory factory = (UIMLCreationFactory)entry.getFactory();
		URL location = factory.getLocation();
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		UIMLDocument masterDocument = helper.getMasterDocument(helper.getCurrentProject());
		CloneablePart cloneable = (CloneablePart)factory.getNewObject();
		Part original = cloneable.getOriginal();
		// The original's origin identifies the composite for the refactoring, so usages of it in
		// the master document are what the wizard offers to remove.
		String source = original.getOrigin();
		DeleteCompositeRefactoring refactoring = new DeleteCompositeRefactoring();
		refactoring.setSource(source);
		refactoring.setDocument(masterDocument);
		DeleteCompositeWizard wizard = new DeleteCompositeWizard(refactoring,"Remove Composite Usage");
		Shell shell = Display.getDefault().getActiveShell();
		RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);
        try {
            String titleForFailedChecks = "Remove Composite Usage"; //$NON-NLS-1$
            // only remove the entry when the wizard was confirmed
            if (operation.run(shell, titleForFailedChecks) == 0) {
                // The palette entry is removed before the library file; if removeLibraryObject
                // then fails with a malformed URL, the entry stays removed and the error is only
                // logged.
                parent.remove(entry);
                removeLibraryObject(location);
            }
        } catch (InterruptedException e) {
			e.printStackTrace();
		}  
	}
	/**
	 * Builds the arguments for the repository's remove call: the URL of the directory that holds
	 * the current UIML project file, the URL of the library named "Home Library", and the file
	 * path taken from the factory's location URL.
	 */
	private void removeLibraryObject(URL location) {
		try {
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			String path = helper.getCurrentUIMLProject().getPath();
			File projectFile = new File(path);
			// The project path points at a file, so its parent directory is the project root whose
			// URL is passed on.
			File projectDirectory = projectFile.getParentFile();
			// getFile returns the path part of the URL, including any query, and it is passed on
			// as a File's string form.
			String filePath = location.getFile();
			File selectedFile = new File(filePath);
			RepositoryManager manager = RepositoryManager.getInstance();
			IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
			URL projectURL = projectDirectory.toURI().toURL();
			URL libraryURL = repositoryInterface.getLibraryURL("Home Library");
			repositoryInterface.remove(projectURL.toString(),libraryURL.toString(),selectedFile.toString());
		} catch (MalformedURLException e) {
			// A malformed project URL is logged under the plug-in id and the removal is abandoned;
			// nothing is reported to the user.
			SoltanoLogger.error("com.soltano.udt",e.getMessage(),e);
		}		
	}
}
