/*
 * Dialog that lists a part's events with their attached handlers in a tree and lets the user
 * attach behaviors through two wizards, detach handlers, and move handlers up or down among their
 * siblings. The tree's content and label providers both read the Part model of the edit part, and
 * every change ends with a tree refresh so the view reflects the model. The button fields are
 * filled while super.create() builds the dialog area, so create() can set their initial enablement
 * only afterwards; from then on the selection listener keeps it in step.
 */
package com.soltano.udt.behavior.ui;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.AttachExistingBehaviorWizard;
import com.soltano.udt.behavior.wizard.AttachNewBehaviorWizard;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class ManageBehaviorDialog extends TitleAreaDialog {

	private final AbstractEditPart editPart;
	/**
	 * These widgets are created in createDialogArea and stay null until super.create() has run.
	 */
	private TreeViewer treeViewer;
	private Button buttonRemove;
	private Button buttonMoveUp;
	private Button buttonMoveDown;

	public ManageBehaviorDialog(Shell shell, AbstractEditPart editPart) {
		super(shell);
		this.editPart = editPart;
	}

	@Override
	public void create() {
		super.create();
		// Nothing is selected yet, so the first element is null and Remove, Move Up and Move Down
		// start disabled.
		updateButtonEnablement((IStructuredSelection) treeViewer.getSelection());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Manage Behaviors");
		setMessage("Add, remove, and reorder behaviors for the associated part.");

		// Dialog units must be initialized from the parent's font before setButtonLayoutData,
		// which converts them to pixel sizes for the buttons.
		initializeDialogUnits(parent);

		Composite area = new Composite(parent, SWT.NONE);
		area.setFont(parent.getFont());
		GridLayoutFactory.fillDefaults().applyTo(area);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(area);

		// separator
		Label fillerLabel = new Label(area, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().applyTo(fillerLabel);

		createBehaviorsGroup(area);

		setErrorMessage(null);

		// separator
		fillerLabel = new Label(area, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().applyTo(fillerLabel);

		return area;
	}

	private void createBehaviorsGroup(Composite parent) {
		Composite group = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(group);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(group);

		Label label = new Label(group, SWT.NONE);
		label.setText("Attached Behaviors");
		GridDataFactory.fillDefaults().span(2, 0).applyTo(label);

		createTreeViewer(group);
		createTreeViewerButtons(group);
	}

	private void createTreeViewer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		treeViewer = new TreeViewer(composite);
		Tree tree = treeViewer.getTree();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);

		// The edit part's model is used both as the tree input and as the label provider's source
		// of event aliases.
		Part part = (Part) editPart.getModel();

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				updateButtonEnablement(selection);
			}
		});
		treeViewer.setContentProvider(new PartEventHandlerContentProvider());
		treeViewer.setLabelProvider(new EventAndHandlerLabelProvider(part));
		treeViewer.setInput(part);
		// Expanding every node shows all handlers at once.
		treeViewer.expandAll();
	}

	private void createTreeViewerButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		GridDataFactory.fillDefaults().applyTo(composite);

		Button button = new Button(composite, SWT.NONE);
		button.setText("Add New...");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AttachNewBehaviorWizard wizard = new AttachNewBehaviorWizard(editPart);
				WizardDialog dialog = new WizardDialog(getShell(), wizard);
				dialog.open();
				// Refreshing after the wizard closes, whether it finished or was cancelled, shows
				// any handler it attached.
				treeViewer.refresh();
			}
		});
		setButtonLayoutData(button);

		button = new Button(composite, SWT.NONE);
		button.setText("Add Existing...");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AttachExistingBehaviorWizard wizard = new AttachExistingBehaviorWizard(editPart);
				WizardDialog dialog = new WizardDialog(getShell(), wizard);
				dialog.open();
				treeViewer.refresh();
			}
		});
		setButtonLayoutData(button);

		buttonRemove = new Button(composite, SWT.NONE);
		buttonRemove.setText("Remove");
		buttonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Detaching runs only when the user answers Yes.
				if (MessageDialog.openQuestion(getShell(), "Remove Behavior", "Are you sure that you want to detach the selected behaviors?")) {

					List<Handler> handlers = getSelectedHandlers();
					// Only Handler elements are passed; selected events are skipped by
					// getSelectedHandlers.
					DeleteBehaviorFromPart deleteBehaviorFromPart = new DeleteBehaviorFromPart(editPart, handlers);
					deleteBehaviorFromPart.run();
					treeViewer.refresh();
				}
			}
		});
		setButtonLayoutData(buttonRemove);

		// separator
		Label fillerLabel = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().applyTo(fillerLabel);

		buttonMoveUp = new Button(composite, SWT.NONE);
		buttonMoveUp.setText("Move Up");
		buttonMoveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// -1 moves toward the start of the sibling list and +1 toward the end; clamping
				// happens in moveSelectedBehavior.
				moveSelectedBehavior(-1);
			}
		});
		setButtonLayoutData(buttonMoveUp);

		buttonMoveDown = new Button(composite, SWT.NONE);
		buttonMoveDown.setText("Move Down");
		buttonMoveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveSelectedBehavior(+1);
			}
		});
		setButtonLayoutData(buttonMoveDown);
	}

	/**
	 * Only the first selected element decides: a selection starting with a handler enables all
	 * three buttons even if it also holds events, and those events are filtered out when the
	 * buttons act.
	 */
	protected void updateButtonEnablement(IStructuredSelection selection) {
		Object object = selection.getFirstElement();
		if (object == null || !(object instanceof Handler)) {
			buttonRemove.setEnabled(false);
			buttonMoveUp.setEnabled(false);
			buttonMoveDown.setEnabled(false);
		} else {
			buttonRemove.setEnabled(true);
			buttonMoveUp.setEnabled(true);
			buttonMoveDown.setEnabled(true);
		}
	}

	/**
	 * Collects the Handler elements of the tree selection in selection order; the list is empty
	 * when none of them are handlers.
	 */
	@SuppressWarnings("unchecked")
	private List<Handler> getSelectedHandlers() {
		Iterator<Handler> it = ((StructuredSelection) treeViewer.getSelection()).iterator();
		List<Handler> handlers = new LinkedList<Handler>();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof Handler)
				handlers.add((Handler) object);
		}
		return handlers;
	}

	private void moveSelectedBehavior(int i) {
		List<Handler> handlers = getSelectedHandlers();

		for (Handler handler : handlers) {
			INode parent = handler.getParent();

			List<Handler> children = parent.getChildren(Handler.class);
			int index = children.indexOf(handler);

			// The target is clamped to the sibling handler range, so a handler at an edge stays
			// put: with three handlers, moving index 0 up gives max(-1, 0) = 0, and moving index 2
			// down gives min(3, 2) = 2.
			int targetIndex = Math.min(Math.max(index + i, 0), children.size() - 1);
			try {
				// The handler is detached and re-inserted at the target index, which was computed
				// from the list before removal.
				parent.remove(handler);
				parent.add(handler, targetIndex);
			} catch (ModelException e) {
				e.printStackTrace();
				// If removal succeeded but re-insertion failed, the handler is put back at its
				// original index so it is not lost from the parent.
				if (!parent.getChildren(Handler.class).contains(handler)) {
					try {
						parent.add(handler, index);
					} catch (ModelException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		// One refresh after all moves redraws the new order.
		treeViewer.refresh();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Close is the only button in the bar and is the default button.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Any other button id is ignored.
		if (IDialogConstants.CLOSE_ID == buttonId) {
			closePressed();
		}
	}

	protected void closePressed() {
		// The dialog always ends with return code OK.
		setReturnCode(OK);
		close();
	}

}
