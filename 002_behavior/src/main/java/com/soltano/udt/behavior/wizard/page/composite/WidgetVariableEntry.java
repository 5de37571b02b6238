/*
 * A variable entry whose value is a widget picked from a tree of the UIML document's parts.
 * createEditor builds a label and a tree viewer rooted at the document's active structure or its
 * first template. Selecting a part puts its alias in the summary value field and fires a Modify
 * event. getValue reads the part's id from the current selection rather than from stored state,
 * and validate fails while no part with a non-empty id is selected.
 */
package com.soltano.udt.behavior.wizard.page.composite;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.rapid.RIONode;
import com.soltano.ui.dialog.partidbrowser.BrowserContentProvider;
import com.soltano.ui.dialog.partidbrowser.BrowserLabelProvider;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

public class WidgetVariableEntry extends VariableEntry<UIML, RIONode, String>  {

	private static final String ERROR_NO_VALUE = "No value selected";

	private Composite control;
	private TreeViewer partViewer;
	
	public WidgetVariableEntry(Composite parent, int style, UIML data, RIONode model) {
		super(parent, style, data, model);
	}

	@Override
	protected Control createEditor(Composite details) {
		this.control = new Composite(details, SWT.NONE);
		Label valueLabel = new Label(control, SWT.NONE);
		valueLabel.setText("Select a widget:");
		
		createPartViewer(control);
		
		GridLayoutFactory.swtDefaults()
			.margins(0, 0)
			.applyTo(control);
		
		GridDataFactory.fillDefaults()
			.applyTo(valueLabel);
		
		return control;
	}
	
	/**
	 * expandToLevel(2) opens the root and its direct children. The 100-pixel minimum height keeps
	 * the tree usable when the details area is small.
	 */
	private TreeViewer createPartViewer(Composite browserGroup) {
		
		this.partViewer = new TreeViewer(browserGroup, SWT.BORDER);
		
		Tree tree = partViewer.getTree();
		UIMLElement input = getInput();
		partViewer.setContentProvider(new BrowserContentProvider());
		partViewer.setLabelProvider(new BrowserLabelProvider());
		// The providers are set before the input so that the viewer can resolve the input's
		// children.
		partViewer.setInput(input);
		partViewer.expandToLevel(2);
		partViewer.addSelectionChangedListener(new TableSelectionListener());
		
		GridDataFactory.fillDefaults()
			.minSize(SWT.DEFAULT, 100)
			.grab(true, true)
			.applyTo(tree);
		
		return partViewer;
	}
	
	/**
	 * Uses the active interface's active structure when an interface is active, even if that
	 * structure is null. Otherwise it falls back to the first template. Returns null when there is
	 * no active interface and no templates.
	 */
	private UIMLElement getInput() {
		
		UIMLElement input = null;
		Interface activeInterface = data.getActiveInterface();
		Template activeTemplate = null;
		
		if(activeInterface != null)
			input = activeInterface.getActiveStructure();
		
		else {
			List<Template> templates = data.getTemplates();
			if (! templates.isEmpty()) {
				activeTemplate = templates.get(0);
				input = activeTemplate;
			}
		}
		return input;
	}

	/**
	 * Intentionally empty: setValue only changes the summary text and never moves the tree
	 * selection.
	 */
	@Override
	protected void setValueFull(Object value) {
	}
	
	@Override
	public String getValue() {
		// Casts the first selected element to Part, so every selectable tree element must be a
		// Part. Returns null when nothing is selected.
		IStructuredSelection selection = (IStructuredSelection) partViewer.getSelection();
		String id = null;
		if (!selection.isEmpty()) {
			Part part = (Part) selection.getFirstElement();
			id = part.getId();
		}
		return id;
	}
	
	@Override
	protected IStatus validate() {
		// An empty id is rejected the same way as no selection.
		String value = getValue();
		if(value == null || value.isEmpty())
			return new Status(IStatus.ERROR, "com.soltano.udt.behavior.wizard", ERROR_NO_VALUE);
		
		return Status.OK_STATUS;
	}

	
	/**
	 * Shows the part's alias in the summary while getValue keeps reporting its id. Modify is fired
	 * even when the selection becomes empty, so listeners can revalidate and see the entry turn
	 * invalid.
	 */
	private class TableSelectionListener implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent e) {
			
			IStructuredSelection selection = (IStructuredSelection) e.getSelection();
			
			if (!selection.isEmpty()) {
				Part part = (Part) selection.getFirstElement();
				String alias = part.getAlias();
				setValueSummary(alias);
			}
			
			fireModifyEvent();
		}
	}
}
