/*
 * Builds a font-size editor for the property bar: two buttons that step the size down or up, a
 * text field for typing a size, and a "pt" label. Pressing Enter in the field, or pressing either
 * button, reads the field through parseSize and passes the result to handleValueChanged.
 * handleValueChanged replaces any non-positive or unreadable size with 12, writes it back to the
 * field and fires it to listeners. setValue works the other way: it shows a value set from outside
 * without firing anything, or shows "--" while the item is inactive.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.core.util.FontUtil;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;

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

/**
 * The Integer value is a point size. createControl must run before setValue or handleValueChanged,
 * because both use the text field it creates.
 */
public class FontSizeItem extends PropertyBarItem<Integer> {
	
	private Text text;
	private MouseListener mouseListener;
	private PropertyBarButton largeLabel;
	private PropertyBarButton smallLabel;
	private KeyListener keylistener;
	private Composite bottomComposite;
	
	/**
	 * Used whenever a size is missing, unreadable or not above zero, and as the field's initial
	 * text.
	 */
	private static final Integer DEFAULT_FONT_SIZE = 12;
	
	protected void createControl(Composite parent) {
		keylistener = new KeyAdapter() {
			@Override
			public void keyPressed (KeyEvent e) {
				// Only Return or keypad Enter commit the typed text; other keys just edit the
				// field.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					final int size = parseSize();
					handleValueChanged(size);
				}
			}
		};
		
		// The small button decrements on press, the large button increments on release
		mouseListener = new MouseAdapter() {
			// Both buttons reach this handler, so the large button also fires here with its size
			// unchanged before mouseUp raises it. The small button steps up instead of down at
			// zero or below: text 0 becomes 1, while text 1 becomes 0, which handleValueChanged
			// then turns into 12.
			@Override
			public void mouseDown(MouseEvent e) {
				final PropertyBarButton btn = (PropertyBarButton) e.getSource();
				int size = parseSize();
				if(btn == smallLabel) {
					if(size > 0)
						size --;
					else
						size ++;
				}
				
				final String str = size + "";
				text.setText(str);
				handleValueChanged(size);	
			}
			
			// The small button also fires again here on release, with the value mouseDown already
			// wrote, so one click on it fires twice.
			@Override
			public void mouseUp(MouseEvent e) {
				final PropertyBarButton btn = (PropertyBarButton) e.getSource();
				int size = parseSize();
				if(btn == largeLabel) {
					size ++;
				}

				final String str = size + "";
				text.setText(str);
				handleValueChanged(size);
			}
		};
		 
		// Two equal columns hold the two step buttons side by side; the bottom row spans both.
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.marginBottom = 5;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = true;
		parent.setLayout(layout);

		final GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// gd belongs to smallLabel alone; every other control gets its own GridData, because SWT
		// layout data must not be shared between controls.
		smallLabel = new PropertyBarButton(parent, SWT.NONE);
		smallLabel.setLayoutData(gd);
		
		smallLabel.setRounded(true);

		smallLabel.setBackground(ColorConstants.lightGray);
		smallLabel.setParentBackground(ColorConstants.white);

		smallLabel.setText("a");
		smallLabel.setAlignment(PropertyBarButton.CENTER);
		smallLabel.setArrowVisible(true);
		smallLabel.setArrowStyle(64, PropertyBarButton.NE);	

		Font font = FontUtil.getBoldPropertyBarFont10();
		smallLabel.setFont(font);
		smallLabel.addMouseListener(mouseListener);

		largeLabel = new PropertyBarButton(parent, SWT.NONE);
		largeLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		

		largeLabel.setRounded(true);

		largeLabel.setBackground(ColorConstants.lightGray);
		largeLabel.setParentBackground(ColorConstants.white);

		largeLabel.setText("a");
		largeLabel.setAlignment(PropertyBarButton.CENTER);
		font = FontUtil.getBoldPropertyBarFont16();
		largeLabel.setFont(font);
		largeLabel.setArrowVisible(true);
		largeLabel.setArrowStyle(32, PropertyBarButton.NE);
		largeLabel.addMouseListener(mouseListener);
		
		// Spans both columns and keeps its natural height at the bottom, leaving the spare
		// vertical space to the buttons, which grab it.
		final GridData layoutData = new GridData(GridData.FILL, SWT.BOTTOM, true, false);
		layoutData.horizontalSpan = 2;
		
		bottomComposite = new Composite(parent, SWT.NONE);
		final GridLayout viewLayout = new GridLayout(2, false);
		viewLayout.marginWidth = 0;
		viewLayout.marginHeight = 0;
		bottomComposite.setLayout(viewLayout);
		bottomComposite.setBackground(ColorConstants.white);
		bottomComposite.setLayoutData(layoutData);
		
		// SWT.RIGHT right-aligns the number so it sits next to the "pt" label in the second
		// column.
		text = new Text(bottomComposite, SWT.BORDER | SWT.RIGHT);
		text.setText(DEFAULT_FONT_SIZE.toString());
		text.setBackground(ColorConstants.white);
		final GridData textDate = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		textDate.heightHint = 10;
		text.setLayoutData(textDate);
		text.addKeyListener(keylistener);
		
		final Label label = new Label(bottomComposite, SWT.NONE);
		label.setBackground(ColorConstants.white);
		label.setText("pt");
		label.setAlignment(SWT.LEFT);
		
	}
	
	protected void handleValueChanged(Integer newValue) {
		Integer size = null;
		try {
			// Going through toString means a null newValue throws and lands in the catch, giving
			// 12. Values of zero or below also become 12, e.g. -2 gives 12.
			final int value = Integer.parseInt(newValue.toString());
			if(value > 0) {
				size = value;
			} else {
				size = DEFAULT_FONT_SIZE;
			}
		} catch (final Exception e) {
			size = DEFAULT_FONT_SIZE;
		}
		
		// Writing the value back keeps the field in step with what is fired, so an invalid entry
		// is replaced by the value listeners actually received.
		text.setText(size.toString());
		fireValueChanged(size);
	}

	/**
	 * Reads the size from the text, falling back to DEFAULT_FONT_SIZE when it is not a number.
	 */
	private int parseSize() {
		try {
			// Zero and negative numbers are returned as typed. Blank text, "--", or a number
			// beyond int range such as 99999999999 gives 12.
			return Integer.parseInt(text.getText());
		} catch (final NumberFormatException e) {
			return DEFAULT_FONT_SIZE;
		}
	}

	@Override
	public void setValue(Integer value) {
		if(text.isDisposed())
			return;
		
		// An inactive item shows "--"; a later Enter or button press parses that as 12.
		if(!isActive())
			text.setText("--");
		else {
			Integer newValue = value;
			try {
				// A positive value is shown. Zero or a negative value leaves the field as it was,
				// and a null value fails when unboxed and shows 12.
				if(newValue > 0)
					text.setText(newValue.toString());
			} catch (final Exception e) {
				text.setText(DEFAULT_FONT_SIZE.toString());
			}
		}
	}
	
}
