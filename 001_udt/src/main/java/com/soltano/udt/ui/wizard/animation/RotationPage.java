/*
 * Lets the user define a rotation for the edited component by dragging handles on a canvas or
 * typing values. The canvas shows the part of the editor's background image that lies under the
 * component's parent container. On top of it are a centre, a start direction, and min (green) and
 * max (red) limits. Degree fields, centre fields, the mouse delegate and the four points all share
 * state: each path moves the points and then redraws or rewrites the texts. createControl must run
 * first, and initialise then loads any saved setting. performFinish encodes the result into the
 * part's "g:userInteraction" property.
 */
package com.soltano.udt.ui.wizard.animation;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;
import com.soltano.udt.editpart.SubRootEditPart;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.figure.BoundedImageFigure;

import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RotationPage extends AbstractAnimationPage {

    /**
     * Component being animated; createDisplay and drawDisplay cast its parent to
     * ContainerEditPart, so it must be set before createControl.
     */
    ComponentEditPart component;
    /**
     * Min, max, centre and start are canvas coordinates, relative to the parent container's
     * bounds; normalisation keeps min, max and start 40 px from the centre.
     */
    Point min;
    Point max;
    Point center;
    /**
     * Reference direction: the degree values for min and max are measured clockwise from the start
     * direction.
     */
    Point start;
    MouseDelegate delegate;

    /**
     * Canvas sized to the parent container; it repaints through drawDisplay and takes mouse input
     * through delegate.
     */
    Canvas display;

    private Text maxText;
    private Text minText;
    private Text maxValueText;
    private Text minValueText;

    /**
     * Runs on edits to the degree and centre fields and moves the matching points;
     * refreshFromDisplay detaches it while it writes the fields itself.
     */
    private ModifyListener ctrlListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            Text src = (Text) e.widget;
            String text = src.getText();

            // An empty field counts as 0, while unparsable text leaves every point as it is.
            double value = 0;

            try {
                if(!text.equals("")) value = Double.valueOf(text);
            } catch (NumberFormatException e1) { return; }

            // A centre edit needs both coordinates as integers, so a half-typed or empty field
            // aborts without moving anything.
            if((src == centerXText) || (src == centerYText) ) {
                String ctrlX = centerXText.getText();
                String ctrlY = centerYText.getText();
                int x;
                int y;
                try {
                    x = Integer.parseInt(ctrlX);
                    y = Integer.parseInt(ctrlY);
                } catch (NumberFormatException e1) { return; }

                // The whole figure moves by the centre's change, so start, min and max keep their
                // angles and radii.
                int a = x - center.x;
                int b = y - center.y;

                start.x += a;
                start.y += b;
                min.x += a;
                min.y += b;
                max.x += a;
                max.y += b;
                center = new Point(x,y);

                display.redraw();
            } else {

                // Makes the typed angle absolute by subtracting the clockwise angle from start to
                // the rightward direction. Example: with start straight up, that angle is 90, so a
                // typed 90 becomes 0, which means right.
                value += -getDegreesDifference(center, start, new Point(center.x + 2,center.y));
                // Wraps the value into [0, 360), so -90 becomes 270.
                value = ((value%360) + 360) % 360;

                // pos picks the side of the centre the point lies on: -1 for angles under 90 or
                // from 270 upward, +1 between them.
                double pos = ((value%180)>=90)?-1:1;
                pos *= (value<180)?-1:1;

                // Math.tan gives NaN only for a NaN value, which Double.valueOf accepts as "NaN".
                double vec = Math.tan(Math.toRadians(value));
                int n = 0;
                int m = 0;

                if(Double.isNaN(vec)) {
                    m = center.y - 1;
                    n = center.x + 0;
                } else if ((vec > 2000) || (vec < -2000)) {
                    m = center.y + (int) pos;
                    n = center.x;
                } else {
                    // Other angles use a point 1000 px across and tan*1000 px vertically. For
                    // example, 0 with pos -1 gives (center.x+1000, center.y). The normalize call
                    // that follows pulls it back to radius 40.
                    m = center.y - (int) (pos * ((vec * 1000) + 0.5));
                    n = center.x - (int) pos * (1000);
                }

                if(src == maxText) {
                    max = new Point(n, m);
                    normalizeMax();
                } else if (src == minText) {
                    min = new Point(n, m);
                    normalizeMin();
                }

                display.redraw();
            }

        }
    };
    /**
     * Centre fields show canvas coordinates; their edits shift the whole figure.
     */
    private Text centerXText;
    private Text centerYText;
    /**
     * Size of the parent container, used as the canvas's fixed size hint.
     */
    private int width;
    private int height;
    private int xOff;	// offset accounting for relative positioning
    private int yOff;

    /**
     * The page has no image; the component can be replaced through setComponent until
     * createControl runs.
     */
    public RotationPage(ComponentEditPart component) {
        super("Rotate", "Define the type of rotation", null);	 //$NON-NLS-1$ //$NON-NLS-2$
        setDescription("Set the center point, minimum value, and maximum value of the rotation..."); //$NON-NLS-1$
        this.delegate = new MouseDelegate();
        this.component = component;
    }

    public void setComponent(ComponentEditPart component) {
        this.component = component;
    }

    /**
     * The display must be built before the controls, because createControls calls
     * refreshFromDisplay, which redraws the canvas and reads the points. initialise runs last,
     * once ctrlListener is attached, so its text updates move the points.
     */
    @Override
    public void createControl(Composite parent) {
        Composite c = new Composite(parent, SWT.NONE);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        c.setLayout(layout);

        createDisplay(c);
        createControls(c);

        c.pack();
        setControl(c);

        initialise();
    }

    /**
     * Reads the parent container's bounds, converts the component's centre into canvas
     * coordinates, and places default handles. It also hooks painting and mouse handling onto the
     * canvas.
     */
    protected void createDisplay(Composite parent) {
        this.display = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);

        width = ((ContainerEditPart)component.getParent()).getFigure().getBounds().width;
        height = ((ContainerEditPart)component.getParent()).getFigure().getBounds().height;
        xOff = ((ContainerEditPart)component.getParent()).getFigure().getBounds().x;
        yOff = ((ContainerEditPart)component.getParent()).getFigure().getBounds().y;

        Point c = component.getFigure().getBounds().getCenter().getSWTPoint();

        // Subtracting the container origin makes the centre relative to the canvas, which shows
        // only that container.
        center = new Point(c.x - xOff,c.y - yOff);
        // Default limits sit about 20 px from the centre, at plus and minus 30 degrees around
        // vertical. After normalising, each lands at radius 40; for example, min becomes center +
        // (-20, -34) after int truncation.
        min = new Point(center.x -10, center.y-(int) Math.sqrt(300));
        max = new Point(center.x +10, center.y-(int) Math.sqrt(300));
        // Start points straight up; normalising shortens it to (center.x, center.y - 40).
        start = new Point(center.x, center.y - 80);

        this.normalizeMax();
        this.normalizeMin();
        this.normalizeStart();

        GridData gridData2 = new GridData();
        gridData2.minimumHeight = height;
        gridData2.minimumWidth = width;
		gridData2.heightHint = height;
		gridData2.widthHint = width;

        display.setLayoutData(gridData2);
        display.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                drawDisplay(e.gc);
            }
        });
        display.addMouseListener(delegate);
        display.addMouseMoveListener(delegate);
    }	// createDisplay

    /**
     * Paints the part of the background image under the parent container, then the handles.
     * Drawing order sets stacking: the centre and arcs go last, on top.
     */
    protected void drawDisplay(GC gc) {
        Image img = null;

        SWTGraphics swt = new SWTGraphics(gc);

        int x = ((ContainerEditPart)component.getParent()).getFigure().getBounds().x;
        int y = ((ContainerEditPart)component.getParent()).getFigure().getBounds().y;
        int w = ((ContainerEditPart)component.getParent()).getFigure().getBounds().width;
        int h = ((ContainerEditPart)component.getParent()).getFigure().getBounds().height;

        Insets contentsInsets = new Insets();

        // locate an image we can use
        EditPart ep = component.getParent();
        // Climbs the edit part tree to the nearest SubRootEditPart, whose figure holds the
        // background image.
        while(!(ep instanceof SubRootEditPart)) {
            ep = ep.getParent();
        }
        FreeformLayer background = (FreeformLayer)((SubRootEditPart)ep).getFigure();
        List children = background.getChildren();
        // Only the first BoundedImageFigure child is used; once img is set, the loop stops.
        for(int i = 0; i < children.size() && img == null; ++i) {
            if(children.get(i) instanceof BoundedImageFigure) {
                BoundedImageFigure ref = (BoundedImageFigure) children.get(i);
                // Shifts the container bounds into image coordinates by subtracting the image
                // figure's origin.
                x -= ref.getBounds().x;
                y -= ref.getBounds().y;
                img = ((BoundedImageFigure)children.get(i)).getImage();
                contentsInsets = ref.getInsets();
            }
        }

        // Clips the source rectangle to the image's content insets and size, shrinking width or
        // height by the overlap. Example: x = -5 with left inset 0 gives x = 0 and w reduced by 5.
        if(x < contentsInsets.left) {
            int adj = x - contentsInsets.left;
            x = contentsInsets.left;
            w = w + adj;
        }

        if(y < contentsInsets.top) {
            int adj = y - contentsInsets.top;
            y = contentsInsets.top;
            h = h + adj;
        }

        if(x + w > img.getBounds().width - contentsInsets.right) {
            w = img.getBounds().width - contentsInsets.right - x;
        }

        if(y + h > img.getBounds().height - contentsInsets.bottom) {
            h = img.getBounds().height - contentsInsets.bottom - y;
        }

        // The clipped region is drawn at its own size at the canvas origin, with no scaling.
        swt.drawImage(img,
                new Rectangle(x, y, w, h),
                new Rectangle(0, 0, w, h));

        drawMin(gc);
        drawMax(gc);
        drawStart(gc);
        drawCenter(gc);
        drawArcs(gc);
    }	// drawDisplay

    /**
     * Draws two arcs: min to start, then start to max, both clockwise.
     */
    private void drawArcs(GC gc) {
        drawArc(gc, center, min, start);
        drawArc(gc, center, start, max);
    }

    /**
     * Ring radius 6 matches the hit radius used by isCenter.
     */
    protected void drawCenter(GC gc) {
        Color black = new Color(null, 0,0,0);

        gc.setForeground(black);
        gc.setBackground(black);

        Point c = getCenter();

        gc.drawOval(c.x - 6, c.y - 6, 12, 12);
        gc.fillOval(c.x - 1, c.y - 1, 3, 3);

        black.dispose();
    }	// drawCenter

    /**
     * getDegreesDifference measures clockwise from its second point, while SWT's drawArc counts
     * degrees counter-clockwise from three o'clock. Both angles are therefore negated: the first
     * is from the rightward direction to p1, and the extent runs from p1 to p2. Radius is fixed at
     * 30.
     */
    protected void drawArc(GC gc, Point componentLoc, Point p1, Point p2) {
        Color grey = new Color (null,20,20,20);
        gc.setForeground(grey);
        gc.setBackground(grey);
        gc.drawArc(componentLoc.x - 30, componentLoc.y - 30, 60, 60, -(int)getDegreesDifference(componentLoc, new Point(componentLoc.x+1, componentLoc.y), p1), -(int)getDegreesDifference(componentLoc, p1, p2));

        grey.dispose();
    }

    /**
     * A 7 px dot, centred on the point, marks the handle; isMin uses a hit radius of 3 for it.
     */
    protected void drawMin(GC gc) {
        Color green = new Color(null,50,200,50);

        gc.setForeground(green);
        gc.setBackground(green);

        Point min = getMin();
        Point c = getCenter();

        gc.drawLine(c.x, c.y, min.x, min.y);
        gc.fillOval(min.x - 3, min.y - 3, 7, 7);

        green.dispose();
    }	// drawMin

    protected void drawMax(GC gc) {
        Color red = new Color(null,200,50,50);

        gc.setForeground(red);
        gc.setBackground(red);

        Point max = getMax();
        Point c = getCenter();

        gc.drawLine(c.x, c.y, max.x, max.y);
        gc.fillOval(max.x - 3, max.y - 3, 7, 7);

        red.dispose();
    }	// drawMax

    protected void drawStart(GC gc) {
        Color blue = new Color(null,50,50,200);

        gc.setForeground(blue);
        gc.setBackground(blue);

        Point s = getStart();
        Point c = getCenter();

        gc.drawLine(c.x, c.y, s.x, s.y);
        gc.fillOval(s.x - 3, s.y - 3, 7, 7);

        blue.dispose();
    }	// drawStart

    /**
     * Stacks the centre, min and max degree, and min and max value rows in one column.
     */
    protected void createControls(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        data.grabExcessVerticalSpace = true;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        createCenterControl(c);
        createMinControl(c);
        createMaxControl(c);
        createMinValueControl(c);
        createMaxValueControl(c);

        refreshFromDisplay(); // this will set the text for the min/max values
    }	// createControls



    /**
     * Row for the max angle in degrees, relative to start. ctrlListener turns edits into the max
     * point.
     */
    private void createMaxControl(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        layout.numColumns = 2;

        Label label = new Label(c, SWT.NONE);
        label.setText("Max. Rotation:"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        maxText = new Text(c, SWT.NONE);
        maxText.setText(""); //$NON-NLS-1$
        Color c1 = new Color(null, 255, 0, 0);
        maxText.setBackground(c1);
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        maxText.setLayoutData(data);

        c1.dispose();
    }	// createMaxControl

    /**
     * The value fields are not tied to the geometry; performFinish copies them into the stored
     * string as typed.
     */
    private void createMaxValueControl(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        layout.numColumns = 2;

        Label label = new Label(c, SWT.NONE);
        label.setText("Max. Value:"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        maxValueText = new Text(c, SWT.NONE);
        maxValueText.setText("1");
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        maxValueText.setLayoutData(data);
    }	// createMaxValueControl

    private void createMinValueControl(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        layout.numColumns = 2;

        Label label = new Label(c, SWT.NONE);
        label.setText("Min. Value:"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        minValueText = new Text(c, SWT.NONE);
        minValueText.setText("-1");
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        minValueText.setLayoutData(data);
    }	// createMinValueControl

    private void createMinControl(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        layout.numColumns = 2;

        Label label = new Label(c, SWT.NONE);
        label.setText("Min. Rotation:"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        minText = new Text(c, SWT.NONE);
        Color c1 = new Color(null, 0, 255, 0);
        minText.setBackground(c1);
        minText.setText(""); //$NON-NLS-1$
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        minText.setLayoutData(data);

        c1.dispose();
    }	// createMinControl

    /**
     * Five columns: a caption, then an X label and field, then a Y label and field.
     */
    private void createCenterControl(Composite parent) {
        Composite c = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        c.setLayoutData(data);
        GridLayout layout = new GridLayout();
        c.setLayout(layout);

        layout.numColumns = 5;

        Label label = new Label(c, SWT.NONE);
        label.setText("Center:"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        Label label1 = new Label(c, SWT.NONE);
        label1.setText("X"); //$NON-NLS-1$
        label1.setLayoutData(new GridData());

        centerXText = new Text(c, SWT.NONE);
        centerXText.setText(""); //$NON-NLS-1$
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        centerXText.setLayoutData(data);

        Label label2 = new Label(c, SWT.NONE);
        label2.setText("Y"); //$NON-NLS-1$
        label2.setLayoutData(new GridData());

        centerYText = new Text(c, SWT.NONE);
        centerYText.setText(""); //$NON-NLS-1$
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        centerYText.setLayoutData(data);
    }	// createCenterControl

    private Point getCenter() {
        return center;
    }	// getCenter

    private Point getMin() {
        return min;
    }	// getMin

    private Point getMax() {
        return max;
    }	// getMax

    private Point getStart() {
        return start;
    }	// getStart

    /**
     * Straight-line distance; the squares are int products, converted to double only afterwards.
     */
    private double getDistance(Point n, Point m) {
        double result = 0;
        result = Math.sqrt((double) ((n.x-m.x)*(n.x-m.x)) + ((n.y-m.y)*(n.y-m.y)));
        return result;
    }	// getDistance

    /**
     * Hit radius 6 matches the drawn centre ring; the other handles use 3.
     */
    private boolean isCenter(Point p) {
        if(getDistance(p, getCenter()) <= 6)
            return true;

        return false;
    }	// isCenter

    private boolean isMin(Point p) {
        if(getDistance(p, getMin()) <= 3)
            return true;

        return false;
    }	// isMin

    private boolean isMax(Point p) {
        if(getDistance(p, getMax())<=3)
            return true;

        return false;
    }	// isMax

    private boolean isStart(Point p) {
        if(getDistance(p, getStart()) <= 3)
            return true;

        return false;
    }	// isStart

    /**
     * Moves min without renormalising; mouseUp snaps it back to radius 40.
     */
    private void moveMin(int xDis, int yDis) {
        min.x += xDis;
        min.y += yDis;
    }	// moveMin

    private void moveMax(int xDis, int yDis) {
        max.x += xDis;
        max.y += yDis;
    }	// moveMax

    /**
     * Drags the whole figure so every direction stays the same.
     */
    private void moveCenter(int xDis, int yDis) {
        center.x += xDis;
        center.y += yDis;

        moveMin(xDis, yDis);
        moveMax(xDis, yDis);
        moveStart(xDis, yDis);
    }	// moveCenter

    private void moveStart(int xDis, int yDis) {
        start.x += xDis;
        start.y += yDis;
    }	// moveStart

    /**
     * Rescales start along its own direction to 40 px from the centre. Example: centre (100,100)
     * and start (100,20) give (100,60).
     */
    private void normalizeStart() {
        double length = getDistance(center, start);
        length = 40 * (start.x - center.x)/ length;
        length += center.x;

        double height = getDistance(center, start);
        height = 40 * (start.y - center.y)/ height;
        height += center.y;

        start = new Point((int) length, (int) height);

    }	// normalizeStart

    /**
     * Same rescaling as normalizeStart, applied to min.
     */
    private void normalizeMin() {
        double length = getDistance(center, min);
        length = 40 * (min.x - center.x)/ length;
        length += center.x;

        double height = getDistance(center, min);
        height = 40 * (min.y - center.y)/ height;
        height += center.y;

        // getDistance returns NaN when its int squares overflow to a negative sum. The fallback
        // divides min's coordinates by ten and tries again until the distance is a number.
        if(!Double.isNaN(getDistance(center, min))) {
            min = new Point((int) length, (int) height);
        } else {
            min = new Point((int) ((min.x / 10) + 0.5), (int) ((min.y / 10) + 0.5));
            normalizeMin();
        }
    }	// normalizeMin

    /**
     * Mirror of normalizeMin for max.
     */
    private void normalizeMax() {
        double length = getDistance(center, max);
        length = 40 * (max.x - center.x)/ length;
        length += center.x;

        double height = getDistance(center, max);
        height = 40 * (max.y - center.y)/ height;
        height += center.y;

        if(!Double.isNaN(getDistance(center, max))) {
            max = new Point((int) length, (int) height);
        } else {
            max = new Point((int) ((max.x / 10) + 0.5), (int) ((max.y / 10) + 0.5));
            normalizeMax();
        }
    }	// normalizeMax

    /**
     * Writes the points back into the fields: degrees for min and max measured from start, and the
     * canvas centre coordinates.
     */
    protected void refreshFromDisplay() {
        display.redraw();
        double minDegs = getDegreesDifference(center, start, min);
        // Min is shown counter-clockwise as a negative angle; for example, a clockwise 330 becomes
        // -30. Zero stays 0.
        if(minDegs != 0) minDegs -= 360;
        double maxDegs = getDegreesDifference(center, start, max);
        Point cen = getCenter();

        // setText raises modify events, and with the listener attached the truncated degree text
        // would be turned back into points; removing an unregistered listener on the first call
        // has no effect.
        minText.removeModifyListener(ctrlListener);
        maxText.removeModifyListener(ctrlListener);
        centerXText.removeModifyListener(ctrlListener);
        centerYText.removeModifyListener(ctrlListener);

        String minDiffString = Double.toString(minDegs);
        // Keeps at most three decimals. Double.toString always includes a '.' for finite values,
        // and the length check covers shorter strings.
        int cut = minDiffString.indexOf(".")+4;
        if(cut > minDiffString .length())
            cut = minDiffString.length();
        minText.setText(minDiffString.substring(0,cut));

        String maxDiffString = Double.toString(maxDegs);
        cut = maxDiffString.indexOf(".")+4;
        if(cut > maxDiffString.length())
            cut = maxDiffString.length();
        maxText.setText(maxDiffString.substring(0,cut));
        centerXText.setText(Integer.toString(cen.x));
        centerYText.setText(Integer.toString(cen.y));

        minText.addModifyListener(ctrlListener);
        maxText.addModifyListener(ctrlListener);
        centerXText.addModifyListener(ctrlListener);
        centerYText.addModifyListener(ctrlListener);
    }	// refreshFromDisplay

    /**
     * Returns the clockwise screen angle, in [0, 360), from the direction center->start to
     * center->min. Each direction comes from atan(dx/dy), adding 180 when the two vectors are in
     * different vertical halves. Example: center (0,0), start (0,-40), min (40,0): startVec is -0;
     * the halves differ, so it becomes 180; atan(40/0) = 90; result 90.
     */
    private double getDegreesDifference(Point center, Point start, Point min) {
        double sx = start.x - center.x;
        double sy = start.y - center.y;

        double startVec = sx/sy;
        // A vector with dy exactly 0 counts as the lower half.
        boolean bottomHalf = (sy >= 0) ? true: false;

        startVec = Math.toDegrees(Math.atan(startVec));

        double mx = min.x - center.x;
        double my = min.y - center.y;

        boolean bottomHalfMin = (my >= 0) ? true: false;

        if(bottomHalf != bottomHalfMin)
            startVec += 180;

        double minVec = mx/my;

        double minVecRad = Math.atan(minVec);

        double result = startVec - Math.toDegrees(minVecRad);

        // A negative difference wraps to the equivalent positive angle, for example -30 to 330.
        if(result < 0)
            result += 360;

        return result;
    }	// getDegreesDifference

    /**
     * Stores the rotation as "left-click-and-drag:rotate:x,y:minDeg:maxDeg:minValue:maxValue"
     * under g:userInteraction, with texts copied as typed.
     */
    @Override
    public boolean performFinish() {
        org.eclipse.draw2d.geometry.Point loc = component.getFigure().getBounds().getCenter();

        // The centre is stored as an offset from the component's own centre. Example: canvas
        // centre 120, xOff 50 and component centre 150 give 120 + 50 - 150 = 20.
        int x = center.x - loc.x + xOff;	// adjust for relative positioning
        int y = center.y - loc.y + yOff;

        String interaction = "g:userInteraction";
        StringBuffer value = new StringBuffer("left-click-and-drag");
        value.append(":");
        value.append("rotate");
        value.append(":");
        value.append(x);
        value.append(",").append(y);
        value.append(":");
        value.append(minText.getText());
        value.append(":");
        value.append(maxText.getText());
        value.append(":");
        value.append(minValueText.getText());
        value.append(":");
        value.append(maxValueText.getText());

        HashMap map = new HashMap();
        map.put(interaction, value.toString());
        Part part = (Part) component.getModel();
        UIMLElement parent = (UIMLElement) part.getParent();
        // Only queues the command; the page does not run it.
        this.setCommand(new AbsoluteConstraintCommand(parent, part, map));

        return true;
    }

    /**
     * The Next button is never enabled, so the wizard ends from this page through performFinish.
     */
    @Override
    public boolean canFlipToNextPage() {
        return false;
    }

    /**
     * Restores a saved rotation by writing its parts into the fields, so the attached ctrlListener
     * moves the points. Any missing property, other interaction type, short string or bad number
     * leaves the defaults, because every exception is swallowed.
     */
    @Override
    protected void initialise() {
        try{
            Part part = (Part)component.getModel();
            Property gInteraction = null;
            gInteraction = part.getProperty("g:userInteraction");
            if(gInteraction == null) return;
            Object value = null;
            value = gInteraction.getValue();
            if(value == null) return;
            String[] values = value.toString().split(":");
            // Field 1 must be "rotate", matching case-insensitively, as written by performFinish.
            if(values[1].compareToIgnoreCase("rotate") != 0) return;
            String[] spatials = values[2].split(",");
            org.eclipse.draw2d.geometry.Point loc = component.getFigure().getBounds().getCenter();
            int nx = Integer.parseInt(spatials[0]);
            int ny = Integer.parseInt(spatials[1]);

            // Reverses the offset from performFinish, turning it back into canvas coordinates.
            int x = nx + loc.x - this.xOff;
            int y = ny + loc.y - this.yOff;

            // The centre is set before the angles, because the angle fields place min and max
            // around the current centre and start.
            centerXText.setText(Integer.toString(x));
            centerYText.setText(Integer.toString(y));

            minText.setText(values[3]);
            maxText.setText(values[4]);

            minValueText.setText(values[5]);
            maxValueText.setText(values[6]);

            display.redraw();

        }catch(Exception e) {  }
    }

    /**
     * Handles dragging: mouseDown records which handles lie under the pointer, mouseMove applies
     * movement deltas, and mouseUp snaps the dragged handle back to radius 40.
     */
    private class MouseDelegate implements MouseListener, MouseMoveListener {

        private boolean isDown = false;
        private boolean isCenter = false;
        private boolean isMin = false;
        private boolean isMax = false;
        private boolean isStart = false;
        /**
         * Previous pointer position, so each move applies only the change since the last event.
         */
        private Point lastPoint;

        @Override
        public void mouseDoubleClick(MouseEvent e) { }

        @Override
        public void mouseDown(MouseEvent e) {
            // Several flags can be true when handles overlap; mouseMove and mouseUp each act on
            // one of them by priority.
            isDown = true;
            lastPoint = new Point(e.x, e.y);
            this.isCenter = RotationPage.this.isCenter(lastPoint);
            this.isMin = RotationPage.this.isMin(lastPoint);
            this.isMax = RotationPage.this.isMax(lastPoint);
            this.isStart = RotationPage.this.isStart(lastPoint);
        }

        @Override
        public void mouseUp(MouseEvent e) {
            isDown = false;

            // The centre drag needs no snapping, since it moves all points together; priority here
            // is max, min, start.
            if(isMax)
                normalizeMax();
            else if(isMin)
                normalizeMin();
            else if (isStart)
                normalizeStart();

            display.redraw();
        }

        /**
         * Events are ignored unless the button went down on this canvas; priority is centre, min,
         * max, start.
         */
        @Override
        public void mouseMove(MouseEvent e) {
            if(isDown) {
                Point newPoint = new Point(e.x, e.y);
                int xDis = newPoint.x - lastPoint.x;
                int yDis = newPoint.y - lastPoint.y;

                // refreshFromDisplay keeps the fields in step with the drag, with ctrlListener
                // detached.
                if(isCenter) {
                    moveCenter(xDis, yDis);
                    refreshFromDisplay();
                } else if(isMin) {
                    moveMin(xDis, yDis);
                    refreshFromDisplay();
                } else if (isMax) {
                    moveMax(xDis, yDis);
                    refreshFromDisplay();
                } else if (isStart) {
                    moveStart(xDis, yDis);
                    String minDegs = RotationPage.this.minText.getText();
                    String maxDegs = RotationPage.this.maxText.getText();

                    // re-applying the texts repositions min and max relative to the new start
                    RotationPage.this.minText.setText(minDegs);
                    RotationPage.this.maxText.setText(maxDegs);
                }

                lastPoint = newPoint;
            }
        }

    }

}
