/*
 * Offers six buttons for the horizontal (left, centre, right) and vertical (top, centre, bottom)
 * alignment held in an AlignmentModel. A click sets the clicked axis on the stored model object
 * itself, but only when the value differs, and handleValueChanged then stores and fires that same
 * object. setValue is the way in from outside: it stores the model and, when the item is active,
 * disables the button for each axis's current alignment. Clicks don't change which buttons are
 * enabled; only the next setValue does.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.content.propertybar.model.AlignmentModel;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TextAlignmentItem extends PropertyBarItem<AlignmentModel>
{
    /**
     * Shared with the caller: clicks modify it in place, and it stays null until setValue or
     * handleValueChanged assigns it.
     */
    private AlignmentModel model = null;
    private PropertyBarButton buttonBottom = null;
    private PropertyBarButton buttonVCenter = null;
    private PropertyBarButton buttonTop = null;
    private PropertyBarButton buttonLeft = null;
    private PropertyBarButton buttonHCenter = null;
    private PropertyBarButton buttonRight = null;
    
    protected void createControl(Composite parent)
    {
        // Three equal columns. The order of the three calls below fills the grid row by row:
        // horizontal buttons in row 1, the separator in row 2 and vertical buttons in row 3.
        parent.setLayout(new GridLayout(3, true));
        createHorizontalAlignment(parent);
        createSeparator(parent);
        createVerticalAlignment(parent);
    }

    private void createHorizontalAlignment(Composite parent)
    {
        // Main Buttons
        buttonLeft = new PropertyBarButton(parent, SWT.NONE);
        buttonHCenter = new PropertyBarButton(parent, SWT.NONE);
        buttonRight = new PropertyBarButton(parent, SWT.NONE);
        
        // Initialize
        initializeButton(parent, buttonLeft, "IMG_ALIGN_LEFT", AlignmentModel.Alignment.LEFT);
        initializeButton(parent, buttonHCenter, "IMG_ALIGN_HCENTER", AlignmentModel.Alignment.H_CENTER);
        initializeButton(parent, buttonRight, "IMG_ALIGN_RIGHT", AlignmentModel.Alignment.RIGHT);
    }
    
    private void createVerticalAlignment(Composite parent)
    {
        // Main Buttons
        buttonTop = new PropertyBarButton(parent, SWT.NONE);
        buttonVCenter = new PropertyBarButton(parent, SWT.NONE);
        buttonBottom = new PropertyBarButton(parent, SWT.NONE);
        
        // Initialize
        initializeButton(parent, buttonTop, "IMG_ALIGN_TOP", AlignmentModel.Alignment.TOP);
        initializeButton(parent, buttonVCenter, "IMG_ALIGN_VCENTER", AlignmentModel.Alignment.V_CENTER);
        initializeButton(parent, buttonBottom, "IMG_ALIGN_BOTTOM", AlignmentModel.Alignment.BOTTOM);
    }
    
    private void createSeparator(Composite parent)
    {
        // Spans all three columns so it sits alone on the middle row, with a 1 pixel height hint.
        Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        gd.horizontalSpan = 3;
        gd.heightHint = 1;
        label.setLayoutData(gd);
    }
    
    private void initializeButton(Composite parent, final PropertyBarButton button, String imagePath, final AlignmentModel.Alignment type)
    {
        // Each button gets its image as background, a full border and a mouseDown handler bound to
        // the alignment it stands for. The handler reads model when it runs, so it uses whatever
        // model setValue installed later.
        Image image = GenericPaletteImages.getImage(imagePath);
        final AlignmentModel.Alignment buttonAlignment = type;
        button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        button.setBackgroundImage(image);
        button.setBorder(PropertyBarButton.BORDER_ALL);
        button.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                AlignmentModel.Alignment modelAlignment = null;
                if (model == null)
                    return;
                
                // Which composite?
                Boolean isHorizontal = true;
                // The button's own alignment decides the axis: the first three values are
                // horizontal and the next three vertical, and isHorizontal stays true only for the
                // horizontal set.
                if (buttonAlignment == AlignmentModel.Alignment.LEFT || buttonAlignment == AlignmentModel.Alignment.H_CENTER || buttonAlignment == AlignmentModel.Alignment.RIGHT)
                {
                    // model is null until setValue or handleValueChanged runs.
                    // Any click before then is ignored above.
                    modelAlignment = model.getHorizontal();
                }
                
                if (buttonAlignment == AlignmentModel.Alignment.TOP || buttonAlignment == AlignmentModel.Alignment.V_CENTER || buttonAlignment == AlignmentModel.Alignment.BOTTOM)
                {
                    modelAlignment = model.getVertical();
                    isHorizontal = false;
                }
                
                // Update only when the alignment is unset or changes
                if (modelAlignment == null || !modelAlignment.equals(buttonAlignment))
                {
                    // Only the clicked axis is written. For example, clicking TOP on a model with
                    // horizontal LEFT and vertical BOTTOM keeps LEFT and sets vertical to TOP.
                    if (isHorizontal != false)
                        model.setHorizontal(buttonAlignment);
                    else
                        model.setVertical(buttonAlignment);
                    
                    // The same model object is fired, not a copy.
                    handleValueChanged(model);
                }
            }
        });
    }
    
    protected void handleValueChanged(AlignmentModel value)
    {
        model = value;
        fireValueChanged(value);
    }

    @Override
    public void setValue(AlignmentModel value)
    {
        // Enable all buttons
        buttonLeft.setEnabled(true);
        buttonHCenter.setEnabled(true);
        buttonRight.setEnabled(true);
        
        buttonTop.setEnabled(true);
        buttonVCenter.setEnabled(true);
        buttonBottom.setEnabled(true);
        
        // The model is stored before the active check, so an inactive item still keeps it and its
        // buttons still act on clicks.
        model = value;
        
        if (!isActive())
            return;
        
        
        // Example: horizontal RIGHT with vertical null disables only buttonRight. Any alignment
        // not listed in a switch goes to the default branch and disables nothing.
        AlignmentModel.Alignment horizontal = model.getHorizontal();
        AlignmentModel.Alignment vertical = model.getVertical();
        
        if (horizontal != null)
        {
            switch (horizontal)
            {
                case LEFT:
                    buttonLeft.setEnabled(false);
                    break;
                case RIGHT:
                    buttonRight.setEnabled(false);
                    break;
                case H_CENTER:
                    buttonHCenter.setEnabled(false);
                    break;
                default:
                    break;
            }

        }
        
        if (vertical != null)
        {
            switch (vertical)
            {
                case V_CENTER:
                    buttonVCenter.setEnabled(false);
                    break;
                case TOP:
                    buttonTop.setEnabled(false);
                    break;
                case BOTTOM:
                    buttonBottom.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }
}
