/*
 * Edits a border width through a text field and two arrow buttons. The buttons parse the field,
 * step it down or up by one, write the result back and send it; pressing Enter sends the field's
 * text as typed, without parsing. Both paths build a BorderModel carrying only the width string
 * and hand it to handleValueChanged, which fires it at once. setValue copies the model's width
 * into the field and makes the item active only for line borders.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.core.util.FontUtil;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BorderWidthItem extends PropertyBarItem<BorderModel>{

	/**
	 * Steps the width down; largeLabel steps it up, and both share one mouse listener that tells
	 * them apart by identity.
	 */
	private PropertyBarButton smallLabel;
	private PropertyBarButton largeLabel;
	private Text text;
	private MouseListener mouseListener;
	private KeyListener keylistener;

	@Override
	protected void createControl(Composite parent) {
		
		keylistener = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Either Enter key sends the raw text, so a non-numeric value can reach listeners
				// from this path.
				if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
					BorderModel model = new BorderModel();
					model.setBorderWidth(text.getText());
					handleValueChanged(model);
				}
			}
		}; 
		
		mouseListener = new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				PropertyBarButton label = (PropertyBarButton)e.getSource();
				int borderWidth;
				try {
					// E.g. after setValue writes "-", parsing fails and the width starts at 1, so
					// the small button gives 0 and the large one gives 2.
					borderWidth = Integer.parseInt(text.getText());
				} catch (NumberFormatException ex) {
					// An empty or non-numeric field steps from the default width of 1.
					borderWidth = 1;
				}
				// The decrease is skipped at 0, so the width never goes below 0; a click there
				// resends "0".
				if (label == smallLabel && borderWidth>0) {
					// decrease the width
					borderWidth--;
				} else if (label == largeLabel){
					// increase the width
					borderWidth++;
				}
				String borderWidthStr = borderWidth+"";
				// The field is rewritten, so any non-numeric text is replaced by the stepped
				// number.
				text.setText(borderWidthStr);
				BorderModel model = new BorderModel();
				model.setBorderWidth(borderWidthStr);
				handleValueChanged(model);
			}
			
		};

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);
		// Two equal columns, one for each step button.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		smallLabel = new PropertyBarButton(parent, SWT.NONE);
		smallLabel.setLayoutData(layoutData);
		smallLabel.setRounded(true);
		smallLabel.setBackground(ColorConstants.lightGray);
		smallLabel.setParentBackground(ColorConstants.white);
		smallLabel.setText("|");
		smallLabel.setAlignment(PropertyBarButton.CENTER);
		smallLabel.setArrowVisible(true);
		smallLabel.setArrowStyle(64,
				PropertyBarButton.NE);
		Font boldPropertyBarFont = FontUtil.getBoldPropertyBarFont();
		smallLabel.setFont(boldPropertyBarFont);
		smallLabel.addMouseListener(mouseListener);
		largeLabel = new PropertyBarButton(parent, SWT.NONE);
		largeLabel.setLayoutData(layoutData);
		largeLabel.setRounded(true);
		largeLabel.setBackground(ColorConstants.lightGray);
		largeLabel.setParentBackground(ColorConstants.white);
		largeLabel.setText("|");
		largeLabel.setAlignment(PropertyBarButton.NORTH);
		Font boldPropertyBarFont16 = FontUtil.getBoldPropertyBarFont16();
		largeLabel.setFont(boldPropertyBarFont16);
		largeLabel.setArrowVisible(true);
		largeLabel.setArrowStyle(32,
				PropertyBarButton.NE);
		largeLabel.addMouseListener(mouseListener);
		// Spans both columns, so the field and its unit label form a row under the buttons.
		layoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		layoutData.horizontalSpan = 2;
		Composite compoundComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		compoundComposite.setLayout(gridLayout);
		compoundComposite.setBackground(ColorConstants.white);
		compoundComposite.setLayoutData(layoutData);
		text = new Text(compoundComposite, SWT.RIGHT | SWT.BORDER);
		// Starts at 1, matching the value used when the field cannot be parsed.
		text.setText("1");
		text.setBackground(ColorConstants.white);
		layoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		layoutData.heightHint = 10;
		text.setLayoutData(layoutData);
		text.addKeyListener(keylistener);
		
		Label unitLabel = new Label(compoundComposite, SWT.NONE);
		unitLabel.setBackground(ColorConstants.white);
		unitLabel.setText("pt");
		unitLabel.setAlignment(SWT.LEFT);

	}

	@Override
	protected void handleValueChanged(BorderModel model) {
		fireValueChanged(model);
	}

	@Override
	public void setValue(BorderModel model) {
		// Guards against calls that arrive after the field was disposed.
		if (text.isDisposed()) return;
		if (model != null) {
			String borderWidth = model.getBorderWidth();
			// A null width shows an empty field, from which the next arrow click steps from 1.
			if(borderWidth == null)
				borderWidth = "";
			text.setText(borderWidth);
			setActive(model.isLine());
		} else if (!isActive()) {
			text.setText("-");
		}
	}
}
