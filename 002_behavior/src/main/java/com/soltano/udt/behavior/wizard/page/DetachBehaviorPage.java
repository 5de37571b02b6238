/*
 * Builds a wizard page that lists every handler of every event on the wizard's part in a
 * multi-select tree. Each change of selection replaces handlersToRemove with the selected handlers
 * and checks the page again. The page is complete only while at least one handler is selected, and
 * the detach wizard reads the list on finish.
 */
package com.soltano.udt.behavior.wizard.page;

import com.soltano.core.util.provider.ListTreeContentProvider;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.CreateRuleWizard;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.behavior.wizard.page.provider.HandlerLabelProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DetachBehaviorPage extends AbstractWizardPage {

	/**
	 * Null until the first selection event, then replaced by a new list on every change.
	 */
	protected LinkedList<Handler> handlersToRemove;
	
	/**
	 * 
	 */
	public DetachBehaviorPage(String pageName) {
		
		super(pageName);
		
		// The page stays incomplete until at least one handler is selected.
		setPageComplete(false);
		
		setTitle("Select Behaviors to Detach");
		
		setDescription("Choose the behaviors that should be detached from events on this part.");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		
		initializeDialogUnits(parent);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		composite.setLayout(new GridLayout());
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		composite.setFont(parent.getFont());
		
		createBehaviorsGroup(composite);
		
		validatePage();
		
		// Show description on opening
		setErrorMessage(null);
		
		setMessage(null);
		
		setControl(composite);
	}
	
	private void createBehaviorsGroup(Composite parent) {
		
		// SWT.MULTI lets several handlers be selected at once for removal.
		TreeViewerComposite behaviorsComposite = new TreeViewerComposite(parent, SWT.NONE, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		behaviorsComposite.setLabelText("Select the Behaviors to remove");
		
		TreeViewer treeViewer = behaviorsComposite.getTreeViewer();
		
		treeViewer.addSelectionChangedListener(selectionChangeListener);
		
		treeViewer.setContentProvider(new ListTreeContentProvider());
		
		treeViewer.setLabelProvider(new HandlerLabelProvider());

		// Handlers are collected once, when the page's controls are created, so later model
		// changes do not show up in the tree.
		List<Handler> handlers = getHandlers();
		
		treeViewer.setInput(handlers);
		
		treeViewer.expandAll();
	}
	
	/**
	 * Gathers the handlers of every event that the part's behavior holds for this part, in event
	 * order. With no behavior the list is empty. When a ModelException occurs, the handlers
	 * gathered so far are kept and an error dialog is shown.
	 */
	private List<Handler> getHandlers() {
		
		List<Handler> allHandlers = new LinkedList<Handler>();
		
		CreateRuleWizard wizard = (CreateRuleWizard) getWizard();
		
		Part part = wizard.getPart();
		
		try {
			
			//Get the Behavior
			Behavior behavior = part.getAvailableBehavior(false);
			
			if (behavior != null) {
				
				List<Event> events = behavior.getEventsByPartName(part.getId());
				
				//Gather the <Handler> objects of every <Event> in the <Behavior> for the selected <Part>
				for (Event event : events) {
					
					List<? extends Handler> handlers = event.getHandlers();
					
					allHandlers.addAll(handlers);
				}
			}
			
		} catch (ModelException e) {
			
			e.printStackTrace();
			
			MessageDialog.openError(getContainer().getShell(), "Behaviors Unavailable",
					"The behaviors of this part could not be read completely, so the list may be incomplete.\n" + e.getMessage());
		}
		
		return allHandlers;
	}
	
	public LinkedList<Handler> getHandlersToRemove() {
		
		return handlersToRemove;
	}
	
	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		
		// A null list (nothing selected yet) and an empty list (everything deselected) both fail
		// validation.
		LinkedList<Handler> toRemove = getHandlersToRemove();
		
		if (toRemove == null || toRemove.isEmpty()) {
			
			setErrorMessage("No behaviors have been selected for detachment.");
			
			return false;
			
		} else {
			
			return super.validatePage();
		}
	}
	
	private ISelectionChangedListener selectionChangeListener = new ISelectionChangedListener() {
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			
			// Building a new list on each event means deselected handlers drop out instead of
			// piling up.
			handlersToRemove = new LinkedList<Handler>();
			
			ISelection selection = event.getSelection();
			
			// The cast relies on the tree viewer reporting a StructuredSelection whose elements
			// are all Handler objects.
			StructuredSelection ss = (StructuredSelection) selection;
			
			@SuppressWarnings("unchecked")
			Iterator<Handler> iterator = ss.iterator();
			
			while (iterator.hasNext()) {
				
				Handler handler = iterator.next();
				
				handlersToRemove.add(handler);
			}
			
			setPageComplete(validatePage());
		}
	};
}
