package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows one cursor image at a time, with an arrow on each side to cycle through them. Each step
 * fires the key of the cursor shown as the g:cursor value; setValue shows the cursor of a key.
 */
public class CursorItem extends PropertyBarItem<Object> {

    /** Cursor images that can be cycled through. */
    protected List<Image> images;
    
    /** Index of the image currently shown. */
    protected int activeImage;
    
    private Canvas cursorCanvas;

    /** The values fired, the image keys in the order of the default images. */
    private static final String[] CURSORS = { "IMG_CURSOR_NORMAL", "IMG_CURSOR_ALTERNATE",
            "IMG_CURSOR_UNAVAILABLE", "IMG_CURSOR_TEXT", "IMG_CURSOR_LINK", "IMG_CURSOR_MOVE",
            "IMG_CURSOR_DIAG_RESIZE1", "IMG_CURSOR_HORZ_RESIZE", "IMG_CURSOR_DIAG_RESIZE2",
            "IMG_CURSOR_VERT_RESIZE", "IMG_CURSOR_HELP", "IMG_CURSOR_PRECISION", "IMG_CURSOR_HANDWRITING" };
	
	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#createControl(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControl(Composite parent) {
		// Create the layout for this item (composite).
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginLeft = 5;
        gridLayout.marginRight = 5;
        gridLayout.marginTop = 5;
        gridLayout.marginBottom = 5;
		// The overall margins are zero, so only the 5-pixel per-side margins above apply.
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = false;
		parent.setLayout(gridLayout);
		
		// Create the layout data for the left arrow button.
		GridData arrowGridData = new GridData(SWT.LEFT, SWT.CENTER, false, true);
		arrowGridData.widthHint = 15;
		arrowGridData.heightHint = 15;
		
		// Create the layout data for the canvas.
		GridData canvasGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		// Create the layout data for the right arrow button.
		GridData rightArrowGridData = new GridData(SWT.RIGHT, SWT.CENTER, false, true);
		rightArrowGridData.widthHint = 15;
		rightArrowGridData.heightHint = 15;
		
		PropertyBarButton arrowButton;
		
		// Create the images.
		if(images == null) {
            // The images may already be set, since the fields are protected. The index is reset
            // only when the list is created here.
            images = new LinkedList<Image>();
            activeImage = 0;
        }
		
		// The default cursors are added only when the list is empty, so a prefilled list is kept
		// as it is.
		if(images.isEmpty()) {
		    images.add(GenericPaletteImages.getImage("IMG_CURSOR_NORMAL"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_ALTERNATE"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_UNAVAILABLE"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_TEXT"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_LINK"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_MOVE"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_DIAG_RESIZE1"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_HORZ_RESIZE"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_DIAG_RESIZE2"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_VERT_RESIZE"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_HELP"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_PRECISION"));
            images.add(GenericPaletteImages.getImage("IMG_CURSOR_HANDWRITING"));
		}			
		
		// Create the arrow button - section: left.
		arrowButton = new PropertyBarButton(parent, SWT.NONE);
        // The controls are created as left arrow, canvas, right arrow. With three columns, that
        // creation order is also their order on screen.
        arrowButton.setLayoutData(arrowGridData);
        arrowButton.setArrowVisible(true);
        arrowButton.setArrowStyle(128, PropertyBarButton.CENTER);
        arrowButton.setRounded(true);
        arrowButton.setParentBackground(ColorConstants.white);
        arrowButton.setBackground(ColorConstants.white);
        
        // Listens the left click.
        arrowButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Button 1 is the left mouse button; other buttons are ignored on the arrows.
                if(e.button == 1) {
                    // Determine the new active image.
                    if(activeImage == 0) {
                        // Steps back with wrap-around: from 0 it goes to the last index, which is
                        // 12 with the thirteen default images.
                        activeImage = images.size() - 1;
                    } else {
                        activeImage--;
                    }
                    // redraw only schedules a repaint; the paint listener reads activeImage when
                    // it runs.
                    cursorCanvas.redraw();
                    handleValueChanged(CURSORS[activeImage]);
                }
            }
        });
        
        
        // Create the canvas.
        cursorCanvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
        cursorCanvas.setBackground(ColorConstants.white);
        cursorCanvas.setLayoutData(canvasGridData);
        cursorCanvas.addPaintListener(new PaintListener() {            
            public void paintControl(PaintEvent e) {
                // Get the source component.
                Canvas source = (Canvas) e.getSource();
                
                // Get the image.
                Image image = images.get(activeImage);
                
                // Find the canvas bounds.
                Rectangle canvasBounds = source.getBounds();
                // Centering uses integer halves. A 60x40 canvas and a 16x16 image give (30-8,
                // 20-8) = (22, 12). Only the width and height of the canvas bounds are used.
                Rectangle imageBounds = image.getBounds();
                
                // Draw the image centered in the canvas.
                e.gc.drawImage(image, canvasBounds.width / 2 - imageBounds.width / 2, canvasBounds.height / 2 - imageBounds.height / 2);
            }
        });
        cursorCanvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Left click.
                if(e.button == 1) {                    
                    // A left click steps forward and wraps from the last image back to 0; a right
                    // click (button 3) steps back.
                    if(activeImage + 1 == images.size()) {
                        activeImage = 0;
                    } else {
                        activeImage++;
                    }
                    cursorCanvas.redraw();
                    handleValueChanged(CURSORS[activeImage]);
                } else
                // Right click.
                if(e.button == 3) {
                    // Determine the new active image.
                    if(activeImage == 0) {
                        activeImage = images.size() - 1;
                    } else {
                        activeImage--;
                    }
                    cursorCanvas.redraw();
                    handleValueChanged(CURSORS[activeImage]);
                }
            }
        });
        
        // Create the arrow button - section: right.
        arrowButton = new PropertyBarButton(parent, SWT.NONE);
        arrowButton.setLayoutData(rightArrowGridData);
        arrowButton.setArrowVisible(true);
        arrowButton.setArrowStyle(256, PropertyBarButton.CENTER);
        arrowButton.setRounded(true);
        arrowButton.setParentBackground(ColorConstants.white);
        arrowButton.setBackground(ColorConstants.white);
        
        // Listens the left click.
        arrowButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Forward step, the same as a left click on the canvas.
                if(e.button == 1) {
                    // Determine the new active image.
                    if(activeImage + 1 == images.size()) {
                        activeImage = 0;
                    } else {
                        activeImage++;
                    }
                    cursorCanvas.redraw();
                    handleValueChanged(CURSORS[activeImage]);
                }
            }
        });
	}

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#handleValueChanged(java.lang.Object)
	 */
	protected void handleValueChanged(Object object) {
		fireValueChanged(object);
	}
	
	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#setValue(java.lang.Object)
	 */
	public void setValue(Object object) {
		// An unknown or unset cursor, or an inactive item, shows the normal cursor.
		activeImage = isActive() ? Math.max(0, Arrays.asList(CURSORS).indexOf(object)) : 0;
		cursorCanvas.redraw();
	}

}
