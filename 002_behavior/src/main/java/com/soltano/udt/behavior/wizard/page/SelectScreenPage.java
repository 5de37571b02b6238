/*
 * Provides a wizard page where the user picks a screen from a tree of Part elements. createControl
 * builds the tree with a content and label provider, filters it, and feeds it the structure from
 * the base page. A selection listener then re-runs validatePage on each change, so the page
 * becomes complete only once a Part is selected and the base page's checks pass. getSelectedScreen
 * reads the tree, so it must not be called before createControl.
 */
package com.soltano.udt.behavior.wizard.page;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.navigator.screen.ScreenLabelProvider;
import com.soltano.udt.behavior.wizard.page.provider.ScreenContentProvider;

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

public class SelectScreenPage extends AbstractWizardPage {
	private TreeViewerComposite selectPartComposite;
	/**
	 * Recomputes page completeness on every tree selection change; it is registered in
	 * createControl once the tree exists.
	 */
	private ISelectionChangedListener listener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			setPageComplete(validatePage());
		}
	};
	
	public SelectScreenPage(String pageName) {
		super(pageName);
		// Starts incomplete because nothing is selected yet; only the selection listener can
		// complete the page.
		setPageComplete(false);
		setTitle("Select Screen");
		setDescription("Choose the screen to be shown.");
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite parentComposite = new Composite(parent, SWT.NONE);
		parentComposite.setLayout(new GridLayout());
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parentComposite.setFont(parent.getFont());
		
		createSelectPartGroup(parentComposite);
		
		validatePage();
		
		TreeViewer containerTreeViewer = selectPartComposite.getTreeViewer();
		containerTreeViewer.addSelectionChangedListener(listener);

		// Show description on opening
		setErrorMessage(null);
		setMessage(null);
		setControl(parentComposite);
	}

	private void createSelectPartGroup(Composite parent) {
		selectPartComposite = new TreeViewerComposite(parent, SWT.NONE);
		selectPartComposite.setLabelText("Select a Screen to Open");
		
		TreeViewer treeViewer = selectPartComposite.getTreeViewer();
		treeViewer.setContentProvider(new ScreenContentProvider());
		treeViewer.setLabelProvider(new ScreenLabelProvider());
		
		// Hide the current part and all of its ancestors
		treeViewer.addFilter(new ViewerFilter() {
			// Walks from the current part up through each Part parent and hides the element if it
			// is the current part or one of those ancestors. With screen > panel > button and
			// button current, all three are hidden. Elements that are not Parts are hidden too,
			// along with everything beneath them.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				Part part = getPart();
				if ( element instanceof Part ) {
					Part treePart = (Part) element;
					do {
						if ( treePart == part )
							return false;
						// Climbing stops as soon as a parent is not a Part, which ends the loop.
						part = part.getParent() instanceof Part ? (Part) part.getParent() : null;
					} while ( part != null );
					return true;
				}
				return false;
			}
		});
		
		treeViewer.setInput( getStructure() );
	}
	
	protected boolean validatePage() {
		Part selectedScreen = getSelectedScreen();
		// The selection is null when nothing is selected, because getFirstElement returns null for
		// an empty selection.
		if ( selectedScreen == null ) {
			setErrorMessage("The choosen Part is not valid.");
			return false;
		} else {
			return super.validatePage();
		}
	}

	public Part getSelectedScreen() {
		TreeViewer treeViewer = selectPartComposite.getTreeViewer();
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		// The cast relies on the filter, which hides every element that is not a Part.
		return (Part) selection.getFirstElement();
	}
}
