/*
 * Rotates an affine transform in steps of a number of degrees the user enters, with one button for
 * each direction. The degrees field keeps only text that parses as a number, up to three
 * characters. Each button press reads that text, converts it to radians and calls rotate, which
 * changes the stored transform in place and fires it. setValue and handleValueChanged only store a
 * transform, so rotate works on whichever instance was last stored, or on the identity the
 * constructor creates.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RotationItem extends PropertyBarItem<AffineTransform> {

	/**
	 * The transform being edited. rotate modifies this object itself, so a transform passed to
	 * setValue is changed, not copied.
	 */
	AffineTransform val;
	Image turnLeft;
	Image turnRight;
	private Text extent;

	public RotationItem() {
		super();
		val = new AffineTransform();
		
	}
	
	protected void createControl(Composite parent) {
		parent.setLayout(new GridLayout(2, true));
		
		// Add icons for turning left and turning right
		turnLeft = GenericPaletteImages.getImage("IMG_ROTATE_LEFT");
		turnRight = GenericPaletteImages.getImage("IMG_ROTATE_RIGHT");
		
		PropertyBarButton turnLeftButton = new PropertyBarButton(parent, SWT.NONE);
		PropertyBarButton turnRightButton = new PropertyBarButton(parent, SWT.NONE);
		
		
		GridData data1 = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		GridData data2 = new GridData(SWT.LEFT, SWT.TOP, false, false);
		turnLeftButton.setLayoutData(data1);
		turnRightButton.setLayoutData(data2);
		turnLeftButton.setBackgroundImage(turnLeft);
		turnLeftButton.setBorder(PropertyBarButton.BORDER_ALL);
		turnRightButton.setBackgroundImage(turnRight);
		turnRightButton.setBorder(PropertyBarButton.BORDER_ALL);

		turnLeftButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);
				double angle = 0;
				String str = extent.getText();
				// Empty text or a lone minus sign, both of which the modify listener allows while
				// typing, count as 0 degrees instead of failing to parse.
				if (!str.equals("") && !str.equals("-")) {
					// Negated so this button turns the opposite way to the other one; with the
					// default of 5, this rotates by -5 degrees, about -0.087 radians.
					angle = -Double.parseDouble(str);
				}
				rotate(angle * Math.PI / 180);
			}
			
		});
		
		turnRightButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);
				double angle = 0;
				String str = extent.getText();
				if (!str.equals("") && !str.equals("-")) {
					angle = Double.parseDouble(str);
				}
				rotate(angle * Math.PI / 180);
			}
			
		});

		// Create a composite to house information about rotation.
		Composite container1 = new Composite(parent, SWT.NONE);
		container1.setBackground(ColorConstants.white);
		GridData data = new GridData();
		// Spans both columns, which places the degrees row under the two buttons.
		data.horizontalSpan = 2;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		container1.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container1.setLayout(layout);
		
		Label degrees = new Label(container1, SWT.NONE);
		
		degrees.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		degrees.setText("Degrees:");
		
		extent = new Text(container1, SWT.BORDER);
		GridData data3 = new GridData(SWT.LEFT, SWT.BOTTOM, true, false);
		data3.widthHint = 20;
		data3.heightHint = 10;
		extent.setTextLimit(3);
		extent.setLayoutData(data3);
		extent.setText("5");
		
		// strip trailing characters until the text parses as a number
		extent.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				String fInt = extent.getText();
				String rInt = fixText(fInt);
				if (!fInt.equals(rInt)) {
					extent.setText(rInt);
					extent.setSelection(rInt.length());
				}
			}

			// "12a" becomes "12" and a lone "-" is kept. Recursion ends at "" or "-" at the latest.
			// The setText that follows raises this listener again, and the text then passes
			// unchanged.
			private String fixText(String s) {
				if (s.equals("") || s.equals("-")) {
					return s;
				}
				try {
					Double.parseDouble(s);
					return s;
				} catch (NumberFormatException e) {
					return fixText(s.substring(0, s.length()-1));
				}	
			}
			
		});
		
	}

	protected void handleValueChanged(AffineTransform value) {
		val = value;
	}
	
	// rotates about the transformed centre of the unit square
	private void rotate(double theta) {
		// With no transform to rotate, for example after setValue(null), nothing is fired.
		if (val == null)
			return;
		// The point is transformed in place, so out then holds the pivot.
		Point2D out = new Point2D.Double(.5f, .5f);
		val.transform(out, out);
		// Each preConcatenate applies after what came before, giving translate(c) · rotate ·
		// translate(-c) · val. Example with an identity val and theta of 90 degrees: the pivot
		// stays at (0.5, 0.5) and the point (0, 0) moves to (1, 0).
		val.preConcatenate(AffineTransform.getTranslateInstance(-out.getX(), -out.getY()));
		val.preConcatenate(AffineTransform.getRotateInstance(theta));
		val.preConcatenate(AffineTransform.getTranslateInstance(out.getX(), out.getY()));
		// Fires the same instance that val holds, now modified.
		fireValueChanged(val);
	}
	
	@Override
	public void setValue(AffineTransform value) {
		// An inactive item ignores the value and keeps rotating the transform it held before.
		if (!isActive()) return;
		val = value;
		
	}

	
	
	
}
