/*
 * Replacement of the maker's dialog library, written from the project's callers: lets the user
 * choose a part of a document from its part tree (the active structure, else the first template;
 * with withTemplates set, every template as well) and returns its id and its label.
 */
package com.soltano.ui.dialog.partidbrowser;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIML;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PartIdBrowser extends TitleAreaDialog {

	protected TreeViewer viewer;

	/** Closes the dialog with OK on a double-clicked part. */
	protected IDoubleClickListener doubleClickListener = new IDoubleClickListener() {
		public void doubleClick(DoubleClickEvent event) {
			if (selectedPart() != null)
				okPressed();
		}
	};

	protected final UIML uiml;
	private final boolean withTemplates;
	private final BrowserLabelProvider labels = new BrowserLabelProvider();
	private Composite treeParent;
	private String partId;
	private String partString = ""; //$NON-NLS-1$

	public PartIdBrowser(Shell parent, String currentPartId, UIML uiml, boolean withTemplates) {
		super(parent);
		this.partId = currentPartId;
		this.uiml = uiml;
		this.withTemplates = withTemplates;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** @return the id of the chosen part (the current id until one is chosen) */
	public String getPartId() {
		return partId;
	}

	/** @return the label of the chosen part */
	public String getPartString() {
		return partString;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Part"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle("Choose a part"); //$NON-NLS-1$
		setMessage("Select a part of the document."); //$NON-NLS-1$
		treeParent = area;
		createTreeViewer();
		return area;
	}

	/** Builds the viewer on the document's part tree and selects the current part. */
	protected void createTreeViewer() {
		viewer = new TreeViewer(treeParent, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		data.widthHint = 360;
		viewer.getTree().setLayoutData(data);
		viewer.setContentProvider(new BrowserContentProvider());
		viewer.setLabelProvider(labels);
		viewer.setInput(getInput());
		viewer.expandToLevel(2);
		viewer.addDoubleClickListener(doubleClickListener);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (getButton(IDialogConstants.OK_ID) != null)
					getButton(IDialogConstants.OK_ID).setEnabled(selectedPart() != null);
			}
		});
		Part current = find(((BrowserContentProvider) viewer.getContentProvider()).getElements(viewer.getInput()));
		if (current != null)
			viewer.setSelection(new StructuredSelection(current), true);
	}

	/** @return the roots of the tree */
	protected Object getInput() {
		List<Object> roots = new ArrayList<Object>();
		Interface active = uiml == null ? null : uiml.getActiveInterface();
		if (active != null && active.getActiveStructure() != null)
			roots.add(active.getActiveStructure());
		else if (uiml != null && uiml.getTemplate(0) != null)
			roots.add(uiml.getTemplate(0));
		if (withTemplates && uiml != null)
			for (Object template : uiml.getTemplates())
				if (!roots.contains(template))
					roots.add(template);
		return roots;
	}

	private Part find(Object[] parts) {
		for (Object element : parts) {
			Part part = (Part) element;
			if (part.getId() != null && part.getId().equals(partId))
				return part;
			Part found = find(part.getParts().toArray());
			if (found != null)
				return found;
		}
		return null;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(selectedPart() != null);
	}

	private Part selectedPart() {
		Object first = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		return first instanceof Part ? (Part) first : null;
	}

	@Override
	protected void okPressed() {
		Part part = selectedPart();
		if (part != null) {
			partId = part.getId();
			partString = labels.getText(part);
		}
		super.okPressed();
	}
}
