/*
 * Shows a draw2d Dimension as editable width and height text fields and turns edits back into a
 * Dimension. Pressing Enter in either field, or leaving it, calls updateSize. updateSize parses
 * both fields and hands a new Dimension to handleValueChanged, which rewrites both fields and
 * fires the change. setValue goes the other way: it shows the incoming size or a "--" placeholder
 * and resizes the fields and the whole control to fit.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SizeItem extends PropertyBarItem<org.eclipse.draw2d.geometry.Dimension>
{
    /**
     * Both fields are created in createControl, and setValue and updateSize read them, so
     * createControl has to run first.
     */
    private Text widthText, heightText;
    private static final String NO_DATA = "--";
    private static final String WIDTH_COORDINATE = "width:";
    private static final String HEIGHT_COORDINATE = "height:";
    
    /**
     * Builds a Dimension only when both fields parse as ints. For width "120" and height "--", the
     * second parse throws and nothing is fired; both fields keep what the user typed.
     */
    private void updateSize()
    {
		int width;
		int height;
		try
		{
			width = Integer.parseInt(widthText.getText());
			height = Integer.parseInt(heightText.getText());
		}
		catch (NumberFormatException e)
		{
			// Not a number, e.g. the "--" placeholder
			return;
		}
		
		Dimension val = new Dimension(width, height);
		
		// This runs even when the numbers match the last value, so every Enter or focus loss with
		// two valid fields fires again. The rewrite also normalises the text, so "007" comes back
		// as "7".
		handleValueChanged(val);
    }

    protected void createControl(Composite parent)
    {
        FocusListener focusListener = new FocusAdapter()
        {
            public void focusLost(FocusEvent event)
            {
            	updateSize();
            }
        };
        KeyListener keyListener = new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                // Checks the key code of the released key, so only Enter commits; other keys just
                // edit the text.
                if (event.keyCode == SWT.CR)
                {
                	updateSize();
                }
            }
        };
        
        // Main Layer
        GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 4;
        mainLayout.horizontalSpacing = 0;
        mainLayout.verticalSpacing = 0;
        mainLayout.marginLeft = 5;
        mainLayout.marginRight = 5;
        mainLayout.marginTop = 5;
        mainLayout.marginBottom = 5;
        mainLayout.marginHeight = 0;
        mainLayout.marginWidth = 0;
        mainLayout.makeColumnsEqualWidth = false;
        parent.setLayout(mainLayout);
        
        // Coordinates composite layout data
        GridData iconGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        iconGD.verticalSpan = 3;
        
        // Coordinates
        GridLayout coordinatesLayout = new GridLayout(2, false);
        coordinatesLayout.marginLeft = 5;
        coordinatesLayout.marginRight = 0;
        coordinatesLayout.marginTop = 0;
        coordinatesLayout.marginBottom = 0;
        coordinatesLayout.verticalSpacing = 2;
        
        // Each Text gets its own GridData instance because SWT layout data is not shared between
        // controls; the two instances are set up the same way.
        GridData heightDataGD = new GridData(SWT.FILL, SWT.CENTER, true, true);
        heightDataGD.minimumHeight = 10;
        GridData widthDataGD = new GridData(SWT.FILL, SWT.CENTER, true, true);
        widthDataGD.minimumHeight = 10;
        
        Composite coordinatesSubControl = new Composite(parent, SWT.NONE);
        coordinatesSubControl.setLayoutData(iconGD);
        coordinatesSubControl.setLayout(coordinatesLayout);
        coordinatesSubControl.setBackground(ColorConstants.white);
        
        // Width
        Label xCoordinate = new Label(coordinatesSubControl, SWT.NONE);
        xCoordinate.setText(WIDTH_COORDINATE);
        xCoordinate.setBackground(ColorConstants.white);
        
        widthText = new Text(coordinatesSubControl, SWT.BORDER);
        widthText.setLayoutData(heightDataGD);
        widthText.addFocusListener(focusListener);
        widthText.addKeyListener(keyListener);
        
        // Height
        Label yCoordinate = new Label(coordinatesSubControl, SWT.NONE);
        yCoordinate.setText(HEIGHT_COORDINATE);
        yCoordinate.setBackground(ColorConstants.white);
        
        heightText = new Text(coordinatesSubControl, SWT.BORDER);
        heightText.setLayoutData(widthDataGD);
        heightText.addFocusListener(focusListener);
        heightText.addKeyListener(keyListener);
    }
    
    /**
     * Writes the numbers back in canonical form before notifying listeners, so the fields and the
     * fired value agree.
     */
    protected void handleValueChanged(Dimension value)
    {
        widthText.setText(Integer.toString(value.width));
        heightText.setText(Integer.toString(value.height));
        fireValueChanged(value);
    }
    
	@Override
	public void setValue(org.eclipse.draw2d.geometry.Dimension value)
	{
	    // Stops updates that arrive after the fields are disposed, because setText on a disposed
	    // widget throws.
	    if (widthText.isDisposed() || heightText.isDisposed())
	        return;
	    
		// The placeholder is written first, so an inactive item or a null value leaves "--" in
		// both fields.
		widthText.setText(NO_DATA);
		heightText.setText(NO_DATA);
		
		if (isActive() && value != null)
		{
			widthText.setText(value.width + "");
			heightText.setText(value.height + "");
		}
		
		// Each field is resized to its preferred size so that a longer number, such as "12345"
		// after "--", is not clipped. The control is then resized to its own preferred size to
		// make room.
		widthText.setSize(widthText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		heightText.setSize(heightText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Control control = getControl();
		control.setSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}
