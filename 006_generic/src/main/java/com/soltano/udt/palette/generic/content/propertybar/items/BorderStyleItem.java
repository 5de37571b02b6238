/*
 * Shows the current border style name in a label above a combo listing seven styles. Choosing an
 * entry updates the label, relays out the parent and fires a BorderModel carrying only the style
 * name, with "No Border" sent as the string "null". setValue writes the model's style into the
 * combo, falling back to "No Border" when the model is null, the item is inactive or the style is
 * null; it does not touch the label.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BorderStyleItem extends PropertyBarItem<BorderModel>{

	private Label borderStyleLabel;
	private CCombo combo;

	private static final String NO_BORDER = "No Border";
	private static final String BEVELED = "Beveled";
	private static final String RECESSED = "Recessed";
	private static final String LINE = "Line";
	private static final String ETHCED_IN = "EtchedIn";
	private static final String ETCHED_OUT = "EtchedOut";
	private static final String TITLED = "Titled";

	@Override
	protected void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 0;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.marginBottom = 5;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);
		// Centered and grabbing both directions, so the label sits in the middle of the space
		// above the combo.
		GridData gData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		borderStyleLabel = new Label(parent, SWT.NONE);
		borderStyleLabel.setLayoutData(gData);
		borderStyleLabel.setBackground(ColorConstants.white);
		// initialize (set default)
		borderStyleLabel.setText(NO_BORDER);
		GridData gridData = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
		gridData.widthHint = 150;
		gridData.heightHint = 20;
		combo = new CCombo(parent, SWT.BORDER);
		combo.setLayoutData(gridData);
		combo.add(NO_BORDER);
		combo.add(BEVELED);
		combo.add(RECESSED);
		combo.add(LINE);
		combo.add(ETHCED_IN);
		combo.add(ETCHED_OUT);
		combo.add(TITLED);
		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = combo.getText();
				// Redraw is held off while the label is resized and the whole tree relaid out, so
				// the change paints once.
				getControl().setRedraw(false);
				borderStyleLabel.setText(text);
				borderStyleLabel.pack();
				getControl().layout(true, true);
				getControl().setRedraw(true);
				
				// The literal string "null", not a Java null.
				if (NO_BORDER.equals(text)) // no border is passed on as "null"
					text = "null";
				
				BorderModel borderModel = new BorderModel();
				borderModel.setBorderStyle(text);
				handleValueChanged(borderModel);
			}
		});
	}

	@Override
	protected void handleValueChanged(BorderModel model) {
		fireValueChanged(model);
	}

	@Override
	public void setValue(BorderModel model) {
		// Guards against calls that arrive after the combo was disposed.
		if (combo.isDisposed()) return;
		
		if (model == null || !isActive()) {
			combo.clearSelection();
			combo.setText(NO_BORDER);
		} else {
			String border = model.getBorderStyle();
			if (border == null)
				border = NO_BORDER;
			combo.setText(border);
		}
	}
}
