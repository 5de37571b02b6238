package com.soltano.udt.behavior.wizard.page;

import com.soltano.core.util.provider.ListTreeContentProvider;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.CreateRuleWizard;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.behavior.wizard.page.model.SourceEvent;
import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;
import com.soltano.udt.behavior.wizard.page.provider.RProcessLabelProvider;
import com.soltano.udt.behavior.wizard.page.provider.SimpleScriptFilter;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventLabelProvider;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The first page of the wizard, which allows
 * the user to select the source event and one or more
 * existing behaviors. The wizard queries the model
 * for the list of valid events or possible target scripts
 * that should be allowed for this page.
 * 
 */
public class AttachExistingBehaviorPage extends AbstractWizardPage {		
	/**
	 * Two equal columns: events of the start part on the left, processes of the current project on
	 * the right.
	 */
	private TreeViewerComposite selectEventComposite;
	private TreeViewerComposite selectScriptComposite;
	
	/**
	 * Constructor for this class. Sets some informational
	 * text, and initiates the validation of the page.
	 * @param pageName Name of this page
	 */
	public AttachExistingBehaviorPage(String pageName) {
		super(pageName);
		setPageComplete(false);
		setTitle("Select Source Event");
		setDescription("Choose the event that will cause this rule to be evaluated.");
	}

	/**
	 * Creates the content on this page.
	 * @param parent Parent SWT control for this page
	 */
	@Override
	public void createControl(Composite parent) {
	    initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, true));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());
		
		// The event group is created first. Its default selection fires the listener while
		// selectScriptComposite is still null, so validatePage must tolerate a missing script
		// viewer.
		createSourceEventGroup(composite);
		createTargetScriptGroup(composite);

		// The return value is ignored. The page stays incomplete from the constructor until a
		// selection changes.
		validatePage();
		setControl(composite);
		
		// Warning: The source event model is not accessible until after the viewer input has been set (creation time).
		if (((SourceEventModel) selectEventComposite.getTreeViewer().getInput()).getElements().length == 0) {
			setErrorMessage("This widget does not have any events to attach to a behavior");
		} else {
			setErrorMessage(null);
			setMessage(null);
		}
	}
	
	/**
	 * Creates the SWT components for selecting the source event.
	 * @param container SWT control that will contain this section
	 */
	private void createSourceEventGroup(Composite container) {
		selectEventComposite = new TreeViewerComposite(container, SWT.NONE);
		selectEventComposite.setLabelText("Select an Event");
		
		TreeViewer sourceEventTreeViewer = selectEventComposite.getTreeViewer();
		sourceEventTreeViewer.addSelectionChangedListener(selectionChangeListener);
		sourceEventTreeViewer.setContentProvider(new SourceEventContentProvider());
		sourceEventTreeViewer.setLabelProvider(new SourceEventLabelProvider());
		
		Part startPart = getPart();
		SourceEventModel sourceEventModel = new SourceEventModel(startPart);
		sourceEventTreeViewer.setInput(sourceEventModel);
		
		// Select the first event.
		sourceEventTreeViewer.setSelection(sourceEventModel.getDefaultSelection());
	}

	/**
	 * Creates the SWT components for selecting the target script.
	 * @param container SWT control that will contain this section
	 */
	private void createTargetScriptGroup(Composite container) {
		selectScriptComposite = new TreeViewerComposite(container, SWT.NONE);
		selectScriptComposite.setLabelText("Select a Behavior");
		
		final TreeViewer targetScriptTreeViewer = selectScriptComposite.getTreeViewer();
		final SimpleScriptFilter filter = new SimpleScriptFilter();
		final ViewerFilter[] viewerFilters = new ViewerFilter[] { filter };
		
		targetScriptTreeViewer.addSelectionChangedListener(selectionChangeListener);
		targetScriptTreeViewer.setContentProvider(new ListTreeContentProvider());
		targetScriptTreeViewer.setLabelProvider(new RProcessLabelProvider());
		targetScriptTreeViewer.setFilters(viewerFilters);
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		// Input is every process in the current project. SimpleScriptFilter narrows what is shown.
		targetScriptTreeViewer.setInput(helper.getECoreHelper().getProcessesFrom(helper.getCurrentProject()));
		targetScriptTreeViewer.expandAll();
	}
	
	/**
	 * Validates if the state of this wizard page is
	 * currently sane. Complains if no source event or
	 * target script is chosen. Also contains logic to back up the user
	 * from re-entering invalid behavior rules.
	 * @return True if all is well, false if messages warrant.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected boolean validatePage() {
		// Checks run in order: event chosen, then at least one script, then no duplicate handler,
		// then the base checks.
		String eventName = getSourceEventName();
		List<RProcess> scripts = getTargetScripts();
		if (eventName == null) {
			setErrorMessage("The chosen Source Event is not valid.");
			return false;
		}
		// A null list means the script viewer does not exist yet.
		if (scripts == null || scripts.isEmpty()) {
			setErrorMessage("A Target Script has not been chosen.");
			return false;
		}
		
		IWizard wizard = getWizard();
		if (wizard instanceof CreateRuleWizard) {
			CreateRuleWizard ruleWizard = (CreateRuleWizard) wizard;
			Part startPart = ruleWizard.getPart();
			try {
				// Without an existing behavior there is nothing to duplicate, so the check is
				// skipped.
				Behavior existingBehavior = startPart.getAvailableBehavior(false);
				if (existingBehavior != null) {
					// Only events on this part whose name equals the selected event are checked.
					// If any selected script already has a handler under its metadata handle, the
					// page is blocked.
					List<Event> sourceEvents = (List<Event>) (List) existingBehavior.getEventsByPartName(startPart.getId());
					for (Event event : sourceEvents) {
						if (eventName.equals(event.getName())) {
							for (RProcess script : scripts) {
								Handler handler = event.getHandler(script.getMetaData().getHandle());
								if (handler != null) {
									setErrorMessage("This Source Event already invokes this Target Script.");
									return false;
								}
							}							
						}
					}
				}
			} catch (ModelException e) {
				// TODO Log this
				e.printStackTrace();
				setErrorMessage("The existing behavior could not be read.");
				return false;
			}
		}
		
		// Reached only when every check passed, so any earlier error message is cleared.
		return super.validatePage();
	}
	
	/**
	 * Returns the UIML "name" attribute for the selected event
	 * @return The string name for the selected event (e.g., onClick)
	 */
	public String getSourceEventName() {
		// Null until createControl has built the event group.
		if (selectEventComposite == null)
			return null;
		
		TreeViewer sourceEventTreeViewer = selectEventComposite.getTreeViewer();
		IStructuredSelection selection = ((IStructuredSelection) sourceEventTreeViewer.getSelection());
		// Tree elements are assumed to be SourceEvent. An empty selection gives null.
		SourceEvent event = (SourceEvent) selection.getFirstElement();
		if (event != null) {
			return event.getName();
		} else {
			return null;
		}
	}

	/**
	 * Returns the currently chosen target scripts
	 * @return A (possibly empty) list of the currently chosen target scripts, or null if not available
	 */
	@SuppressWarnings("unchecked")
	public List<RProcess> getTargetScripts() {
		if (selectScriptComposite == null)
			return null;
		
		TreeViewer targetScriptTreeViewer = selectScriptComposite.getTreeViewer();
		
		IStructuredSelection selection = ((IStructuredSelection) targetScriptTreeViewer.getSelection());
		if( selection != null ){
			// May be an empty list when no script is selected.
			return selection.toList();
		}
		else
			return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}
	
	/**
	 * Listener that listens to the events from
	 * the wizard page's widgets to know if changes
	 * have been made and indicate a recalculation of the validity
	 * of the page is in order, to see if the Finish button 
	 * may be enabled.
	 */
	private ISelectionChangedListener selectionChangeListener = new ISelectionChangedListener() {
		/** 
		 * Indicate that validity of the page needs to be computed,
		 * in response to changing some widget on the page.
		 * param event SelectionChangedEvent containing event information (not needed)
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			// Fires for both viewers, including the programmatic default event selection made
			// during creation.
			setPageComplete(validatePage());
		}
	};
}
