/*
 * Edits a point through two integer text fields, x and y, set among four arrow buttons that step
 * them. Typed text is committed through updateLocation on Enter or when the field loses focus.
 * Pressing an arrow starts an IncrementTimer, which steps one field, commits it and reschedules
 * itself on the display every 200 ms until mouse-up. updateLocation rewrites both fields as
 * integers and fires the new Point, while setValue writes an incoming point into the fields
 * without firing. The mouse listener, the timer and setValue all share mouseHeldTimer, and only
 * the timer stored there keeps repeating.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LocationItem extends PropertyBarItem<Point> {

	private Text xText;
	private Text yText;
	private PropertyBarButton leftButton;
	private PropertyBarButton topButton;
	private PropertyBarButton rightButton;
	private PropertyBarButton bottomButton;
	private MouseListener mouseListener;
	/**
	 * The repeating step in progress, or null. Each IncrementTimer checks that it is still this
	 * field's value before rescheduling, so clearing the field ends the repetition.
	 */
	private IncrementTimer mouseHeldTimer;

	/**
	 * Placeholder shown when there is no value; the verify listeners let it through so that
	 * setValue can write it.
	 */
	private static final String NO_DATA = "--";
	private static final String X_COORDINATE = "x:";
	private static final String Y_COORDINATE = "y:";
	
	/**
	 * Steps one text field by a signed amount on each run and widens the step to ten once the
	 * field lands on a multiple of ten.
	 */
	private class IncrementTimer implements Runnable {
		
		private Text text;
		private int increment;
		
		public IncrementTimer(Text text, int increment) {
			this.text = text;
			this.increment = increment;
		}

		@Override
		public void run() {
			try {
				increment(text, increment);
			} catch (NumberFormatException e) {
				return;
			}
			
			// switch to steps of ten once a multiple of ten is reached
			if (Integer.parseInt(text.getText()) % 10 == 0) {
				// Example: holding right from x = 7 gives 8, 9, 10, then 20, 30 and so on; holding
				// left from 13 gives 12, 11, 10, 0, -10. The parse just above succeeds because
				// updateLocation has just written an integer into the field.
				if (increment > 0) {
					increment = 10;
				} else {
					increment = -10;
				}
			}
			
			// keep repeating while this timer is still the active one
			if (mouseHeldTimer ==this) {
				// timerExec runs the runnable once, so each run queues the next one. mouseUp and
				// setValue clear mouseHeldTimer and cancel the pending run with a delay of -1.
				Display.getCurrent().timerExec(200 , mouseHeldTimer);
			}
			
		}

	}
	
	//increments text
	private void increment(Text text, int i) {
		
		String s = text.getText();
				
		// If the field does not parse (for example "--"), the step itself becomes the value, so
		// the right arrow turns "--" into 1.
		int l = i;
		
		try {
			l = Integer.parseInt(s)+ i;
		} catch (NumberFormatException e) {
			
		}
		
		text.setText(Integer.toString(l));
		
		// Every step is committed, so each arrow step fires its own value change.
		updateLocation();
		
	}
	
	//updates the location
	private void updateLocation() {
		// A field that does not parse counts as 0. Both fields are rewritten with the parsed
		// numbers before the Point is fired, so "--" shows as 0 afterwards.
		String st1 = xText.getText();
		String st2 = yText.getText();
		int xloc = 0;
		int yloc = 0;
		try {
			xloc = Integer.parseInt(st1);
		} catch (NumberFormatException err) {}
		try {
			yloc = Integer.parseInt(st2);
		} catch (NumberFormatException err) {}
		
		Point pt = new Point(xloc, yloc);
		xText.setText(Integer.toString(xloc));
		yText.setText(Integer.toString(yloc));
		fireValueChanged(pt);
	}
	
	//creates the controls
	protected void createControl(Composite parent) {
		GridLayout layout = new GridLayout();

		// Four columns: the left arrow; a middle column holding the top arrow, a filler and the
		// bottom arrow; the right arrow; then the text fields. The left arrow, the right arrow and
		// the text container each span three rows, so the order in which controls are created
		// below decides which cell each one takes.
		layout.numColumns = 4;	
		
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		
		layout.marginLeft = 3;
		layout.marginRight = 3;
		layout.marginTop = 3;
		layout.marginBottom = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		layout.makeColumnsEqualWidth = false;
				
		parent.setLayout(layout);
			
		
		// Shared by all four arrows. A press cancels any running timer, starts a new one for the
		// pressed arrow's field and direction, and runs it at once with delay 0. The top and left
		// arrows decrease their field; the right and bottom arrows increase it.
		mouseListener = new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {

				PropertyBarButton button = (PropertyBarButton) e.getSource();
				if (mouseHeldTimer != null) {
					e.display.timerExec(-1, mouseHeldTimer);
					mouseHeldTimer = null;
				}

				if (button == topButton) {
					mouseHeldTimer = new IncrementTimer(yText, -1);
				} else if (button == leftButton) {
					mouseHeldTimer = new IncrementTimer(xText, -1);
				} else if (button == rightButton) {
					mouseHeldTimer = new IncrementTimer(xText, 1);
				} else if (button == bottomButton) {
					mouseHeldTimer = new IncrementTimer(yText, 1);
				}

				if (mouseHeldTimer != null) {
					e.display.timerExec(0, mouseHeldTimer);
				}

			}

			// Release stops the repetition by cancelling the pending run and dropping the timer.
			public void mouseUp(MouseEvent e) {
				if (mouseHeldTimer != null) {
					e.display.timerExec(-1, mouseHeldTimer);
					mouseHeldTimer = null;
				}
			}

		};

		//the width, height and height span
		GridData topButtonData = new GridData(SWT.FILL, SWT.BOTTOM , false , true);
		topButtonData.widthHint = 15;
		topButtonData.heightHint = 15;
		
		GridData leftButtonData = new GridData(SWT.RIGHT , SWT.CENTER , false , true);
		leftButtonData.widthHint = 15;
		leftButtonData.heightHint = 15;
		leftButtonData.verticalSpan = 3;
		
		//a filler cell
		GridData filler = new GridData(SWT.FILL , SWT.FILL , false , false);
		filler.widthHint = 15;
		filler.heightHint = 15;
		
		GridData rightButtonData = new GridData(SWT.LEFT , SWT.CENTER , false , true);
		rightButtonData.widthHint = 15;
		rightButtonData.heightHint = 15;
		rightButtonData.verticalSpan = 3;

		GridData bottomButtonData = new GridData(SWT.FILL , SWT.TOP , false , true);
		bottomButtonData.widthHint = 15;
		bottomButtonData.heightHint = 15;
		
		//layout data of the text
		GridData textComposite = new GridData(SWT.FILL , SWT.FILL , true , true);
		textComposite.verticalSpan = 3;
		
		leftButton = new PropertyBarButton(parent , SWT.NONE);
		leftButton.setLayoutData(leftButtonData);
		leftButton.setArrowVisible(true);
		leftButton.setArrowStyle(128 , PropertyBarButton.CENTER);
		leftButton.setParentBackground(ColorConstants.white);
		leftButton.setBackground(ColorConstants.lightGray);
		leftButton.setBorder(PropertyBarButton.BORDER_TOP | PropertyBarButton.BORDER_BOTTOM | PropertyBarButton.BORDER_LEFT);

		leftButton.addMouseListener(mouseListener);
		
		topButton = new PropertyBarButton(parent , SWT.NONE);
		topButton.setLayoutData(topButtonData);
		topButton.setArrowVisible(true);
		topButton.setArrowStyle(32 , PropertyBarButton.CENTER);
		topButton.setParentBackground(ColorConstants.white);
		topButton.setBackground(ColorConstants.lightGray);
		topButton.setBorder(PropertyBarButton.BORDER_LEFT | PropertyBarButton.BORDER_TOP | PropertyBarButton.BORDER_RIGHT);
		topButton.addMouseListener(mouseListener);
		
		rightButton = new PropertyBarButton(parent , SWT.NONE);
		rightButton.setLayoutData(rightButtonData);
		rightButton.setArrowVisible(true);
		rightButton.setArrowStyle(256 , PropertyBarButton.CENTER);
		rightButton.setParentBackground(ColorConstants.white);
		rightButton.setBackground(ColorConstants.lightGray);
		rightButton.setBorder(PropertyBarButton.BORDER_TOP | PropertyBarButton.BORDER_RIGHT | PropertyBarButton.BORDER_BOTTOM);
		rightButton.addMouseListener(mouseListener);
		
		GridLayout textContainerLayout = new GridLayout(2, false);
		
		textContainerLayout.marginLeft = 5;
		textContainerLayout.marginRight = 0;
		textContainerLayout.marginTop = 0;
		textContainerLayout.marginBottom = 0;
		textContainerLayout.verticalSpacing = 2;
		
		GridData infoLayout = new GridData(SWT.FILL , SWT.CENTER , true , true);
		infoLayout.minimumHeight = 10;
		GridData infoLayout1 = new GridData(SWT.FILL , SWT.CENTER , true , true);
		infoLayout1.minimumHeight = 10;
		
		// Takes the fourth column of the first row and spans three rows; it holds the x and y
		// labels and fields in a two-column grid.
		Composite textContainer = new Composite(parent , SWT.NONE);
		textContainer.setLayoutData(textComposite);
		textContainer.setLayout(textContainerLayout);
		textContainer.setBackground(ColorConstants.white);
		
		Label xLabel = new Label(textContainer,SWT.NONE);
		xLabel.setText(X_COORDINATE);
		xLabel.setBackground(ColorConstants.white);
		
		
		xText = new Text(textContainer , SWT.BORDER);
		xText.setLayoutData(infoLayout);
		// Losing focus commits the typed x, just as Enter does below.
		xText.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				updateLocation();
			}
			
		});
		
		xText.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {

			public void keyReleased(KeyEvent e){
				if(e.keyCode == SWT.CR){
					updateLocation();
				}		
			}
		});
		
		
		// Inserted text must parse as an integer on its own, while "--" and backspace always pass.
		// Empty inserted text is a deletion and always passes.
		xText.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				// Example: typing 7 or pasting 12 passes, while typing a is refused by setting
				// doit to false.
				if (e.text.equals(NO_DATA)) { return; }
				if(e.character==SWT.BS || e.text.equals("")){  return;  }
				try {
					if (e.text.equals("")) {
					Integer.parseInt(Character.toString(e.character));
					}	
					else { Integer.parseInt(e.text); }	
							
				} 
				catch (NumberFormatException er) {
					e.doit = false;
				}
			}
			
		});
		
		Label yLabel = new Label(textContainer,SWT.NONE);
		yLabel.setText(Y_COORDINATE);
		yLabel.setBackground(ColorConstants.white);
		
		yText = new Text(textContainer , SWT.BORDER);
		yText.setLayoutData(infoLayout1);
		// Same commit and verify handling as the x field.
		yText.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				updateLocation();
			}
			
		});
		
		yText.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {

			public void keyReleased(KeyEvent e){
				if(e.keyCode == SWT.CR){
					updateLocation();
				}		
			}
		});
		
		
		yText.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				if (e.text.equals(NO_DATA)) { return; }
				if(e.character==SWT.BS || e.text.equals("")){  return;  }
				try {
					if (e.text.equals("")) {
					Integer.parseInt(Character.toString(e.character));
					}	
					else { Integer.parseInt(e.text); }
				} catch (NumberFormatException er) {
					e.doit = false;
				}
			}
			
		});

		// Goes in the second row of the middle column, between the top and bottom arrows.
		Label filler1 = new Label(parent , SWT.NONE);
		filler1.setLayoutData(filler);
		filler1.setBackground(ColorConstants.lightGray);

		// Takes the third row of the middle column, the only free cell left.
		bottomButton = new PropertyBarButton(parent , SWT.NONE);
		bottomButton.setLayoutData(bottomButtonData);
		bottomButton.setArrowVisible(true);
		bottomButton.setArrowStyle(64 , PropertyBarButton.CENTER);
		bottomButton.setParentBackground(ColorConstants.white);
		bottomButton.setBackground(ColorConstants.lightGray);
		bottomButton.setBorder(PropertyBarButton.BORDER_LEFT | PropertyBarButton.BORDER_BOTTOM | PropertyBarButton.BORDER_RIGHT);
		bottomButton.addMouseListener(mouseListener);
		
	}

	@Override
	public synchronized void setValue(Point value) {
		// nothing to do if the fields already show this value
		if ((xText.isDisposed()) || (yText.isDisposed())) { return; }
		if ((value != null) && (xText.getText() != null) && (yText.getText() != null)) {
			if ((xText.getText().equals(Integer.toString(value.x))) && (yText.getText().equals(Integer.toString(value.y)))) { return; }
		}
		
		// A value arriving from outside stops any arrow repetition, so the timer does not keep
		// stepping from the new point.
		if (mouseHeldTimer != null) {
			getControl().getDisplay().timerExec(-1, mouseHeldTimer);
			mouseHeldTimer = null;
		}

		// The placeholder is written first, so an inactive item or a null point leaves both fields
		// showing "--".
		xText.setText(NO_DATA);
		yText.setText(NO_DATA);
		
		if (isActive()) {	
			if (value != null) {
				xText.setText(Integer.toString(value.x));
				yText.setText(Integer.toString(value.y));
			}
		}
		
		// The fields and the whole control are resized to their preferred sizes, since the new
		// text may be wider or narrower than before.
		xText.setSize(xText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		yText.setSize(yText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		getControl().setSize(getControl().computeSize(SWT.DEFAULT , SWT.DEFAULT));
		
	}

}
