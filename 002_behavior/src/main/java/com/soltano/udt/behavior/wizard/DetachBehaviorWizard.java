/*
 * Builds a wizard that detaches the handlers chosen on its own page from the selected part. The
 * parent's pages come first and the detach page is added last. On finish, the page's chosen
 * handlers are turned into one compound command. For each handler it holds a process-delete
 * command when a matching script exists, and then a handler-removal command for every chosen
 * handler. The edit part's command stack runs the compound while the part's document is inside a
 * batch.
 */
package com.soltano.udt.behavior.wizard;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.command.DeleteProcessCommand;
import com.soltano.udt.behavior.wizard.command.RemoveHandlerCommand;
import com.soltano.udt.behavior.wizard.page.DetachBehaviorPage;

import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.wizard.IWizardPage;

public class DetachBehaviorWizard extends CreateRuleWizard {

	/**
	 * One key both registers the page in addPages and fetches it again in performFinish, so the
	 * two must stay equal.
	 */
	private static final String DETACH_BEHAVIOR_PAGE = "DetachBehaviorPage";
	
	/**
	 * 
	 */
	public DetachBehaviorWizard(EditPart editPart) {
		
		super(editPart);
		
		setWindowTitle("Behavior");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		
		// The parent's pages are added first, so the detach page comes after them in the wizard.
		super.addPages();
		
		IWizardPage page = new DetachBehaviorPage(DETACH_BEHAVIOR_PAGE);
		
		addPage(page);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		
		DetachBehaviorPage detachBehaviorPage = (DetachBehaviorPage) getPage(DETACH_BEHAVIOR_PAGE);
		
		LinkedList<Handler> handlersToRemove = detachBehaviorPage.getHandlersToRemove();
		
		//Create the Commands
		CompoundCommand compound = new CompoundCommand();
		
		for (Handler handler : handlersToRemove) {
			
			String handlerName = handler.getName();
			
			WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
			ECoreHelper eHelper = wbHelper.getECoreHelper();
			IProject project = wbHelper.getCurrentProject();
			// The script name is the handler name with "sproc" appended, so a handler named
			// "onSave" looks up "onSavesproc".
			Resource resource = eHelper.getScript(project, handlerName + "sproc");
			
			// A handler with no script gets no process deletion, but it is still removed in the
			// second loop.
			if (resource != null) {
				
				RProcess process = eHelper.getProcessFrom(resource);
				
				DeleteProcessCommand command = new DeleteProcessCommand(process);
				
				compound.add(command);
			}
		}
		
		Part part = getPart();
		UIMLDocument document = part.getDocument();
		
		try {
			
			// The batch opens before the removal commands are built and run, and the finally block
			// commits it even when a ModelException ends the method with false.
			document.beginBatch();
			
			//Create the RemoveHandlerCommand objects
			for (Handler handler : handlersToRemove) {
				
				RemoveHandlerCommand command = new RemoveHandlerCommand(handler);
				
				compound.add(command);
			}
			
			//Run all of the commands
			EditPart currentEditPart = getEditPart();
			EditPartViewer viewer = currentEditPart.getViewer();
			EditDomain editDomain = viewer.getEditDomain();
			CommandStack commandStack = editDomain.getCommandStack();
			// The process deletions were added before the handler removals, so the compound runs
			// them in that order as a single entry on the stack.
			commandStack.execute(compound);
			
		} catch (ModelException e) {
			
			e.printStackTrace();
			
			// Returning false from performFinish keeps the wizard open instead of closing it.
			return false;
			
		} finally {
		
			document.commitBatch();
		}
		
		return true;
	}
}
