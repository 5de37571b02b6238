/*
 * Edits draw2d Insets through four spinners, set out as Top and Left above Bottom and Right. The
 * modify, key and mouse listeners all pass events to handleSpinnerEvent. When the changed spinner
 * differs from the stored value, it rebuilds the Insets from all four spinners, stores them and
 * fires them. The listeners share one timestamp, so a burst of events from a held arrow or a
 * repeating key yields few notifications.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class InsetsItem extends PropertyBarItem<Insets> {
  private static final String TEXT_TOP = "Top: ";
  private static final String TEXT_BOTTOM = "Bottom: ";
  private static final String TEXT_LEFT = "Left: ";
  private static final String TEXT_RIGHT = "Right: ";

  private Spinner top;
  private Spinner bottom;
  private Spinner left;
  private Spinner right;
  private Insets value;
  /**
   * Event time in milliseconds of the latest modify, key or mouse event on any spinner. All three
   * listeners read and move it to decide which events reach handleSpinnerEvent.
   */
  private int lastModifyTime = 0;

  // Change listener to update other listeners.
  private ModifyListener changeListener = new ModifyListener() {
    @Override
    public void modifyText(ModifyEvent e) {
      // A modify counts only when more than 50 ms have passed since the previous event. Every
      // modify moves the stamp, so a stream of modifies under 50 ms apart passes only its first.
      int time = e.time;
      if ((time - lastModifyTime) > 50) {
        handleSpinnerEvent(e);
      }
      lastModifyTime = time;
    }
  };

  // Key listener to update other listeners for changes made from the keyboard.
  private KeyListener keyListener = new KeyAdapter() {
    public void keyReleased(KeyEvent e) {   
      int time = e.time;  
      // A key release counts only within 100 ms of the previous event, such as a modify from the
      // same keystroke. This sends a value that a skipped modify left unsent.
      if ((time - lastModifyTime) <= 100) {
        handleSpinnerEvent(e);
      }
      lastModifyTime = time;  
    }
  };   

  // Mouse listener to update other listeners for changes made while the user drags or clicks on
  // the up/down arrows of the spinner.
  private MouseListener mouseListener = new MouseAdapter() {
    @Override
    public void mouseDown(MouseEvent e) {
      // Stamps the press so that modify events right after it are skipped. The release then sends
      // the final value; handleSpinnerEvent ignores it when nothing changed.
      lastModifyTime = e.time;
    }

    public void mouseUp(MouseEvent e) {
      int time = e.time;
      handleSpinnerEvent(e);
      lastModifyTime = time; 
    } 
  };

  @Override
  protected void createControl(Composite parent) {
    final GridLayout layout = new GridLayout();
    // Four columns hold two label and spinner pairs per row; the labels take the spare width.
    layout.numColumns = 4;
    layout.verticalSpacing = 0;
    final GridData topData = new GridData();
    topData.horizontalAlignment = GridData.FILL;
    topData.verticalAlignment = SWT.CENTER;
    topData.grabExcessVerticalSpace = true;

    final GridData topLabelData = new GridData();
    topLabelData.horizontalAlignment = GridData.FILL;
    topLabelData.grabExcessHorizontalSpace = true;

    final GridData leftData = new GridData();
    leftData.horizontalAlignment = GridData.FILL;
    leftData.verticalAlignment = SWT.CENTER;
    leftData.grabExcessVerticalSpace = true;

    final GridData leftLabelData = new GridData();
    leftLabelData.horizontalAlignment = GridData.FILL;
    leftLabelData.grabExcessHorizontalSpace = true;

    final GridData rightData = new GridData();
    rightData.horizontalAlignment = GridData.FILL;
    rightData.verticalAlignment = SWT.CENTER;
    rightData.grabExcessVerticalSpace = true;

    final GridData rightLabelData = new GridData();
    rightLabelData.horizontalAlignment = GridData.FILL;
    rightLabelData.grabExcessHorizontalSpace = true;

    final GridData bottomData = new GridData();
    bottomData.horizontalAlignment = GridData.FILL;
    bottomData.verticalAlignment = SWT.CENTER;
    bottomData.grabExcessVerticalSpace = true;

    final GridData bottomLabelData = new GridData();
    bottomLabelData.horizontalAlignment = GridData.FILL;
    bottomLabelData.grabExcessHorizontalSpace = true;

    parent.setLayout(layout);

    // Create the label and spinner for the top inset
    final Label labelTop = new Label(parent, SWT.NONE);
    labelTop.setText(TEXT_TOP);
    labelTop.setAlignment(SWT.LEFT);
    labelTop.setLayoutData(topLabelData);
    labelTop.setBackground(ColorConstants.white);

    top = new Spinner(parent, SWT.BORDER);
    // Selection 0, range 0 to 999, no decimal digits, step 1 and page step 1; the same for all
    // four spinners.
    top.setValues(0, 0, 999, 0, 1, 1);
    top.setLayoutData(topData);
    top.setBackground(ColorConstants.white);
    top.addModifyListener(changeListener);
    top.addMouseListener(mouseListener);  
    top.addKeyListener(keyListener);  

    final Label leftLabel = new Label(parent, SWT.NONE);
    leftLabel.setText(TEXT_LEFT);
    leftLabel.setAlignment(SWT.LEFT);
    leftLabel.setLayoutData(leftLabelData);
    leftLabel.setBackground(ColorConstants.white);

    left = new Spinner(parent, SWT.BORDER);
    left.setValues(0, 0, 999, 0, 1, 1);
    left.setLayoutData(leftData);
    left.setBackground(ColorConstants.white);
    left.addModifyListener(changeListener);
    left.addMouseListener(mouseListener);  
    left.addKeyListener(keyListener);  

    final Label bottomLabel = new Label(parent, SWT.NONE);
    bottomLabel.setText(TEXT_BOTTOM);
    bottomLabel.setAlignment(SWT.LEFT);
    bottomLabel.setLayoutData(bottomLabelData);
    bottomLabel.setBackground(ColorConstants.white);

    bottom = new Spinner(parent, SWT.BORDER);
    bottom.setValues(0, 0, 999, 0, 1, 1);
    bottom.setLayoutData(bottomData);
    bottom.setBackground(ColorConstants.white);
    bottom.addModifyListener(changeListener);
    bottom.addMouseListener(mouseListener);  
    bottom.addKeyListener(keyListener);  

    final Label rightLabel = new Label(parent, SWT.NONE);
    rightLabel.setText(TEXT_RIGHT);
    rightLabel.setAlignment(SWT.LEFT);
    rightLabel.setLayoutData(rightLabelData);
    rightLabel.setBackground(ColorConstants.white);

    right = new Spinner(parent, SWT.BORDER);
    right.setValues(0, 0, 999, 0, 1, 1);
    right.setLayoutData(rightData);
    right.setBackground(ColorConstants.white);
    right.addModifyListener(changeListener);
    right.addMouseListener(mouseListener);  
    right.addKeyListener(keyListener);  
  }

  /**
   * An equal non-null value is ignored. A new value is stored before the spinners are set, so any
   * spinner event during the update is compared with it. Null zeroes all spinners and leaves value
   * null, so the next spinner change always fires.
   */
  @Override
  public void setValue(Insets value) {
    if (value != null) {
      if ((this.value == null) || ((this.value != null)  && !this.value.equals(value))) {
        this.value = value;
        top.setSelection(value.top);
        left.setSelection(value.left);
        bottom.setSelection(value.bottom);
        right.setSelection(value.right);
      }  
    } else {
      this.value = new Insets(0);
      top.setSelection(0);
      left.setSelection(0);
      bottom.setSelection(0);
      right.setSelection(0);
      this.value = value;
    }
  }

  /**
   * Fires only when the source spinner differs from the matching field. E.g. if top shows 5 and
   * value.top is 5, nothing is sent, which drops a mouse release after a modify already fired.
   * With no stored value, every event fires.
   */
  private void handleSpinnerEvent(TypedEvent event) {
    Spinner source = (Spinner)(event.getSource());
    int selection = source.getSelection();
    if ((value != null) && (source.equals(top))) {
      if (selection != value.top) {
        handleValueChanged(null);
      } 
    }  else if ((value != null) && (source.equals(left))) {
      if (selection != value.left) {
        handleValueChanged(null);
      } 
    }  else if ((value != null) && (source.equals(bottom))) {
      if (selection != value.bottom) {
        handleValueChanged(null);
      } 
    }  else if ((value != null) && (source.equals(right))) {
      if (selection != value.right) {
        handleValueChanged(null);
      } 
    } else if (value == null) { 
      handleValueChanged(null); 
    }
  }

  /**
   * The argument is ignored; the new Insets are read from all four spinners in draw2d's top, left,
   * bottom, right order. They are stored as value before firing, so later events compare against
   * them.
   */
  protected void handleValueChanged(Insets event) {
    int topValue = top.getSelection();
    int leftValue = left.getSelection();
    int bottomValue = bottom.getSelection();
    int rightValue = right.getSelection();

    Insets newValue = new Insets(topValue, leftValue, bottomValue, rightValue);
    value = newValue;
    fireValueChanged(newValue);
  }
}
