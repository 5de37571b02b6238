package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;

import java.awt.GraphicsEnvironment;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo of installed font families, with a canvas above it that draws a sample in the selected
 * family. Each instance holds its own canvas and combo, created by its createControl call.
 */
public class FontFamilyItem extends PropertyBarItem<String> {
	
	/** Canvas showing a sample of the selected font. */
	private Canvas fontCanvas = null;
	
    /** Combo listing the available font families. */
    private Combo combo = null;
    
    /** Name of the font family currently shown. */
    private String selectedFont = "";
	
	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#createControl(org.eclipse.swt.widgets.Composite)
	 */
	protected void createControl(Composite parent) {
		// Create the layout for this item (composite).
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		gridLayout.marginTop = 5;
		gridLayout.marginBottom = 5;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = true;
		parent.setLayout(gridLayout);
		
		// Create the layout data for each fonts.
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);		
		
		// Create the canvas.
		fontCanvas= new Canvas(parent, SWT.DOUBLE_BUFFERED);
		fontCanvas.setBackground(ColorConstants.white);
		fontCanvas.setLayoutData(gridData);
		fontCanvas.addPaintListener(new PaintListener() {
		    public void paintControl(PaintEvent e) {
		    	// Get the source component.
		    	Canvas source = (Canvas) e.getSource();
		    	
		    	// Find the canvas bounds.
				Rectangle canvasBounds = source.getBounds();
				
				e.gc.setAntialias(SWT.ON);
				e.gc.setTextAntialias(SWT.ON);
				// The filled rectangle stops 4 pixels short of the bottom and uses 10-pixel corner
				// arcs.
				e.gc.setBackground(ColorConstants.white);
				
				// Draw a rounded rectangle.
				e.gc.fillRoundRectangle(0, 0, canvasBounds.width - 1, canvasBounds.height - 4, 10, 10);
				
				
				// Draw a sample text.
				if(selectedFont != null && !selectedFont.equals("")) {				
					// A new 10-point font is made for each paint and disposed at its end, so no
					// font outlives the paint.
					Font font = new Font(null, selectedFont, 10, SWT.NORMAL);
					e.gc.setFont(font);
					
					Point textSize = e.gc.textExtent("Sample Text");
					
					e.gc.drawString("Sample Text", canvasBounds.width / 2 - textSize.x / 2, canvasBounds.height / 2 - textSize.y / 2, true);
					
					font.dispose();
				}
				
		    }
		});
		
		// Create the combo.
		combo = new Combo(parent, SWT.DOUBLE_BUFFERED);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		combo.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		        Combo source = (Combo) e.getSource();
		        // This only fires the change; the sample redraws when setValue is called.
		        handleValueChanged(source.getText());
		    }
		    
		});
		
		// Get the list of available fonts.
		final String[] availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		// Family names come from the AWT local graphics environment, in the order it returns them.
		for(int i = 0; i < availableFonts.length; i++) {
			final String font = availableFonts[i];
			combo.add(font);
		}
	}

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#handleValueChanged(java.lang.Object)
	 */
	protected void handleValueChanged(String value) {
		// Fire the change event.
		fireValueChanged(value);
	}

	/**
	 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItem#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(String value) {
		// Calls that arrive after the widgets are disposed do nothing.
		if(combo.isDisposed()) {
			return;
		}
		
		// While the item is inactive, the combo is blanked whatever the value; a null value counts
		// as empty.
		if(!isActive()) {
			combo.clearSelection();
			combo.setText("");
		} else {
			String selection = value;
			if(selection == null) {
				selection = "";
			}
			combo.setText(selection);

		}
		
		// The sample follows the combo's text, so an empty text draws no sample.
		selectedFont = combo.getText();
		
		fontCanvas.redraw();
	}
}
