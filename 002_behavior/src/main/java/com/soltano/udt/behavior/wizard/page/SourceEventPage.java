package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.behavior.wizard.page.model.SourceEvent;
import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventLabelProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that contains the widgets to select a source event.
 */
public class SourceEventPage extends AbstractWizardPage {

	private TreeViewerComposite selectEventComposite;
	
	/**
	 * Revalidates on every selection change, including the default selection set in
	 * createSourceEventGroup.
	 */
	private ISelectionChangedListener selectionChangeListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			setPageComplete(validatePage());
		}
	};
	
	/**
	 * Creates a new source event page with the given name.
	 * 
	 * @param pageName
	 */
	public SourceEventPage(String pageName) {
		super(pageName);
		
		setPageComplete(false);
		setTitle("Select Source Event");
		setDescription("Choose the event that will cause this rule to be evaluated.");
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Setup the composite
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setFont(parent.getFont());
		
		createSourceEventGroup(composite);
		
		// Validate the page
		validatePage();

		// The message is set after validatePage(), so it overrides that method's generic error.
		// The cast relies on the SourceEventModel input set in createSourceEventGroup.
		setControl(composite);
		// Set the initial help message
		if( ((SourceEventModel)selectEventComposite.getTreeViewer().getInput()).getElements().length == 0 ){
			// A part with no events gets an explanatory error instead of "The chosen Source Event
			// is not valid.".
			setErrorMessage("This widget does not have any events to attach to a behavior");
		}
		else{
			setErrorMessage(null);
			setMessage(null);
		}
		
	}

	/**
	 * Create the group containing the the widgets for selecting the source event.
	 * 
	 * @param parent
	 */
	private void createSourceEventGroup(Composite parent) {
		// Create a new tree viewer composite and set the text
		selectEventComposite = new TreeViewerComposite(parent, SWT.NONE);
		selectEventComposite.setLabelText("Select an Event");
		
		// Set the viewer properties
		TreeViewer viewer = selectEventComposite.getTreeViewer();
		// The listener is added before setSelection() below, so the default selection fires it and
		// can complete the page. Adding it later would leave the page incomplete despite a
		// selected event.
		viewer.addSelectionChangedListener(selectionChangeListener);
		viewer.setContentProvider(new SourceEventContentProvider());
		viewer.setLabelProvider(new SourceEventLabelProvider());
		Part input = getPart();
		SourceEventModel model = new SourceEventModel(input);
		viewer.setInput(model);
		viewer.setSelection(model.getDefaultSelection());
	}

/*
	 * (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	protected boolean validatePage() {
		// Make sure there is a selected source event
		if (getSourceEventName() == null) {
			setErrorMessage("The chosen Source Event is not valid.");
			return false;
		}
		
		return super.validatePage();
	}
	
	
	/**
	 * Returns the name of the selected source event.
	 * 
	 * @return
	 * 		The name of the {@link SourceEvent} selected as the source event or null
	 * 		if no event is selected
	 */
	public String getSourceEventName() {
		IStructuredSelection sel = (IStructuredSelection) selectEventComposite.getTreeViewer().getSelection();
		// Only the first selected element is used. It must be a SourceEvent or the cast throws.
		SourceEvent event = (SourceEvent) sel.getFirstElement();
		if (event != null) {
			return event.getName();
		}
		
		// No event selected
		return null;
	}
}
