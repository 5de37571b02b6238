/*
 * Lets the user skew an AffineTransform with four arrow buttons, two per axis, each press applying
 * a shear step of 0.1 or -0.1. createControl lays out a horizontal box and a vertical box, and
 * each box pairs its buttons with an image. The button handlers call skewHorizontal or
 * skewVertical. Both methods shear about the point where the current transform sends (0.5, 0.5),
 * change val in place and pass that same object to fireValueChanged. setValue and
 * handleValueChanged only change which transform object val refers to, and neither fires an event.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ShearItem extends PropertyBarItem<AffineTransform>
{
    /**
     * The transform being edited; it starts as the identity. Skews change this object itself
     * rather than a copy, so a transform handed in through setValue or handleValueChanged is also
     * changed for whoever supplied it.
     */
    AffineTransform val;
    private Image imageSkewHorizontal;
	private Image imageSkewVertical;
    
	public ShearItem()
    {
        this.val = new AffineTransform();
    }

    /**
     * Two bordered white boxes sit side by side in a two-column grid, each taking an equal share
     * of extra width but no extra height.
     */
    protected void createControl(Composite parent)
    {
        GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 2;
        parent.setLayout(mainLayout);
        
        Composite horizontalComposite = new Composite(parent, SWT.BORDER);
        Composite verticalComposite = new Composite(parent, SWT.BORDER);
        
        horizontalComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        horizontalComposite.setBackground(ColorConstants.white);
        verticalComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        verticalComposite.setBackground(ColorConstants.white);
        
        createHorizontalComposite(horizontalComposite);
        createVerticalComposite(verticalComposite);
    }
    
    /**
     * Two columns: the first row holds the two arrow buttons pushed to opposite edges, and the
     * image label fills the second row by spanning both columns.
     */
    public void createHorizontalComposite(Composite horizontalComposite)
    {
        // Layout
        GridLayout horizontalLayout = new GridLayout();
        horizontalLayout.numColumns = 2;
        horizontalLayout.marginWidth = 5;
        horizontalLayout.marginHeight = 0;
        horizontalComposite.setLayout(horizontalLayout);
        
        // Button Left
        PropertyBarButton buttonHorizontalLeft = new PropertyBarButton(horizontalComposite, SWT.NONE);
        buttonHorizontalLeft.setArrowStyle(128, PropertyBarButton.CENTER);
        GridData leftButtonGD = new GridData(SWT.LEFT, SWT.CENTER, true, true);
        leftButtonGD.heightHint = 15;
        leftButtonGD.widthHint = 15;
        buttonHorizontalLeft.setLayoutData(leftButtonGD);
        buttonHorizontalLeft.setArrowVisible(true);
        buttonHorizontalLeft.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // Each press adds one step, and steps compound because each shear is applied on
                // top of the already sheared val.
                skewHorizontal(0.1);
            }
        });
        
        // Button Right
        PropertyBarButton buttonHorizontalRight = new PropertyBarButton(horizontalComposite, SWT.NONE);
        buttonHorizontalRight.setArrowStyle(256, PropertyBarButton.CENTER);
        GridData rightButtonGD = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        rightButtonGD.widthHint = 15;
        rightButtonGD.heightHint = 15;
        buttonHorizontalRight.setLayoutData(rightButtonGD);
        buttonHorizontalRight.setArrowVisible(true);
        buttonHorizontalRight.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // This is the opposite step, so one left press followed by one right press returns
                // val to its earlier matrix, up to rounding, because the pivot does not move under
                // its own shear.
                skewHorizontal(-0.1);
            }
        });
        
        // Image
        Label imageHorizontal = new Label(horizontalComposite, SWT.NONE);
        GridData imageGD = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        imageGD.horizontalSpan = 2;
        imageSkewHorizontal = GenericPaletteImages.getImage("IMG_SKEW_HORZ");
        // The label has no text and shows the image only as its background, so the size hints come
        // from the image bounds to make the label fit the image exactly.
        imageGD.heightHint = imageSkewHorizontal.getBounds().height;
        imageGD.widthHint = imageSkewHorizontal.getBounds().width;
        imageHorizontal.setLayoutData(imageGD);
        imageHorizontal.setBackgroundImage(imageSkewHorizontal);
    }
    
    /**
     * Two columns: the image label spans both rows of the first column, and the second column
     * holds a nested composite whose default one-column grid stacks the top button above the
     * bottom one.
     */
    public void createVerticalComposite(Composite verticalComposite)
    {
        // Layout
        GridLayout verticalLayout = new GridLayout();
        verticalLayout.numColumns = 2;
        verticalLayout.marginWidth = 5;
        verticalLayout.marginHeight = 0;
        verticalLayout.verticalSpacing = 0;
        verticalComposite.setLayout(verticalLayout);
        
        // Image
        Label imageVertical = new Label(verticalComposite, SWT.NONE);
        GridData imageGD = new GridData();
        imageGD.verticalSpan = 2;
        imageSkewVertical = GenericPaletteImages.getImage("IMG_SKEW_VERT");
        imageGD.heightHint = imageSkewVertical.getBounds().height;
        imageGD.widthHint = imageSkewVertical.getBounds().width;
        imageVertical.setBackgroundImage(imageSkewVertical);
        imageVertical.setLayoutData(imageGD);
        
        // Composite
        Composite compositeButtonVert = new Composite(verticalComposite, SWT.NONE);
        GridData compositeButtonVertGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        compositeButtonVert.setLayoutData(compositeButtonVertGD);
        
        // Layout
        GridLayout buttonVerticalLayout = new GridLayout();
        compositeButtonVert.setLayout(buttonVerticalLayout);
        
        // Button Top
        PropertyBarButton buttonVerticalTop = new PropertyBarButton(compositeButtonVert, SWT.NONE);
        buttonVerticalTop.setArrowStyle(32, PropertyBarButton.CENTER);
        GridData topButtonGD = new GridData(SWT.CENTER, SWT.TOP, true, true);
        topButtonGD.widthHint = 15;
        topButtonGD.heightHint = 15;
        buttonVerticalTop.setLayoutData(topButtonGD);
        buttonVerticalTop.setArrowVisible(true);
        buttonVerticalTop.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // Top applies -0.1 and bottom +0.1.
                skewVertical(-0.1);
            }
        });
        
        // Button Bottom
        PropertyBarButton buttonVerticalBottom = new PropertyBarButton(compositeButtonVert, SWT.NONE);
        buttonVerticalBottom.setArrowStyle(64, PropertyBarButton.CENTER);
        GridData bottomButtonGD = new GridData(SWT.CENTER ,SWT.BOTTOM, true, true);
        bottomButtonGD.widthHint = 15;
        bottomButtonGD.heightHint = 15;
        buttonVerticalBottom.setLayoutData(bottomButtonGD);
        buttonVerticalBottom.setArrowVisible(true);
        buttonVerticalBottom.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                skewVertical(0.1);
            }
        });
    }
    
    /**
     * Only replaces the reference and fires nothing; the next skew edits the newly given
     * transform.
     */
    protected void handleValueChanged(AffineTransform value)
    {
        this.val = value;
    }
    
    /**
     * Shears x by value times y about the point that val currently sends (0.5, 0.5) to, so that
     * point stays where it is. Example with val the identity and value 0.1: the pivot is (0.5,
     * 0.5), and the point (0.5, 1.5) goes to (0, 1), then to (0.1, 1), then back to (0.6, 1.5),
     * while the pivot maps to itself.
     */
    private void skewHorizontal(double value)
    {
        if (val == null)
            return;
        Point2D P1 = new Point2D.Double(0.5,0.5);
        // The point is transformed in place, so P1 ends up as the image of (0.5, 0.5) under the
        // current val rather than the raw coordinates.
        val.transform(P1, P1);
        
        AffineTransform at1 = AffineTransform.getTranslateInstance(-P1.getX(), -P1.getY());
        AffineTransform shear = AffineTransform.getShearInstance(value, 0.0);
        AffineTransform at2 = AffineTransform.getTranslateInstance(P1.getX(), P1.getY());
        // preConcatenate applies each matrix after what val already does, so these three calls
        // make val equal to translate-back times shear times translate-to-origin times the old
        // val. Shearing without the two translations would shear about the origin and move the
        // pivot.
        val.preConcatenate(at1);
        val.preConcatenate(shear);
        val.preConcatenate(at2);
        fireValueChanged(val);
    }
    
    /**
     * Uses the same pivoting as skewHorizontal, but the shear changes y by value times x. With the
     * identity and value 0.1, the point (1.5, 0.5) goes to (1, 0), then to (1, 0.1), then back to
     * (1.5, 0.6).
     */
    private void skewVertical(double value)
    {
        if (val == null)
            return;
        Point2D P1 = new Point2D.Double(0.5,0.5);
        val.transform(P1, P1);
        
        AffineTransform at1 = AffineTransform.getTranslateInstance(-P1.getX(), -P1.getY());
        AffineTransform shear = AffineTransform.getShearInstance(0.0, value);
        AffineTransform at2 = AffineTransform.getTranslateInstance(P1.getX(), P1.getY());
        val.preConcatenate(at1);
        val.preConcatenate(shear);
        val.preConcatenate(at2);
        fireValueChanged(val);
    }

    @Override
    public void setValue(AffineTransform value)
    {
        // Ignored while the item is inactive. A null value is stored as given, and both skew
        // methods ignore clicks while val is null.
        if (isActive())
            val = value;
    }
}
