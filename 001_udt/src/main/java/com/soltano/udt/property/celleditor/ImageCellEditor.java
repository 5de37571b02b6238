/*
 * Edits an image path in a property cell, using a borderless row with a text field and a Browse
 * push button. The button opens an image browser dialog that starts at the current path. On OK the
 * chosen path is stored, shown in the field and applied; the editor is deactivated whether or not
 * the dialog was confirmed. Key presses in the field go to the JFace cell editor key handling,
 * where Enter applies and Escape cancels.
 */
package com.soltano.udt.property.celleditor;

import com.soltano.ui.dialog.image.ImageBrowserDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImageCellEditor extends CellEditor {

	private static final String TEXT_BROWSE = "Browse...";

	/**
	 * These fields are assigned while the superclass constructor runs createControl, so adding an
	 * initializer to them would reset them to null after super returns.
	 */
	private Composite hostComposite;

	private Text text;
	private Button browseButton;

	private String path;

	/**
	 * The listener fields get their values from initializers that run only after super returns, so
	 * they are attached here rather than in createControl.
	 */
	public ImageCellEditor(Composite parent) {
		super(parent);

		browseButton.addSelectionListener(browseListener);
		text.addKeyListener(enterListener);
	}

	/**
	 * Creates a text field with a browse button next to it.
	 */
	protected Control createControl(Composite parent) {

		// Zero margins and spacing let the field and button fill the cell edge to edge.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;

		GridData data1 = new GridData();
		data1.horizontalAlignment = GridData.FILL;
		data1.verticalAlignment = GridData.FILL;
		data1.grabExcessHorizontalSpace = true;
		data1.grabExcessVerticalSpace = true;

		// The button does not grab extra width, so it keeps its preferred size and the text field
		// takes the rest of the row.
		GridData data2 = new GridData();
		data2.horizontalAlignment = GridData.FILL;
		data2.verticalAlignment = GridData.FILL;
		data2.grabExcessHorizontalSpace = false;
		data2.grabExcessVerticalSpace = true;

		hostComposite = new Composite(parent, SWT.NONE);
		hostComposite.setBackground(ColorConstants.white);
		hostComposite.setLayout(layout);
		hostComposite.setLayoutData(data);

		text = new Text(hostComposite, SWT.NONE);
		text.setLayoutData(data1);

		browseButton = new Button(hostComposite, SWT.PUSH);
		browseButton.setText(TEXT_BROWSE);
		browseButton.setLayoutData(data2);

		return hostComposite;
	}

	/**
	 * Returns the stored path, not the field's text, so typing in the field does not change the
	 * applied value.
	 */
	protected Object doGetValue() {
		return this.path;
	}

	protected void doSetFocus() {
		browseButton.setFocus();
	}

	protected void doSetValue(Object value) {
		// The value must be a String, or the cast throws ClassCastException.
		this.path = ((String) value);
		this.text.setText(this.path);
	}

	/**
	 * Listener for the browse button. Opens an ImageBrowserDialog.
	 */
	private SelectionListener browseListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			doBrowse();
		}
	};

	/**
	 * Lets the user pick an image and applies the chosen path if the dialog
	 * was confirmed.
	 */
	protected void doBrowse() {
		// The selection listener runs on the UI thread, where getCurrent returns the display whose
		// active shell parents the dialog.
		Display current = Display.getCurrent();
		Shell shell = current.getActiveShell();

		ImageBrowserDialog dialog = new ImageBrowserDialog(shell, this.path);

		int returnCode = dialog.open();

		if (returnCode == Window.OK) {
			this.path = dialog.getPath();
			this.text.setText(this.path);

			// Listeners then read the new path through doGetValue.
			fireApplyEditorValue();
		}

		// Runs after both OK and cancel, so the editor closes once the dialog is dismissed.
		deactivate();
	}

	/**
	 * Listener for key events. Forwards key presses to the cell editor's key
	 * handling.
	 */
	private KeyListener enterListener = new KeyListener() {

		// Forwarding happens on key press; the release callback does nothing.
		public void keyPressed(KeyEvent event) {
			ImageCellEditor.this.keyReleaseOccured(event);
		}

		public void keyReleased(KeyEvent e) {
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.CellEditor#keyReleaseOccured(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		super.keyReleaseOccured(keyEvent);
	}
}
