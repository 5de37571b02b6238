/*
 * A wizard page where the user sets how far a component may be dragged. A canvas shows the area of
 * the component's parent container, cut from the first BoundedImageFigure found on the sub-root
 * layer. Three handles sit on the canvas: a blue start point at the component's centre, a green
 * min corner and a red max corner, all in canvas pixels. Dragging a handle or typing into the text
 * fields moves the handles, and the fields show min and max as offsets from start. performFinish
 * encodes those offsets and the two value pairs into the "g:userInteraction" property, and
 * initialise reads that property back in.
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

public class TranslationPage extends AbstractAnimationPage {
	
	/**
	 * Edit part being configured; createDisplay reads its figure and its parent's figure to place
	 * the handles and size the canvas, and performFinish writes to its model.
	 */
	ComponentEditPart component;
	
	/**
	 * Handle positions in canvas coordinates. They start as start minus 10 and start plus 10 on
	 * each axis, and are otherwise changed only by dragging and ctrlListener.
	 */
	Point min;
	Point max;
	Point start;
	
	/**
	 * Turns drags on the canvas into handle moves. Which handle is dragged is decided once on
	 * mouse-down, and each move applies only the change since the previous event.
	 */
	private class MouseDelegate implements MouseListener, MouseMoveListener {
		/**
		 * True between mouse-down and mouse-up; moves are ignored while false, so hovering does
		 * nothing.
		 */
		private boolean isDown = false;
		private boolean isMin = false;
		private boolean isMax = false;
		private boolean isStart = false;
		/**
		 * Last pointer position seen, so each mouseMove applies only the change since the previous
		 * event rather than the total since mouse-down.
		 */
		private Point lastPoint;

		@Override
		public void mouseDoubleClick(MouseEvent e) { }

		@Override
		public void mouseDown(MouseEvent e) {
			isDown = true;
			lastPoint = new Point(e.x, e.y);
			isMin = isMin(lastPoint);
			isMax = isMax(lastPoint);
			isStart = isStart(lastPoint);
		}

		@Override
		public void mouseUp(MouseEvent e) {
			isDown = (false);
			display.redraw();
		}

		@Override
		public void mouseMove(MouseEvent e) {
			if (isDown) {
				Point newPoint = new Point(e.x, e.y);
				int tranX = newPoint.x - lastPoint.x;
				int tranY = newPoint.y - lastPoint.y;
				if (isMin) {
					moveMin(tranX, tranY);
					refreshFromDisplay();
				} else if (isMax) {
					moveMax(tranX, tranY);
					refreshFromDisplay();
				} else if (isStart) {
					// moveStart shifts min and max by the same amount, so their offsets from
					// start, which are what the text fields show, stay as they were; the current
					// texts are written back unchanged before repainting.
					moveStart(tranX, tranY);
					String minXText = minTextX.getText();
					String minYText = minTextY.getText();
					String maxXText = maxTextX.getText();
					String maxYText = maxTextY.getText();					
					minTextX.setText(minXText);
					minTextY.setText(minYText);
					maxTextX.setText(maxXText);
					maxTextY.setText(maxYText);
					display.redraw();
				}
				lastPoint = newPoint;
			}
		}
	}
	
	MouseDelegate delegate = new MouseDelegate();
	
	Canvas display;
	
	/**
	 * The edit part's parent is later cast to ContainerEditPart and its model to Part, so the page
	 * expects a component of that shape.
	 */
	public TranslationPage(ComponentEditPart part) {
		super("Translate", "Define the allowable translation", null);
		setDescription("Set the minimum and maximum values of movement...");
		component = part;
	}
	
	/**
	 * Replaces the edit part used from then on. Handle positions and canvas size are taken from
	 * the component only when createControl runs.
	 */
	public void setComponent(ComponentEditPart part) {
		component = part;
	}
	
	/**
	 * Two-column grid: canvas on the left, fields on the right. createDisplay must run before
	 * createControls because refreshFromDisplay repaints the canvas and reads min, max and start.
	 * initialise runs last because it writes into the fields.
	 */
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		control.setLayout(gridLayout);	
		
		createDisplay(control);
		
		createControls(control);
		
		control.pack();
		setControl(control);
		initialise();
	}
	
	/**
	 * The canvas is sized to the parent container's bounds. start is the component's centre
	 * relative to the container's origin. Example: component bounds (40,60,20,20) give centre
	 * (50,70); with the container at (10,20), start is (40,50), min is (30,40) and max is (50,60).
	 */
	protected void createDisplay(Composite parent) {
		display = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		
		double figureWidth = (double)((ContainerEditPart)component.getParent()).getFigure().getBounds().width; 
		double figureHeight = (double)((ContainerEditPart)component.getParent()).getFigure().getBounds().height;
		int figureBoundsX = ((ContainerEditPart)component.getParent()).getFigure().getBounds().x;
		int figureBoundsY = ((ContainerEditPart)component.getParent()).getFigure().getBounds().y;
		
		Rectangle rect = component.getFigure().getBounds();
		Point center = rect.getCenter().getSWTPoint();
				
		start = new Point(center.x - figureBoundsX, center.y - figureBoundsY);
		min = new Point(start.x - 10, start.y - 10);
		max = new Point(start.x + 10, start.y + 10);
	
		GridData data = new GridData();
		data.minimumHeight = (int)figureHeight;
		data.minimumWidth = (int)figureWidth;
		data.heightHint = (int)figureHeight;
		data.widthHint = (int)figureWidth;
		display.setLayoutData(data);
		
		display.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawDisplay(e.gc);
			}		
		});
		
		display.addMouseListener(delegate);
		display.addMouseMoveListener(delegate);
	}

	/**
	 * Draws the part of the background image that lies under the parent container, then the
	 * handles on top. The container's bounds are moved into image coordinates by subtracting the
	 * image figure's position, then clipped to the image minus its insets. Example: container x 5
	 * and image figure x 10 give -5; with a left inset of 0 the width shrinks by 5 and x becomes
	 * 0.
	 */
	protected void drawDisplay(GC gc) {
		SWTGraphics graphics = new SWTGraphics(gc);
		
		int figureBoundsX = ((ContainerEditPart)component.getParent()).getFigure().getBounds().x;
		int figureBoundsY = ((ContainerEditPart)component.getParent()).getFigure().getBounds().y;
		int figureBoundsWidth = ((ContainerEditPart)component.getParent()).getFigure().getBounds().width;
		int figureBoundsHeight = ((ContainerEditPart)component.getParent()).getFigure().getBounds().height;
		
		Insets insets = new Insets();
		
		// Walks up from the container until it reaches the SubRootEditPart, whose layer holds the
		// background image figure.
		EditPart part = component.getParent();
		while (!(part instanceof SubRootEditPart))
			part = part.getParent();
		
		List children = ((FreeformLayer)((SubRootEditPart)part).getFigure()).getChildren();
		
		Image image = null;
		// The loop stops at the first BoundedImageFigure, so only that figure's position, image
		// and insets are used.
		for (int a = 0; a < children.size() && image == null; a++) {
			if (children.get(a) instanceof BoundedImageFigure) {
				BoundedImageFigure temp = (BoundedImageFigure)children.get(a);
				figureBoundsX -=  temp.getBounds().x;
				figureBoundsY -= temp.getBounds().y;
				image = ((BoundedImageFigure)children.get(a)).getImage();	
				insets = temp.getInsets();
			}		
		}
		
		if (figureBoundsX < insets.left) {
			figureBoundsWidth += figureBoundsX - insets.left;
			figureBoundsX = insets.left;
		}
		
		if (figureBoundsY < insets.top) {
			figureBoundsHeight += figureBoundsY - insets.top;
			figureBoundsY = insets.top;
		}
		
		// Limits the right and bottom edges to the image size minus the right and bottom insets.
		if (figureBoundsX + figureBoundsWidth  > image.getBounds().width - insets.right)
			figureBoundsWidth = image.getBounds().width - insets.right - figureBoundsX;
		
		if (figureBoundsY + figureBoundsHeight > image.getBounds().height - insets.bottom)
			figureBoundsHeight = image.getBounds().height - insets.bottom - figureBoundsY;
		
		// The clipped source region is drawn at the canvas origin at its own size, so canvas
		// pixels match container-relative coordinates, the same space as start, min and max.
		graphics.drawImage(
				image, 
				new Rectangle(figureBoundsX, figureBoundsY, figureBoundsWidth, figureBoundsHeight), 
				new Rectangle(0, 0, figureBoundsWidth, figureBoundsHeight));
		
		drawMin(gc);
		drawMax(gc);
		drawStart(gc);
	}
	
	/**
	 * Draws the left and top edges of the min–max rectangle from the min corner and a 7-pixel dot
	 * on min; drawMax draws the other two edges, so together they outline the allowed area.
	 */
	protected void drawMin(GC gc) {
		// Each colour is created and disposed on every paint, because SWT colours hold system
		// resources.
		Color min = new Color(null, 0, 255, 0);
		gc.setForeground(min);
		gc.setBackground(min);
		gc.drawLine(this.min.x, this.min.y, this.min.x, max.y);
		gc.drawLine(this.min.x, this.min.y, max.x, this.min.y);
		gc.fillOval(this.min.x - 3, this.min.y - 3, 7, 7);
		min.dispose();
	}
	
	protected void drawMax(GC gc) {
		Color max = new Color(null, 255, 0, 0);
		gc.setForeground(max);
		gc.setBackground(max);
		Point maxPoint = getMax();
		gc.drawLine(maxPoint.x, maxPoint.y, maxPoint.x, min.y);
		gc.drawLine(maxPoint.x, maxPoint.y, min.x, maxPoint.y);
		gc.fillOval(maxPoint.x - 3, maxPoint.y - 3, 7, 7);
		max.dispose();
	}
	
	protected void drawStart(GC gc) {
		Color start = new Color(null, 0, 0, 255);
		gc.setForeground(start);
		gc.setBackground(start);
		Point startPoint = getStart();
		gc.fillOval(startPoint.x - 3, startPoint.y - 3, 7, 7);
		start.dispose();
	}
	
	/**
	 * Stacks four rows in one column: min location, max location, min value, max value. The final
	 * refreshFromDisplay fills the location fields and attaches ctrlListener.
	 */
	protected void createControls(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.verticalAlignment = GridData.FILL;
    	gridData.grabExcessVerticalSpace = true;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		control.setLayout(gridLayout);	
		
		createMinControl(control);
		createMaxControl(control);
		createMinValControl(control);
		createMaxValControl(control);
		
		refreshFromDisplay();
	}
	
	/**
	 * The location fields show min and max as offsets from start and are kept in step with the
	 * canvas. The value fields are not linked to the canvas and are only written out by
	 * performFinish.
	 */
	private Text maxTextX;
	private Text maxTextY;
	private Text minTextX;
	private Text minTextY;
	private Text maxTextValX;
	private Text maxTextValY;
	private Text minTextValX;
	private Text minTextValY;
	
	/**
	 * Builds one row of five columns: caption, "X", X field, "Y", Y field. The other three
	 * builders repeat this layout for their own fields.
	 */
	private void createMaxControl(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		control.setLayout(gridLayout);	
		gridLayout.numColumns = 5;
		
		Label label = new Label(control, SWT.NONE);
		label.setText("Max. Location:");
		label.setLayoutData(new GridData());
		
		Label xLabel = new Label(control, SWT.NONE);
		xLabel.setText("X");
		xLabel.setLayoutData(new GridData());
		
		maxTextX = new Text(control, SWT.NONE);
		maxTextX.setText("");
		GridData textXGridData = new GridData();
		textXGridData.grabExcessHorizontalSpace = true;
		textXGridData.horizontalAlignment = GridData.FILL;
		maxTextX.setLayoutData(textXGridData);
		
		Label yLabel = new Label(control, SWT.NONE);
		yLabel.setText("Y");
		yLabel.setLayoutData(new GridData());
		
		maxTextY = new Text(control, SWT.NONE);
		maxTextY.setText("");
		GridData textYGridData = new GridData();
		textYGridData.grabExcessHorizontalSpace = true;
		textYGridData.horizontalAlignment = GridData.FILL;
		maxTextY.setLayoutData(textYGridData);
	}
	
	/**
	 * Default value pair is 1,1, written as-is by performFinish unless initialise or the user
	 * changes it.
	 */
	private void createMaxValControl(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		control.setLayout(gridLayout);	
		gridLayout.numColumns = 5;
		
		Label label = new Label(control, SWT.NONE);
		label.setText("Max. Value:");
		label.setLayoutData(new GridData());
		
		Label xLabel = new Label(control, SWT.NONE);
		xLabel.setText("X");
		xLabel.setLayoutData(new GridData());
		
		maxTextValX = new Text(control, SWT.NONE);
		maxTextValX.setText("1");
		GridData textXGridData = new GridData();
		textXGridData.grabExcessHorizontalSpace = true;
		textXGridData.horizontalAlignment = GridData.FILL;
		maxTextValX.setLayoutData(textXGridData);
		
		Label yLabel = new Label(control, SWT.NONE);
		yLabel.setText("Y");
		yLabel.setLayoutData(new GridData());
		
		maxTextValY = new Text(control, SWT.NONE);
		maxTextValY.setText("1");
		GridData textYGridData = new GridData();
		textYGridData.grabExcessHorizontalSpace = true;
		textYGridData.horizontalAlignment = GridData.FILL;
		maxTextValY.setLayoutData(textYGridData);
	}
	
	private void createMinControl(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		control.setLayout(gridLayout);	
		gridLayout.numColumns = 5;
		
		Label label = new Label(control, SWT.NONE);
		label.setText("Min. Location:");
		label.setLayoutData(new GridData());
		
		Label xLabel = new Label(control, SWT.NONE);
		xLabel.setText("X");
		xLabel.setLayoutData(new GridData());
		
		minTextX = new Text(control, SWT.NONE);
		minTextX.setText("");
		GridData textXGridData = new GridData();
		textXGridData.grabExcessHorizontalSpace = true;
		textXGridData.horizontalAlignment = GridData.FILL;
		minTextX.setLayoutData(textXGridData);
		
		Label yLabel = new Label(control, SWT.NONE);
		yLabel.setText("Y");
		yLabel.setLayoutData(new GridData());
		
		minTextY = new Text(control, SWT.NONE);
		minTextY.setText("");
		GridData textYGridData = new GridData();
		textYGridData.grabExcessHorizontalSpace = true;
		textYGridData.horizontalAlignment = GridData.FILL;
		minTextY.setLayoutData(textYGridData);
	}
	
	/**
	 * Default value pair is 0,0.
	 */
	private void createMinValControl(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData); 
		
		GridLayout gridLayout = new GridLayout();
		control.setLayout(gridLayout);	
		gridLayout.numColumns = 5;
		
		Label label = new Label(control, SWT.NONE);
		label.setText("Min. Value:");
		label.setLayoutData(new GridData());
		
		Label xLabel = new Label(control, SWT.NONE);
		xLabel.setText("X");
		xLabel.setLayoutData(new GridData());
		
		minTextValX = new Text(control, SWT.NONE);
		minTextValX.setText("0");
		GridData textXGridData = new GridData();
		textXGridData.grabExcessHorizontalSpace = true;
		textXGridData.horizontalAlignment = GridData.FILL;
		minTextValX.setLayoutData(textXGridData);
		
		Label yLabel = new Label(control, SWT.NONE);
		yLabel.setText("Y");
		yLabel.setLayoutData(new GridData());
		
		minTextValY = new Text(control, SWT.NONE);
		minTextValY.setText("0");
		GridData textYGridData = new GridData();
		textYGridData.grabExcessHorizontalSpace = true;
		textYGridData.horizontalAlignment = GridData.FILL;
		minTextValY.setLayoutData(textYGridData);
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
	 * Euclidean distance between two points, used for hit testing. Example: (30,40) and (32,42)
	 * give sqrt(8), about 2.83.
	 */
	private double getDistance(Point a, Point b) {
		double length = 0;
		length = Math.sqrt(((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)));
		return length;
	}
	
	/**
	 * A press hits a handle when it lands within 3 pixels of its centre, which matches the 7-pixel
	 * dot drawn around it.
	 */
	private boolean isMin(Point p) {
		if (getDistance(p, getMin()) <= 3)
			return true;
		return false;
	}
	
	private boolean isMax(Point p) {
		if (getDistance(p, getMax()) <= 3)
			return true;
		return false;
	}
	
	private boolean isStart(Point p) {
		if (getDistance(p, getStart()) <= 3)
			return true;
		return false;
	}
	
	/**
	 * After moving, min is clamped so it never passes start on either axis. Example: start
	 * (40,50), min (38,45), drag (5,1): min becomes (43,46), then x is clamped to 40.
	 */
	private void moveMin(int x, int y) {
		min.x += x;
		min.y += y;
		
		if (min.x > start.x)
			min.x = start.x;
		if (min.y > start.y)
			min.y = start.y;
	}
	
	/**
	 * Mirror of moveMin: max is clamped so it never falls below start on either axis.
	 */
	private void moveMax(int x, int y) {
		max.x += x;
		max.y += y;
		
		if (max.x < start.x)
			max.x = start.x;
		if (max.y < start.y)
			max.y = start.y;
	}
	
	/**
	 * Moves all three points together, so the whole allowed area slides while its size stays the
	 * same.
	 */
	private void moveStart(int x, int y) {
		start.x += x;
		start.y += y;
		
		min.x += x;
		min.y += y;
		
		max.x += x;
		max.y += y;
	}
	
	/**
	 * ctrlListener is detached while the fields are rewritten, so these writes do not feed back
	 * into min and max through it. It is attached again afterwards so that user typing is still
	 * handled. Example: min (30,40), start (40,50) show -10 and -10.
	 */
	protected void refreshFromDisplay() {
		display.redraw();	
				
		minTextX.removeModifyListener(ctrlListener);
		minTextY.removeModifyListener(ctrlListener);
		maxTextX.removeModifyListener(ctrlListener);
		maxTextY.removeModifyListener(ctrlListener);
		
		minTextX.setText(Integer.toString(min.x - start.x));
		minTextY.setText(Integer.toString(min.y - start.y));
		maxTextX.setText(Integer.toString(max.x - start.x));
		maxTextY.setText(Integer.toString(max.y - start.y));
		
		minTextX.addModifyListener(ctrlListener);
		minTextY.addModifyListener(ctrlListener);
		maxTextX.addModifyListener(ctrlListener);
		maxTextY.addModifyListener(ctrlListener);
	}
	
	@Override
	public boolean performFinish() {

		StringBuffer stringBuffer = new StringBuffer("left-click-and-drag:");
		stringBuffer.append("translate");
		
		stringBuffer.append(":");
		stringBuffer.append(minTextX.getText());
		stringBuffer.append(",");
		stringBuffer.append(minTextY.getText());
		stringBuffer.append(":");
		stringBuffer.append(maxTextX.getText());
		stringBuffer.append(",");
		stringBuffer.append(maxTextY.getText());
		
		stringBuffer.append(":");
		stringBuffer.append(minTextValX.getText());
		stringBuffer.append(",");
		stringBuffer.append(minTextValY.getText());
		stringBuffer.append(":");
		stringBuffer.append(maxTextValX.getText());
		stringBuffer.append(",");
		stringBuffer.append(maxTextValY.getText());
		
		String stringPropValue =stringBuffer.toString();
		String stringPropName ="g:userInteraction";
		
		HashMap propertyValueMapNew = new HashMap();
		propertyValueMapNew.put(stringPropName, stringPropValue);
		Part componPart = (Part) component.getModel();
		UIMLElement parentElement = (UIMLElement)componPart.getParent();
		setCommand(new AbsoluteConstraintCommand(parentElement,
						componPart, propertyValueMapNew));
		
		return true;
	}

	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	protected void initialise() {
		try {
			Part part = (Part)component.getModel();
			Property prop = null;
			prop = part.getProperty("g:userInteraction");
			
			if (prop == null)
				return;
			
			String text = null;
			Object value = prop.getValue();
			
			if (value == null)
				return;
			
			text = value.toString();
			String[] data = text.split(":");
			
			if (data[1].compareToIgnoreCase("translate") != 0)
				return; 
			
			String[] minDisp = data[2].split(",");
			String[] maxDisp = data[3].split(",");
			String[] minVal = data[4].split(",");
			String[] maxVal = data[5].split(",");
			
			// ctrlListener is already attached by createControls at this point, so writing the
			// stored offsets here is how they reach min and max.
			minTextX.setText(minDisp[0]);
			minTextY.setText(minDisp[1]);
			
			maxTextX.setText(maxDisp[0]);
			maxTextY.setText(maxDisp[1]);
			
			minTextValX.setText(minVal[0]);
			minTextValY.setText(minVal[1]);
			
			maxTextValX.setText(maxVal[0]);
			maxTextValY.setText(maxVal[1]);
			
			display.redraw();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Applies typed offsets to the handles: the value plus start gives the canvas coordinate.
	 * Example: start (40,50) and maxTextX "15" give max.x 55. Empty text counts as 0, and text
	 * that does not parse leaves the handles as they were. Typed values are not clamped against
	 * start the way drags are.
	 */
	private ModifyListener ctrlListener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			Text control = (Text)e.widget;
			String text = control.getText();
			int value;
			
			try {  
				if (text.equals(""))
					value = 0;
				else
					value = Integer.valueOf(text);
		    } catch (NumberFormatException nfe) {
		    	return;
		    }
			
			if (control == maxTextX)
				max = new Point(value + start.x, max.y);
			else if (control == maxTextY)
				max = new Point(max.x, value + start.y);
			else if (control == minTextX)
				min = new Point(value + start.x, min.y);
			else if (control == minTextY)
				min = new Point(min.x, value + start.y);
			
			display.redraw();
		}
	};
}
