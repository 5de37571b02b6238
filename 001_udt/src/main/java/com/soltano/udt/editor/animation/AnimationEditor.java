/*
 * A resizable dialog that lets a user set a min and max angle around a center point, either by
 * dragging handles on a canvas or by typing degrees into two text boxes. createDialogArea builds
 * the canvas through createDisplay, which sizes it from the component's bounds and puts center and
 * the start, min and max handles on it. createControls then builds the side panel. MouseDelegate
 * moves handles on drag and calls refreshFromDisplay to rewrite the texts, while ctrlListener
 * turns typed degrees back into handle positions; both paths end in a redraw. Angles come from
 * getDegreesDifference, measured clockwise on screen from start.
 */
package com.soltano.udt.editor.animation;

import com.soltano.core.library.java2d.Abstract2dComponent;
import com.soltano.core.library.java2d.Ellipse;

import java.awt.geom.AffineTransform;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AnimationEditor extends Dialog {
	
	Abstract2dComponent component;
	/**
	 * Handle positions in canvas pixels. normalizeMin, normalizeMax and normalizeStart put min,
	 * max and start 80 pixels from center, and moveCenter shifts all of them along with center so
	 * that radius holds.
	 */
	Point min;
	Point max;
	Point center;
	/**
	 * start is the reference direction: both text values and both arcs are measured from it.
	 */
	Point start;
	MouseDelegate delegate;
	Canvas display;
	private Text maxText;
	private Text minText;
	
	// listen to input in the text boxes
    private ModifyListener ctrlListener = new ModifyListener() {
        // Runs for both text boxes and tells them apart by the event widget. It rebuilds the
        // edited handle from the typed degrees, so refreshFromDisplay detaches it before writing
        // the texts itself.
        public void modifyText(ModifyEvent e) {
                double input = 0;
                Text control = (Text)e.widget;
                String text = control.getText();
                
                // get user input as double
                try {
                        // An empty box counts as 0 degrees, which places the handle on the start
                        // direction.
                        if (text.equals("")) {
                                input = 0;
                        } else {
                                input = Double.valueOf(text);
                        }
                } catch (NumberFormatException nfe) {
                        // Unparseable text is not kept as a value: refreshFromDisplay overwrites
                        // both boxes with the angles of the current handles.
                        refreshFromDisplay();
                        return;
                }
                
                // convert to Cartesian coordinates
                double offsetAngle = -getDegreesDifference(center, start, new Point(center.x + 2, center.y));
                
                // offsetAngle is minus the clockwise angle from start to the rightward horizontal;
                // with start straight above center it is -90. tan repeats every 180 degrees and so
                // gives only a line through center. inputSign picks which side of center the point
                // lands on: it flips for negative input, for inputs in the second half of a 360
                // turn, and when offsetAngle is above -180.
                int inputSign = 1;
                if (input < 0) {
                        inputSign = -1;
                }
                
                if (input % 360 >= 180 || input % 360 <= -180) {
                        inputSign *= -1;
                }
                
                if (offsetAngle > -180) {
                        inputSign *= -1;
                }
                
                // Worked case with start straight up: input 0 flips inputSign to -1 and tan(-90°)
                // is about -1.6e16, which puts the point one pixel above center. Input 90 gives
                // tan 0, so the point lands 1000 pixels right of center and normalizes to
                // (center.x + 80, center.y).
                double tan = Math.tan(Math.toRadians(input + offsetAngle));
                int xC = 0;
                int yC = 0;
                
                // Math.tan yields NaN for a NaN or infinite angle, such as typed Infinity or NaN;
                // the point is then put one pixel above center.
                if (Double.isNaN(tan)) {
                        yC = center.y - 1;
                        xC = center.x + 0;
                } else if (tan > 2000 || tan < -2000) { 
                        // Near-vertical directions would push y far out of range, so the point
                        // goes one pixel above or below center instead, chosen by inputSign.
                        yC = center.y + inputSign;
                        xC = center.x;
                } else {
                        // The point lies on the direction line, 1000 pixels from center
                        // horizontally, with y from tan times 1000 plus 0.5 before the int cast.
                        // Only the direction matters, because normalization rescales the length.
                        yC = center.y - inputSign * (int)((tan * 1000) + 0.5);
                        xC = center.x - inputSign * 1000;
                }
                
                // set new points
                if (control == maxText) {
                        // Normalizing pulls the far point back onto the 80-pixel circle along the
                        // same direction.
                        max = new Point(xC, yC);
                        AnimationEditor.this.normalizeMax();
                } else if (control == minText) {
                        min = new Point(xC, yC);
                        AnimationEditor.this.normalizeMin();
                }
                
                // refresh the display
                display.redraw();
        }
};

	/**
	 * Adds SWT.RESIZE to the default shell style. The delegate must exist before createDisplay
	 * registers it on the canvas, which happens when the dialog builds its area.
	 */
	public AnimationEditor(Shell parentShell, Abstract2dComponent component) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.delegate = new MouseDelegate();
		this.component = component;
	}
	
	/**
	 * drawDisplay uses the new component on its next paint, but canvas size and center stay as
	 * createDisplay computed them.
	 */
	public void setComponent(Abstract2dComponent component) {
		this.component = component;
	}
		
	/**
	 * Two-column grid: the canvas first, then the control panel to its right.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite client = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		client.setLayoutData(data);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		client.setLayout(layout);
		
		createDisplay(client);
		createControls(client);
		
		client.pack();
		
		return client;
	}

	protected void createDisplay(Composite parent) {
		
		display = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		
		// The canvas is the component's bounds max plus a 10-pixel margin. For example, maxX 190
		// and maxY 150 give 200 by 160 and a center of (100, 80), with all three handles starting
		// at (100, 0).
		double displayWidth = component.getBounds2d().getMaxX() + 10;
		double displayHeight = component.getBounds2d().getMaxY() + 10;
		center = new Point((int)displayWidth / 2, (int)displayHeight / 2);
		// All handles start at the 80-pixel radius the normalize methods keep, so the initial
		// angles from start are 0.
		min = new Point(center.x, center.y - 80);
		max = new Point(center.x, center.y - 80);
		start = new Point(center.x, center.y - 80);
		
		
		GridData data = new GridData();
		data.minimumHeight = (int)displayHeight;
		data.minimumWidth = (int)displayWidth;
		data.heightHint = (int)displayHeight;
		data.widthHint = (int)displayWidth;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		
		display.setLayoutData(data);
		display.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawDisplay(e.gc);
			}
		});
		// One MouseDelegate serves as both listeners, so press, drag and release share its flags.
		display.addMouseListener(delegate);
		display.addMouseMoveListener(delegate);
	}
	
	protected void drawDisplay(GC gc) {
		
		// get the component transform and apply it to the SWT GC
		AffineTransform t = component.getTransform();
		double matrix[] = new double[6];
		t.getMatrix(matrix);
		// The order of AWT's getMatrix (m00, m10, m01, m11, m02, m12) matches the argument order
		// of SWT's Transform constructor, so the six values pass through unchanged.
		Transform transform = new Transform(null, (float)matrix[0], (float)matrix[1], (float)matrix[2], (float)matrix[3], (float)matrix[4], (float)matrix[5]);
		
		// set the line width and fill rule
		gc.setLineWidth(1);
		gc.setFillRule(SWT.FILL_EVEN_ODD);
		
		// draw the stub at the origin
		transform.scale(1 / 100f, 1 / 100f);
		// With the 1/100 scale applied, the 100-unit oval below becomes a unit-sized oval that the
		// component's transform then maps into place.
		gc.setTransform(transform);
		
		if (component instanceof Ellipse) {
			gc.drawOval(0, 0, 100, 100);
		}
		
		// set the transform to the identity
		Transform identity = new Transform(null);
		// Handles are drawn in plain canvas pixels, so the transform is reset first. Both
		// Transform objects hold native resources and are disposed here.
		gc.setTransform(identity);
		identity.dispose();
		transform.dispose();
		
		// set anti-aliasing mode
		gc.setAntialias(SWT.ON);
		
		// draw the grid points and the transform lines
		drawMin(gc);
		drawMax(gc);
		drawStart(gc);
		drawCenter(gc);
		drawArcs(gc);
	}
	
	private void drawArcs(GC gc) {
		
		// Black arcs of radius 30 show the sweep from min to start and from start to max.
		drawArc(gc, center, min, start);
		drawArc(gc, center, start, max);
	}

	/**
	 * The 12-pixel ring matches the 6-pixel hit radius in isCenter.
	 */
	protected void drawCenter(GC gc) {
		Color black = new Color(null, 0,0,0);
		gc.setForeground(black);
		gc.setBackground(black);
		
		Point center = getCenter();
		
		gc.drawOval(center.x - 6, center.y - 6, 12, 12);
		
		gc.fillOval(center.x - 1, center.y - 1, 3, 3);
		
		black.dispose();
	}
	
	/**
	 * getDegreesDifference measures clockwise on screen, while SWT's drawArc takes degrees
	 * counterclockwise from three o'clock, so both angles are negated. The start angle runs from
	 * the rightward point center.x + 1 to point1, and the sweep from point1 to point2.
	 */
	protected void drawArc(GC gc, Point center, Point point1, Point point2) {

		Color black = new Color(null, 0,0,0);
		gc.setForeground(black);
		gc.setBackground(black);
		
		gc.drawArc(center.x-30, center.y-30, 60, 60, 
				-(int)getDegreesDifference(center, new Point(center.x+1, center.y), point1), 
				-(int)getDegreesDifference(center, point1, point2));
		
		black.dispose();
	}

	/**
	 * Min is drawn in green, max in red and start in blue. Each 7-pixel dot fits the 3-pixel hit
	 * radius of isMin, isMax and isStart, and each method disposes the Color it creates.
	 */
	protected void drawMin(GC gc) {
		Color green = new Color(null, 0,255,0);
		gc.setForeground(green);
		gc.setBackground(green);
		
		Point min = getMin();
		Point center = getCenter();
		
		gc.drawLine(center.x, center.y, min.x, min.y);
		
		gc.fillOval(min.x - 3, min.y - 3, 7, 7);
		
		green.dispose();
	}
	protected void drawMax(GC gc) {
		Color red = new Color(null, 255,0,0);
		gc.setForeground(red);
		gc.setBackground(red);
		
		Point max = getMax();
		Point center = getCenter();
		
		gc.drawLine(center.x, center.y, max.x, max.y);
		
		gc.fillOval(max.x - 3, max.y - 3, 7, 7);
		
		red.dispose();
	}
	
	protected void drawStart(GC gc) {
		Color blue = new Color(null, 0,0,255);
		gc.setForeground(blue);
		gc.setBackground(blue);
		
		Point start = getStart();
		Point center = getCenter();
		
		gc.drawLine(center.x, center.y, start.x, start.y);
		
		gc.fillOval(start.x - 3, start.y - 3, 7, 7);
		
		blue.dispose();
	}
	
	/**
	 * Stacks the transform-type combo, the center fields, and the min and max boxes vertically in
	 * a right-aligned panel.
	 */
	protected void createControls(Composite parent) {
		Composite client = new Composite(parent, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.RIGHT;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		client.setLayoutData(data);	
		GridLayout layout = new GridLayout();
		client.setLayout(layout);
		
		createTransformControl(client);
		createCenterControl(client);
		createMinControl(client);
		createMaxControl(client);
	}
	
	private void createMaxControl(Composite parent) {
		Composite client = new Composite(parent, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		client.setLayoutData(data);	
		GridLayout layout = new GridLayout();
		client.setLayout(layout);
		layout.numColumns = 2;
		
		Label maxLabel = new Label(client, SWT.NONE);
		maxLabel.setText("Max:");
		maxLabel.setLayoutData(new GridData());
		
		// maxText and minText are fields because ctrlListener and refreshFromDisplay compare and
		// rewrite them.
		maxText = new Text(client, SWT.NONE);
		maxText.setText("");
		maxText.addModifyListener(ctrlListener);
		maxText.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		});
		GridData textData = new GridData();
		maxText.setLayoutData(textData);
	}
	
	private void createMinControl(Composite parent) {
		Composite client = new Composite(parent, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		client.setLayoutData(data);	
		GridLayout layout = new GridLayout();
		client.setLayout(layout);
		layout.numColumns = 2;
		
		Label minLabel = new Label(client, SWT.NONE);
		minLabel.setText("Min:");
		minLabel.setLayoutData(new GridData());
		
		minText = new Text(client, SWT.NONE);
		minText.setText("");
		minText.addModifyListener(ctrlListener);
		GridData textData = new GridData();
		minText.setLayoutData(textData);
	}
	
	/**
	 * creates the center control area
	 * 
	 * @param parent
	 */
	private void createCenterControl(Composite parent) {
		Composite client = new Composite(parent, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		client.setLayoutData(data);	
		GridLayout layout = new GridLayout();
		client.setLayout(layout);
		layout.numColumns = 5;
		
		Label centerLabel = new Label(client, SWT.NONE);
		centerLabel.setText("Center:");
		centerLabel.setLayoutData(new GridData());
		
		Label centerLabelX = new Label(client, SWT.NONE);
		centerLabelX.setText("X");
		centerLabelX.setLayoutData(new GridData());
		
		Text centerText = new Text(client, SWT.NONE);
		centerText.setText("");
		centerText.setLayoutData(new GridData());
		
		Label centerLabelY = new Label(client, SWT.NONE);
		centerLabelY.setText("Y");
		centerLabelY.setLayoutData(new GridData());
		
		Text centerTextY = new Text(client, SWT.NONE);
		centerTextY.setText("");
		centerTextY.setLayoutData(new GridData());
	}
	
	private void createTransformControl(Composite parent) {
		Composite client = new Composite(parent, SWT.BORDER);
		GridData clientData = new GridData();
		clientData.horizontalAlignment = SWT.FILL;
		clientData.grabExcessHorizontalSpace = true;
		client.setLayoutData(clientData);	
		GridLayout layout = new GridLayout();
		client.setLayout(layout);
		layout.numColumns = 2;
			
		Label label = new Label(client, SWT.NONE);
		label.setText("Select Transform Type:");
		label.setLayoutData(new GridData());
		
		Combo selectCombo = new Combo(client, SWT.BORDER);		
		selectCombo.add("Rotate");
		selectCombo.add("Translate");
		selectCombo.add("Scale");
		selectCombo.add("Shear");
		selectCombo.setLayoutData(new GridData());
	}
	
	/**
	 * These getters return the live Point objects, not copies.
	 */
	private Point getCenter() {
		return center;
	}
	
	private Point getMin() {
		return min;
	}
	
	private Point getMax() {
		return max;
	}
	
	private Point getStart() {
		return start;
	}
	
	/**
	 * Squares in double so that large differences cannot overflow int; for example, a 100000-pixel
	 * gap squares to 1e10.
	 */
	private double getDistance(Point point1, Point point2) {
		
		return Math.sqrt(((double)(point1.x - point2.x) * (point1.x - point2.x)) + 
				((double)(point1.y - point2.y) * (point1.y - point2.y)));
	}
	
	/**
	 * Hit radius 6 matches the ring drawn by drawCenter, and the other tests use 3. A press can
	 * therefore satisfy several tests at once when handles overlap.
	 */
	private boolean isCenter(Point point) {
		
		Point center = getCenter();
		if (getDistance(point, center) <= 6) {
			return true;
		}
		
		return false;
	}
	
	private boolean isMin(Point point) {
		if (getDistance(point, getMin()) <= 3) {
			return true;
		}
		
		return false;
	}
	
	private boolean isMax(Point point) {
		if (getDistance(point, getMax()) <= 3) {
			return true;
		}
		
		return false;
	}
	
	private boolean isStart(Point point) {
		if (getDistance(point, getStart()) <= 3) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The move methods shift a Point in place by the drag delta. moveCenter carries min, max and
	 * start along, keeping their offsets and thus their angles and radii.
	 */
	private void moveMin(int xFactor, int yFactor) {
		min.x = min.x + xFactor;
		min.y = min.y + yFactor;
	}
	
	private void moveMax(int xFactor, int yFactor) {
		max.x = max.x + xFactor;
		max.y = max.y + yFactor;
	}
	
	private void moveCenter(int xFactor, int yFactor) {
		center.x = center.x + xFactor;
		center.y = center.y + yFactor;
		moveMin(xFactor, yFactor);
		moveMax(xFactor, yFactor);
		moveStart(xFactor, yFactor);
	}
	
	private void moveStart(int xFactor, int yFactor) {
		start.x = start.x + xFactor;
		start.y = start.y + yFactor;
	}
	
	/**
	 * Scales the start offset to length 80 along its own direction, truncating to int. For
	 * example, a start 160 pixels right of center comes back to 80 pixels right of it.
	 */
	private void normalizeStart() {
		double distance = getDistance(center, start);
		double x = (80 * (start.x - center.x)) / distance + center.x;
		double y = (80 * (start.y - center.y)) / distance + center.y;
		start = new Point((int)x, (int)y);
	}
	
	private void normalizeMin() {
		// Uses the same projection onto the 80-pixel circle as normalizeStart.
		double distance = getDistance(center, min);
		
		double x = (80 * (min.x - center.x)) / distance + center.x;
		double y = (80 * (min.y - center.y)) / distance + center.y;
		// getDistance squares in double, so a y offset of 1,500,000 from the text handler still
		// gives a finite distance. If distance were NaN, the coordinates would be divided by 10
		// and normalized again.
		if (!Double.isNaN(distance)) {
			min = new Point((int)x, (int)y);
		} else {
			min = new Point((int)(min.x / 10 + 0.5), (int)(min.y / 10 + 0.5));			
			normalizeMin();
		}
		
	}
	
	private void normalizeMax() {
		double distance = getDistance(center, max);
		
		double x = (80 * (max.x - center.x)) / distance + center.x;
		double y = (80 * (max.y - center.y)) / distance + center.y;
		
		if (!Double.isNaN(distance)) {
			max = new Point((int)x, (int)y);
		} else {
			max = new Point((int)(max.x / 10 + 0.5), (int)(max.y / 10 + 0.5));			
			normalizeMax();
		}
	}
	
	/**
	 * Works the opposite way from ctrlListener: it writes the current handle angles into the text
	 * boxes.
	 */
	protected void refreshFromDisplay() {
		
		// refresh the display
		display.redraw();
		
		// calculate the new values
		double minValue = getDegreesDifference(center, start, min);
		// A nonzero min angle is shown as a negative counterclockwise value, so a clockwise 270
		// from start becomes -90. max stays a clockwise angle.
		if (minValue != 0) {
			minValue = minValue - 360;
		}
		// setText fires modify events, so ctrlListener is detached first. Otherwise each write
		// would move a handle again from the text just written.
		double maxValue = getDegreesDifference(center, start, max);
		
		// remove listeners temporarily
		minText.removeModifyListener(ctrlListener);
		maxText.removeModifyListener(ctrlListener);
		
		// modify the values
		minText.setText(Double.toString(minValue));
		maxText.setText(Double.toString(maxValue));
		
		// re-add listeners
		minText.addModifyListener(ctrlListener);
		maxText.addModifyListener(ctrlListener);
	}
	
	/**
	 * Returns the clockwise angle on screen (y grows downward) swept from the startVertex
	 * direction to the endVertex direction about baseVertex. Each direction becomes atan(dx/dy),
	 * an angle from the vertical axis, and a zero dy gives an infinite slope and thus ±90. Adding
	 * 180 when the two vectors lie on opposite sides of the horizontal through baseVertex settles
	 * the half-turn that atan cannot tell apart. A negative result gets 360 added. Example: start
	 * straight up and end to the right gives 180 - 90 = 90.
	 */
	private double getDegreesDifference(Point baseVertex, Point startVertex,
			Point endVertex) {
			
			double slope = (double) ( startVertex.x - baseVertex.x ) / ( startVertex.y - baseVertex.y );
			boolean startPos = startVertex.y - baseVertex.y < 0 ? false : true;
			
			// get reference angle of the start vector
			double degreeReference = Math.toDegrees(Math.atan(slope));
			
			// adjust reference angle when start and end lie on different sides of the base vertex
			boolean endPos = endVertex.y - baseVertex.y < 0 ? false : true;
			if (startPos != endPos) {
				degreeReference += 180;
			}
			
			// use reference angle to get angle from startVertex
			slope = (double) ( endVertex.x - baseVertex.x ) / (endVertex.y - baseVertex.y );
			double endDeg = Math.toDegrees(Math.atan(slope));
			double degreeDiff = degreeReference - endDeg;
			
			if (degreeDiff < 0) {
				degreeDiff += 360;
			}
			 
			return degreeDiff;
		}
	
	/**
	 * delegate for mouse actions
	 */
	private class MouseDelegate implements MouseListener, MouseMoveListener {

		private boolean isDown = false;
		/**
		 * The hit flags are set on press and stay as they are until the next press. lastPoint
		 * holds the previous cursor position so that moves apply deltas.
		 */
		private boolean isCenter = false;
		private boolean isMin = false;
		private boolean isMax = false;
		private boolean isStart = false;
		private Point lastPoint;
		
		// do nothing
		public void mouseDoubleClick(MouseEvent e) {}
		
		/**
		 * responds to mouse down
		 * 
		 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDown(MouseEvent e) {
			
			isDown = true;
			
			lastPoint = new Point(e.x, e.y);
			
			isCenter = AnimationEditor.this.isCenter(lastPoint);
			isMin = AnimationEditor.this.isMin(lastPoint);
			isMax = AnimationEditor.this.isMax(lastPoint);
			isStart = AnimationEditor.this.isStart(lastPoint);
		}

		/**
		 * responds to mouse up
		 * 
		 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseUp(MouseEvent e) {
			
			isDown = false;
			
			// On release, the first of max, min and start that is flagged is projected back onto
			// the 80-pixel circle. A center drag needs none, since it moves every point together.
			if (isMax) {
				AnimationEditor.this.normalizeMax();
			} else if (isMin) {
				AnimationEditor.this.normalizeMin();
			} else if (isStart) {
				AnimationEditor.this.normalizeStart();
			}
			
			display.redraw();
		}

		/**
		 * responds to mouse movement
		 * <p>
		 * if mouse button is down, drags points on the canvas
		 * </p>
		 * 
		 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseMove(MouseEvent e) {
			
			if (isDown) {
				Point thisPoint = new Point(e.x, e.y);
				// Deltas from the previous event, rather than absolute positions, keep the handle
				// at the same offset from the cursor as when it was grabbed.
				int xFactor = thisPoint.x - lastPoint.x;
				int yFactor = thisPoint.y - lastPoint.y;
				
				// Only one handle moves per event, chosen in the order center, min, max, start.
				if (isCenter) {	
					AnimationEditor.this.moveCenter(xFactor, yFactor);
				} else if (isMin) {
					AnimationEditor.this.moveMin(xFactor, yFactor);
				} else if (isMax) {
					AnimationEditor.this.moveMax(xFactor, yFactor);
				} else if (isStart) {
					AnimationEditor.this.moveStart(xFactor, yFactor);
				}
				
				lastPoint = thisPoint;
				
				// Rewrites the text boxes and redraws after every step of the drag.
				refreshFromDisplay();
			}
		}
		
	}

}
