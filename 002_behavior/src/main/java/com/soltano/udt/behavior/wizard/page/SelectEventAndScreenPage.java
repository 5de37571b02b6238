package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.behavior.wizard.page.model.SourceEvent;
import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;
import com.soltano.udt.navigator.screen.ScreenLabelProvider;
import com.soltano.udt.behavior.wizard.page.provider.ScreenContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventLabelProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page which allows the user to select
 * the source event and the screen that should be
 * opened when the event occurs.
 * 
 */
public class SelectEventAndScreenPage extends AbstractWizardPage {	
	
	private TreeViewerComposite selectEventComposite;
	private TreeViewerComposite selectPartComposite;

	/**
	 * Constructor for this class. Sets some informational
	 * text, and initiates the validation of the page.
	 * @param pageName Name of this page
	 */
	public SelectEventAndScreenPage(String pageName) {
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
		Composite sectionGroup = new Composite(parent, SWT.NONE);
		sectionGroup.setLayout(new GridLayout());
		GridData sectionGroupData = new GridData();
		sectionGroupData.horizontalAlignment = GridData.FILL;
		sectionGroupData.verticalAlignment = GridData.FILL;
		sectionGroupData.grabExcessHorizontalSpace = true;
		sectionGroupData.grabExcessVerticalSpace = true;
		sectionGroup.setLayoutData(sectionGroupData);
		sectionGroup.setFont(parent.getFont());
		
		// Both groups must exist before validatePage runs, since it reads both composites without
		// null checks.
		createSourceEventGroup(sectionGroup);
		createSelectPartGroup(sectionGroup);

		validatePage();
		
		// Listeners are added only after the default event selection is set. Otherwise that
		// programmatic selection would run validation before the screen viewer exists.
		selectEventComposite.getTreeViewer().addSelectionChangedListener(listener);
		selectPartComposite.getTreeViewer().addSelectionChangedListener(listener);
		
		// Clears the error validatePage set while no screen was selected, so the page opens
		// without a complaint. It still stays incomplete.
		setErrorMessage(null);
		setMessage(null);
		
		setControl(sectionGroup);
	}
	
	/**
	 * Creates the SWT components for selecting the source event.
	 * @param container SWT control that will contain this section
	 */
	private void createSourceEventGroup(Composite container) {
		selectEventComposite = new TreeViewerComposite(container, SWT.NONE);
		selectEventComposite.setLabelText("Select an Event");
		
		final TreeViewer sourceEventTreeViewer = selectEventComposite.getTreeViewer();
		sourceEventTreeViewer.setContentProvider(new SourceEventContentProvider());
		sourceEventTreeViewer.setLabelProvider(new SourceEventLabelProvider());
		
		Part startPart = getPart();
		SourceEventModel sourceEventModel = new SourceEventModel(startPart);
		sourceEventTreeViewer.setInput(sourceEventModel);
		
		// Select the first event.
		sourceEventTreeViewer.setSelection(sourceEventModel.getDefaultSelection());
	}
	
	/**
	 * Creates the SWT components for selecting the destination part (if multiple parts).
	 * @param container SWT control that will contain this section
	 */
	private void createSelectPartGroup(Composite container) {
		selectPartComposite = new TreeViewerComposite(container, SWT.NONE);
		selectPartComposite.setLabelText("Select a Screen to Open");
		
		final TreeViewer partTreeViewer = selectPartComposite.getTreeViewer();
		partTreeViewer.setContentProvider(new ScreenContentProvider());
		partTreeViewer.setLabelProvider(new ScreenLabelProvider());
		
		// add control to exclude the screen that the current behavior is attached to
		partTreeViewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				Part currentPart = getPart();
				if(element instanceof Part) {
					// check if the part being considered is the part the current behavior is attached to OR one of its enclosing parts
					// if so, exclude it
					Part screen = (Part)element;
					// The candidate is compared by reference with the start part and then with
					// each enclosing Part in turn.
					do {
						if(screen == currentPart)
							return false;
						// The climb stops at the first parent that is not a Part.
						currentPart = (currentPart.getParent() instanceof Part) ? (Part)currentPart.getParent() : null;
					} while (currentPart != null);
					
					// no exclusion
					return true;
				} else {
					// Elements that are not Parts are never shown.
					return false;
				}
			}
		});
		
		// Input is the enclosing Structure, which is null when the part has no Structure ancestor.
		partTreeViewer.setInput(getStructure());
	}
	
	@Override
	protected boolean validatePage() {
		String eventName = getSourceEventName();
		if (eventName == null) {
			setErrorMessage("The chosen Source Event is not valid.");
			return false;
		}
		// An event alone is not enough; a destination screen must also be selected.
		if (getSelectedScreen() == null) {
			setErrorMessage("The chosen Part is not valid.");
			return false;
		}
		return super.validatePage();
	}
	
	/**
	 * Returns the UIML "name" attribute for the selected event
	 * @return The string name for the selected event (e.g., onClick)
	 */
	public String getSourceEventName() {
		// Must be called only after createControl, because the composite is not checked for null.
		TreeViewer sourceEventTreeViewer = selectEventComposite.getTreeViewer();
		IStructuredSelection selection = ((IStructuredSelection) sourceEventTreeViewer.getSelection());
		SourceEvent event = (SourceEvent) selection.getFirstElement();
		if (event != null) {
			return event.getName();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the selected screen part.
	 * @return The selected part, or null if none is selected
	 */
	public Part getSelectedScreen() {
		TreeViewer partTreeViewer = selectPartComposite.getTreeViewer();
		IStructuredSelection selection = ((IStructuredSelection) partTreeViewer.getSelection());
		// Tree elements are assumed to be Part. An empty selection gives null.
		return (Part) selection.getFirstElement();
	}
	
	private ISelectionChangedListener listener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			setPageComplete(validatePage());
		}	
	};

}
