/*
 * Asks the user to remove uses of a WSDL source from the current project's master document,
 * through a refactoring wizard. A DeleteWSDLRefactoring for the source and document is wrapped in
 * a DeleteWSDLWizard and run on the active shell. The run's result is ignored, and an interruption
 * is only printed.
 */
package com.soltano.udt.command.composite;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.refactoring.DeleteWSDLRefactoring;
import com.soltano.udt.ui.wizard.composite.DeleteWSDLWizard;

import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RemoveWSDLCommand extends UDTCommand {
	private String source = null;

	public RemoveWSDLCommand(String wsdlSource) {
		super();
		source = wsdlSource;
	}

	@Override
	public void execute() {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		UIMLDocument document = helper.getMasterDocument(helper.getCurrentProject());
		DeleteWSDLRefactoring refactoring = new DeleteWSDLRefactoring();
		refactoring.setSource(source);
		refactoring.setDocument(document);
		// False as the last argument is what sets this wizard apart from the one in
		// BrokenWSDLCommand, which passes true.
		DeleteWSDLWizard wizard = new DeleteWSDLWizard(refactoring,"Remove Service Usage",source,false);
		Shell shell = Display.getDefault().getActiveShell();
		RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);
        try {
            String titleForFailedChecks = "Remove Service Usage"; //$NON-NLS-1$
            // The call blocks until the wizard closes; whether the user finished or cancelled,
            // execute simply returns.
            operation.run(shell, titleForFailedChecks);
        } catch (InterruptedException e) {
			e.printStackTrace();
		}  
	}

}
