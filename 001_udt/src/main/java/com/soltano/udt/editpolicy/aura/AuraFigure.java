package com.soltano.udt.editpolicy.aura;

import com.soltano.core.util.ColorConstants;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * A figure which represents an aura for the active structure
 * 
 */
public class AuraFigure extends Polygon implements Handle,
		AncestorListener, ZoomListener {

	/** The edit part which manages this figure */
	private GraphicalEditPart owner;

	/** The label contained containing the name of the aura */
	private Label label = null;

	/** The figure being used for reference */
	private IFigure referenceFigure = null;

	/** The text to display in the aura */
	private String text = " ";
	
	/** The current zoom level */	
	private double zoomLevel;
	
	/** The background color */
	private Color bgColor = null;

	/**
	 * Instance a new <code>AuraFigure</code> object
	 * 
	 * @param owner
	 *            The edit part which contains this figure
	 * @param color
	 *            The background color of the aura
	 */
	public AuraFigure(GraphicalEditPart owner, Color color) {

		// Store a reference to the edit part
		this.owner = owner;
		// This is the polygon fill color, applied on every rebuild in createAura.
		this.bgColor = color;
		
		// This registers with the zoom manager before the first createAura, so the aura is scaled
		// from the start. dispose must remove the listener, and the root must be a
		// ScalableFreeformRootEditPart.
		attachZoomInformation();

		// Get the figure being used as reference
		IFigure refFigure = owner.getFigure();

		// Check for image figure
		if (refFigure instanceof ImageFigure) {

			// Add the ancestor listener and store the reference
			refFigure.addAncestorListener(this);
			// Only an ImageFigure host gets an outline; for any other figure the polygon stays
			// without points, though it still listens for zoom.
			referenceFigure = refFigure;

			// Draw the aura
			createAura();
		}

		// Configure the aura
		setOutline(false);

		// The aura sits among the handles but never takes keyboard focus.
		setFocusTraversable(false);
		setRequestFocusEnabled(false);

	}
	
	/**
	 * Instance a new <code>AuraFigure</code> object
	 * @param owner The edit part which contains this figure
	 */
	public AuraFigure(GraphicalEditPart owner)
	{
		// This uses the same aura with a green fill.
		this(owner, ColorConstants.green);
	}
	
	/**
	 * Attach the zoom information for this figure
	 */
	private void attachZoomInformation()
	{
		ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)owner.getRoot();
		// Get the zoom manager
		ZoomManager zoomManager = root.getZoomManager();
		

		// Get the zoom level
		zoomLevel = zoomManager.getZoom();		
		
		// Add the listener
		zoomManager.addZoomListener(this);
		
	}
	/**
	 * Detach the zoom information for this figure
	 */
	private void dettachZoomInformation()
	{
		ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)owner.getRoot();
		// Get the zoom manager
		ZoomManager zoomManager = root.getZoomManager();
	
		// Remove the listener
		zoomManager.removeZoomListener(this);
		
	}
	
	/**
	 * Create an aura
	 */
	private void createAura() {

		Rectangle referenceBounds;
		Rectangle scaledReferenceBounds;
		  
		// Check if the reference figure has been set
		if (referenceFigure instanceof ImageFigure == false)
			return;

		referenceBounds = referenceFigure.getBounds();
		
		// Scale it
		scaledReferenceBounds = new Rectangle(referenceBounds);
		// The bounds are scaled into the handle layer's coordinates, and the copy leaves the host
		// figure's bounds untouched. At zoom 2, (10,20,100,50) becomes (20,40,200,100).
		scaledReferenceBounds.performScale(zoomLevel);
		
		// createAura runs again on every zoom, move and text change, so the old points are cleared
		// before new ones are added.
		removeAllPoints();
		erase();
		// Calculate the size of the tab to be drawn
		int tabHeight = calculateTabHeight();
		// The tab is 10 px wider than the text, and its height is the text height plus 4.
		int tabLength = calculateTabLength();
		
		// Create the label for the overlay
		createLabel(new Point(scaledReferenceBounds.x+10,scaledReferenceBounds.y-tabHeight), tabLength, tabHeight);

		/*
		 * Work out the length of the top to draw ,the side walls to draw and the
		 * bottom of the walls to draw
		 */
		
		int topLength = scaledReferenceBounds.x + scaledReferenceBounds.width + 3;
		int sideHeight = scaledReferenceBounds.y;
		// Okay, so if the aura is narrow then offset the top length as well
		if (scaledReferenceBounds.width <= tabLength + 7) {
			// When the aura is narrow, the top edge is moved out to x+tabLength+10, which is
			// exactly tabL3.x, so it stays past the tab's slope. For width 50 and tabLength 60, 50
			// <= 67 and topLength becomes x+70.
			topLength = scaledReferenceBounds.x + tabLength + 10;

		}

		/*
		 * Create four points which represents the tab, start at the left
		 */
		
		Point tabL1 = new Point(scaledReferenceBounds.x+3, scaledReferenceBounds.y - tabHeight);
		Point tabL2 = new Point(tabL1.x+ tabLength, scaledReferenceBounds.y - tabHeight);
		Point tabL3 = new Point(tabL2.x + 7, scaledReferenceBounds.y - 5);
		Point tabL4 = new Point(scaledReferenceBounds.x - 3, scaledReferenceBounds.y - 5);
		/*
		 * Create the bottom corners of the outer border of the aura, offset
		 * by 3
		 */
		Point sideL1 = new Point(scaledReferenceBounds.x - 3, scaledReferenceBounds.y
				+ scaledReferenceBounds.height + 3);

		Point sideR1 = new Point(scaledReferenceBounds.x + scaledReferenceBounds.width + 3,
		scaledReferenceBounds.y + scaledReferenceBounds.height + 3);
		/*
		 * Create the corners of the inner cut-out, matching the reference
		 * bounds
		 */
		Point top1 = new Point(scaledReferenceBounds.x, scaledReferenceBounds.y);
		Point top2 = new Point(scaledReferenceBounds.x + scaledReferenceBounds.width, scaledReferenceBounds.y);

		Point bottom1 = new Point(scaledReferenceBounds.x + scaledReferenceBounds.width, scaledReferenceBounds.y
				+ scaledReferenceBounds.height);
		Point bottom2 = new Point(scaledReferenceBounds.x, scaledReferenceBounds.y
				+ scaledReferenceBounds.height);

		Point sideR2 = new Point(scaledReferenceBounds.x + scaledReferenceBounds.width + 3, scaledReferenceBounds.y);

		Point topR1 = new Point(topLength, scaledReferenceBounds.y - 5);
		Point topR2 = new Point(topLength, sideHeight);

		// Insert the tab points

		addPoint(tabL4);
		// The outer outline is traced first, with the tab, the right side and the bottom, and it
		// returns to tabL4. The inner rectangle is traced after it and closed at top1, so the fill
		// forms a frame around the host rather than covering it.
		addPoint(tabL1);
		addPoint(tabL2);
		addPoint(tabL3);
		addPoint(topR1);
		addPoint(topR2);
		addPoint(sideR2);
		addPoint(sideR1);
		addPoint(sideL1);
		addPoint(tabL4);
		addPoint(top1);
		addPoint(top2);
		addPoint(bottom1);
		addPoint(bottom2);
		addPoint(top1);

		// Set the fill and color

		setFill(true);
		// The fill color is set after the points because it applies to the rebuilt shape.
		setBackgroundColor(bgColor);
	}
	

	
	/**
	 * Create a label with the aura text at the specified position
	 * 
	 * @param topLeft
	 *            The top left corner of the label
	 * @param width
	 *            The width of the label
	 * @param height
	 *            The height of the label
	 */
	private void createLabel(Point topLeft, int width, int height) {

		Color fgColor;

		// Create the fg colour
		fgColor = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

		// Instance the label if it is null
		if (label == null) {
			// One label is reused across rebuilds and only repositioned and retexted.
			label = new Label();
		}

		// Erase the label and reset the properties
		label.erase();
		label.setLocation(topLeft);
		label.setSize(width, height);
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setForegroundColor(fgColor);
		label.setFocusTraversable(false);
		label.setRequestFocusEnabled(false);
		label.setText(text);

		// Add the label to the figure
		add(label);
	}

	public String getText() {
		if (label != null)
			return label.getText();
		// This returns "" until createAura has built the label, which happens only for an
		// ImageFigure host.
		return "";
	}

	/**
	 * Calculate the length of the tab to be displayed
	 * 
	 * @return The length of the tab
	 */
	private int calculateTabLength() {

		int length;
		Display display;
		GC gc;

		// Get the display and gc to calculate text extents
		display = Display.getDefault();
		// Each GC is disposed right after measuring because it holds a native resource.
		gc = new GC(display);

		// Calculate the length of the tab

		length = (gc.textExtent(this.text).x) + 10;
		gc.dispose();

		return length;
	}

	/**
	 * Calculate the height of the tab
	 * 
	 * @return The height of the tab
	 */
	private int calculateTabHeight() {

		int height;
		Display display;
		GC gc;

		// Get the display and gc to calculate text extents
		display = Display.getDefault();
		gc = new GC(display);

		// Calculate the height of the tab
		height = (gc.textExtent(this.text).y) + 4;
		gc.dispose();

		return height;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.Handle#dispose()
	 */
	public void dispose() {

		// The owner figure is read before owner is nulled; after dispose the figure must not be
		// used again.
		IFigure refFigure = owner.getFigure();

		// Detach the figure
		dettachZoomInformation();

		if (refFigure != null)
			refFigure.removeAncestorListener(this);

		// Nullify the reference
		owner = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.Handle#getAccessibleLocation()
	 */
	public org.eclipse.draw2d.geometry.Point getAccessibleLocation() {
		// There is no accessible location, so the aura is not a keyboard target.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.Handle#getDragTracker()
	 */
	public DragTracker getDragTracker() {
		// Without a drag tracker the aura cannot be dragged like a normal handle.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.draw2d.AncestorListener#ancestorAdded(org.eclipse.draw2d.IFigure)
	 */
	public void ancestorAdded(IFigure ancestor) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.draw2d.AncestorListener#ancestorMoved(org.eclipse.draw2d.IFigure)
	 */
	public void ancestorMoved(IFigure ancestor) {

		// Update the reference figure
		if (ancestor instanceof ImageFigure) {
			// Only an ImageFigure ancestor replaces the reference before the outline is rebuilt at
			// the new position.
			referenceFigure = ancestor;

			// Redraw the aura
			createAura();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.draw2d.AncestorListener#ancestorRemoved(org.eclipse.draw2d.IFigure)
	 */
	public void ancestorRemoved(IFigure ancestor) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.ZoomListener#zoomChanged(double)
	 */
	public void zoomChanged(double zoom) {
		// The zoom is stored before the rebuild because createAura scales by this value.
		zoomLevel=zoom;
		createAura();
	}

	/** Set the text of this aura */
	public void setText(String text)
	{
		// The tab size depends on the text, so the outline is rebuilt. The constructor draws with
		// the initial " ".
		this.text = text;
		createAura();
	}

	
	@Override
	protected void fillShape(Graphics graphics) {
		// Antialiasing smooths the slanted edge of the tab.
		graphics.setAntialias(SWT.ON);
		super.fillShape(graphics);
	}

}
