/*
 * Draws a filled outline around the owning edit part's image figure, with a tab above it that
 * shows the text built from the part's models, coloured by whether the part has an origin, a
 * source, or neither. The constructor reads the model, registers for zoom, attribute and ancestor
 * events, and builds the outline once through createAura. Each later zoom change, image move or
 * attribute change calls createAura again, which rebuilds every point, the label and the tooltip
 * from the current image bounds scaled by the stored zoom. dispose removes the listeners and
 * clears the owner.
 */
package com.soltano.udt.figure;

import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;

import java.util.List;

import org.eclipse.draw2d.AncestorListener;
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
 * The Soltano Aura, an extended figure. The Soltano Aura draws a tab above and a frame around
 * targeted image figures in the Canvas editor. Its colour shows whether a part is local to the
 * document, sources a template, or was brought in with a template.
 * @see Polygon
 * @see Handle
 * @see AncestorListener
 * @see ZoomListener
 * @see AttributeChangeListener
 */
public class AuraFigure
extends Polygon
implements Handle, AncestorListener, ZoomListener, AttributeChangeListener {

    /**
     * The owner's root must be a ScalableFreeformRootEditPart, because both zoom methods cast it;
     * dispose sets this to null.
     */
    private GraphicalEditPart owner;
    private java.lang.Object referenceModel;
    /**
     * Read from the ZoomManager at construction and replaced in zoomChanged; createAura multiplies
     * the image bounds by it.
     */
    private double zoomLevel;
    private Label label = null;
    private IFigure referenceFigure = null;
    /**
     * Tab text built by updateModel; it is empty when the part has no models or getModels fails.
     */
    private String model = null;
    /**
     * Source and origin are read once in the constructor and only for a Part, so attribute changes
     * later do not refresh them.
     */
    private String modelSource = null;
    private String modelOrigin = null;

    private static String localTip = "Green indicates that a part is local to the document";
    private static String sourceTip = "Purple-blue indicates that a part is local to the document but sources a template";
    private static String externalTip = "Orange indicates that a part was brought in with a template";

    /**
     * These colours are shared by every instance and are created with a null device.
     */
    private static Color green = new Color(null,170,255,170);
    private static Color purple = new Color(null,170,170,255);
    private static Color orange = new Color(null,255,170,100);

    /**
     * Creates a new <code>AuraFigure</code> for the specified UIML Data Model element model.
     * @param owner the owning GEF <code>GraphicalEditPart</code>.
     */
    public AuraFigure(final GraphicalEditPart owner) {

        this.owner=owner;
        this.referenceModel = owner.getModel();
        this.attachZoomInformation();

        // This local shadows the field, which is only assigned when the figure is an ImageFigure.
        final IFigure referenceFigure = owner.getFigure();
        //this should check for parts with models and watch for their destruction
        if (referenceModel instanceof UIMLElement) {
            final UIMLElement element=(UIMLElement) referenceModel;
            // Registering here lets attributeChangeOccurred rebuild the tab text whenever the
            // element changes.
            element.addListener(this,false);

        }

        if (referenceModel instanceof Part) {
            final Part part=(Part) referenceModel;
            modelSource=part.getSource();
            modelOrigin=part.getOrigin();
        }

        // Only image figures get an aura; for any other figure the polygon is left without points.
        if (referenceFigure instanceof ImageFigure) {
            referenceFigure.addAncestorListener(this);
            this.referenceFigure=referenceFigure;
            createAura();
        }
        setOutline(false);
        setFocusTraversable(false);
        this.setRequestFocusEnabled(false);

    }

    /**
     * Attaches zoom information to the <code>AuraFigure</code>.
     */
    private void attachZoomInformation() {
        // Throws ClassCastException if the root is not a ScalableFreeformRootEditPart.
        final ScalableFreeformRootEditPart editpart=(ScalableFreeformRootEditPart)owner.getRoot();
        final ZoomManager zoomManager=editpart.getZoomManager();
        zoomLevel=zoomManager.getZoom();
        zoomManager.addZoomListener(this);
    }

    /**
     * Dettaches zoom information from the <code>AuraFigure</code>.
     */
    private void dettachZoomInformation() {
        final ScalableFreeformRootEditPart editpart=(ScalableFreeformRootEditPart)owner.getRoot();
        final ZoomManager zoomManager=editpart.getZoomManager();
        zoomManager.removeZoomListener(this);
    }

    /**
     * Rebuilds the aura outline, label and tooltip around the reference figure.
     */
    private void createAura() {

        if (referenceFigure instanceof ImageFigure) {

            final Rectangle boundsReference=referenceFigure.getBounds();
            final Rectangle bounds=new Rectangle(boundsReference);
            // For example, bounds (10,20,100,50) at zoom 2 become (20,40,200,100).
            bounds.performScale(zoomLevel);

            // Clearing the old points first keeps repeated rebuilds from appending to the previous
            // outline.
            removeAllPoints();
            erase();

            // updateModel must run first, since both the tab length and the label text read the
            // model field.
            updateModel();
            final int length=calculateTabLength();

            // The label sits 18 pixels above the image's top edge and 10 pixels in from its left
            // edge.
            final Point labelStart=new Point(bounds.x+10,bounds.y-18);
            this.createLabel(labelStart,length);


            int x=bounds.x+bounds.width+3;
            int y=bounds.y;

            // For a narrow image the right margin is pushed past the tab's slope; for example with
            // x 20, width 50 and length 60, 50 is at most 67, so x becomes 90 rather than 73.
            if (bounds.width<=length+7) {
                x=bounds.x+length+10;
            }

            // The tab's top edge is 19 pixels above the image, and its right side slopes down 14
            // pixels over 7 to join the frame.
            final Point tabLeft=     new Point(bounds.x+3,bounds.y-19);
            final Point tabRight=    new Point(tabLeft.x+length,bounds.y-19);
            final Point tabJoint=    new Point(tabRight.x+7,bounds.y-5);

            final Point topLeft=     new Point(bounds.x-3,bounds.y-5);
            final Point btmLeft=     new Point(bounds.x-3,bounds.y+bounds.height+3);
            final Point btmRight=    new Point(bounds.x+bounds.width+3,bounds.y+bounds.height+3);

            final Point inTopLeft=   new Point(bounds.x,bounds.y);
            final Point inTopRight=  new Point(bounds.x+bounds.width,bounds.y);
            final Point inBtmRight=  new Point(bounds.x+bounds.width,bounds.y+bounds.height);
            final Point inBtmLeft=   new Point(bounds.x,bounds.y+bounds.height);

            final Point topMargin=   new Point(x,bounds.y-5);
            final Point btmMargin=   new Point(x,y);
            final Point marginJoint= new Point(bounds.x+bounds.width+3,bounds.y);

            // The outer path runs from the top-left corner over the tab, across the right margin,
            // down the right side, along the bottom and back to the start.
            this.addPoint(topLeft);
            this.addPoint(tabLeft);
            this.addPoint(tabRight);
            this.addPoint(tabJoint);
            this.addPoint(topMargin);
            this.addPoint(btmMargin);
            this.addPoint(marginJoint);
            this.addPoint(btmRight);
            this.addPoint(btmLeft);
            this.addPoint(topLeft);

            // The second loop traces the image's own rectangle, so the outline forms a frame
            // around the image rather than covering it.
            this.addPoint(inTopLeft);
            this.addPoint(inTopRight);
            this.addPoint(inBtmRight);
            this.addPoint(inBtmLeft);
            this.addPoint(inTopLeft);

            this.setFill(true);

            // Origin takes precedence over source, and a part with neither is shown as local.
            if (modelOrigin!=null&&!modelOrigin.equals("")) {
                setBackgroundColor(orange);
                setToolTip(new Label(externalTip+"\n- "+modelOrigin));
            } else if (modelSource!=null&&!modelSource.equals("")) {
                setBackgroundColor(purple);
                setToolTip(new Label(sourceTip+"\n- "+modelSource));
            } else {
                setBackgroundColor(green);
                setToolTip(new Label(localTip));
            }

        }

    }

    /**
     * Creates or updates the tab label of the aura.
     * @param location the <code>Point</code> coordinates of the label to create.
     * @param length the <code>int</code> length of the label to create.
     */
    private void createLabel(final Point location, final int length) {
        final Color black = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

        // One label is kept and reused across rebuilds, and only its position, size and text
        // change.
        if (label==null) {
            label = new Label();
        }
        label.erase();
        label.setLocation(location);
        label.setSize(length,15);
        label.setLabelAlignment(PositionConstants.LEFT);
        label.setForegroundColor(black);
        label.setFocusTraversable(false);
        label.setRequestFocusEnabled(false);
        label.setText(model);
        this.add(label);
    }

    /**
     * Updates the <code>String</code> representation of the <code>AuraFigure</code> model title.
     */
    private void updateModel() {

        // Each model adds its text followed by ", ", and the last comma is cut off at the end.
        final StringBuffer title = new StringBuffer("");

        if (referenceModel instanceof Part) {

            final Part part=(Part) referenceModel;
            List<Node> models;

            try {
                models = part.getModels();
            } catch (final ModelException e) {
                model = "";
                return;
            }

            for (final Node node : models) {
                // A "class" node contributes the aliases of its parts joined by "/"; for example,
                // aliases Main and Login give "Main/Login".
                if (node.getType().equals("class")) {
                    final StringBuffer buff = new StringBuffer("");
                    final List<Part> intf = node.getParts();
                    for (final Part screen : intf) {
                        buff.append(screen.getAlias());
                        buff.append("/");
                    }
                    // This drops the trailing slash; a class node with no parts adds nothing but
                    // still gets its ", ".
                    final int slash = buff.lastIndexOf("/");
                    if (slash >= 0) {
                        title.append(buff.substring(0, slash));
                    }
                } else {
                    title.append(node.getLabelText());
                }
                title.append(", ");
            }

        }

        // For example, "Main/Login, Label, " becomes "Main/Login, Label"; with no models at all
        // the text is empty.
        final int comma = title.lastIndexOf(",");
        model = comma >= 0 ? title.substring(0,comma) : "";

    }

    /**
     * Gets the text of the <code>Label</code> for this <code>AuraFigure</code>.
     * @return the <code>String</code> representation of the text.
     */
    public String getText() {
        if (label!=null) {
            return label.getText();
        } else {
            return "";
        }
    }

    /**
     * Gets the length of the <code>Label</code> for this <code>AuraFigure</code>.
     * Styled to fit nicely in between the <code>AuraFigure</code> edges.
     * @return the <code>int</code> representation of the text length.
     * @see Label
     */
    private int calculateTabLength() {
        final Display display=Display.getDefault();
        // The text is measured with the default display's GC, which is disposed right after to
        // free its native handle.
        final GC gc = new GC (display);
        final org.eclipse.swt.graphics.Point size=gc.textExtent(model);
        gc.dispose();
        // Ten pixels of padding are added, so text 50 pixels wide gives a tab length of 60.
        final int length = size.x+10;
        return length;
    }

    /**
     * @see Handle
     */
    public void dispose() {
        // The owner is cleared last, because the zoom detach and the figure lookup both go through
        // it.
        final IFigure referenceFigure = owner.getFigure();
        dettachZoomInformation();

        if (referenceModel instanceof UIMLElement) {
            final UIMLElement element = (UIMLElement) referenceModel;
            element.removeListener(this);
        }

        if (referenceFigure!=null) {
            referenceFigure.removeAncestorListener(this);
        }
        owner=null;
    }

    /**
     * @see Handle
     */
    public Point getAccessibleLocation() {
        // No accessible location is offered for this handle.
        return null;
    }

    /**
     * @see Handle
     */
    public DragTracker getDragTracker() {
        // Returning no drag tracker gives the aura no dragging behaviour of its own.
        return null;
    }

    /**
     * @see AncestorListener
     */
    public void ancestorAdded(final IFigure ancestor) {
    }

    /**
     * @see AncestorListener
     */
    public void ancestorMoved(final IFigure ancestor) {
        // Only a moved ImageFigure ancestor replaces the reference figure and triggers a rebuild;
        // moves of other ancestors are ignored.
        if (ancestor instanceof ImageFigure) {
            referenceFigure = ancestor;
            createAura();
        }
    }

    /**
     * @see AncestorListener
     */
    public void ancestorRemoved(final IFigure ancestor) {
    }

    /**
     * @see ZoomListener
     */
    public void zoomChanged(final double zoom) {
        // The new zoom is stored before the rebuild, because createAura scales by this field.
        zoomLevel = zoom;
        createAura();
    }

    /**
     * @see AttributeChangeListener
     */
    public void attributeChangeOccurred(final AttributeChangeEvent event) {
        // Any attribute change rebuilds the whole aura, re-reading the models for the tab text.
        createAura();
    }


}
