/*
 * Edits a text value through a one-line field with a Clear button below it. The field's Enter and
 * focus-lost listeners call handleTextEvent, which compares the field with the cached string value
 * and fires a new StringBuffer only when they differ. setValue writes incoming text into the field
 * only when it differs from that cache. handleValueChanged updates the cache before firing, so
 * when the item's own value comes back through setValue, the field is left alone.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextItem extends PropertyBarItem<StringBuffer>
{
    final private static String TEXT_CLEAR = "Clear";
    private Text text;
    /**
     * The last committed or received text, or null when there is none. Changes are measured
     * against this cache, not against the field.
     */
    private String value;
    private KeyListener enterListener = new KeyListener()
    {
        @Override
        public void keyReleased(KeyEvent e)
        {
            // Compares the typed character, so releasing Enter commits; losing focus commits as
            // well.
            if (e.character == SWT.CR)
                handleTextEvent(e);
        }
        
        @Override
        public void keyPressed(KeyEvent e)
        {
        }
    };
    private FocusListener focusListener = new FocusListener()
    {
        @Override
        public void focusLost(FocusEvent e)
        {
            handleTextEvent(e);
        }
        
        @Override
        public void focusGained(FocusEvent e)
        {

        }
    };
    private MouseListener clearListener = new MouseListener()
    {
        @Override
        public void mouseUp(MouseEvent e)
        {
            // Only focuses and empties the field. Nothing is fired until the field's own Enter or
            // focus-lost handling sees the empty text.
            text.setFocus();
            text.setText("");
        }
        
        @Override
        public void mouseDown(MouseEvent e)
        {
        }
        
        @Override
        public void mouseDoubleClick(MouseEvent e)
        {
        }
    };

    protected void createControl(Composite parent)
    {
        GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 1;
        mainLayout.horizontalSpacing = 0;
        mainLayout.verticalSpacing = 0;
        mainLayout.marginLeft = 5;
        mainLayout.marginRight = 5;
        mainLayout.marginTop = 5;
        mainLayout.marginBottom = 5;
        mainLayout.marginHeight = 0;
        mainLayout.marginWidth = 0;
        mainLayout.makeColumnsEqualWidth = false;

        GridLayout gl_cmpEnum = new GridLayout();
        gl_cmpEnum.numColumns = 1;
        gl_cmpEnum.marginHeight = 7;
        
        GridData verticalIconGD = new GridData();
        verticalIconGD.grabExcessVerticalSpace = true;
        verticalIconGD.verticalAlignment = SWT.FILL;
        
        GridData enumGD = new GridData();
        enumGD.grabExcessHorizontalSpace = true;
        enumGD.horizontalAlignment = SWT.FILL;
        
        GridData textGD = new GridData();
        textGD.grabExcessHorizontalSpace = true;
        textGD.horizontalAlignment = SWT.FILL;

        // A one-column white panel with the text field on top and the Clear button below, both
        // filling the width.
        Composite compostieButtonText = new Composite(parent, SWT.NONE);
        compostieButtonText.setBackground(ColorConstants.white);
        compostieButtonText.setLayout(gl_cmpEnum);

        parent.setLayout(mainLayout);

        text = new Text(compostieButtonText, SWT.BORDER);
        text.setLayoutData(textGD);
        text.addKeyListener(enterListener);
        text.addFocusListener(focusListener);
        
        PropertyBarButton button = new PropertyBarButton(compostieButtonText, 8);
        button.setRounded(true);
        button.setText(TEXT_CLEAR);
        button.setBackground(ColorConstants.lightGray);
        button.setLayoutData(enumGD);
        button.setAlignment(PropertyBarButton.CENTER);
        button.addMouseListener(clearListener);
    }

    @Override
    public void setValue(StringBuffer value)
    {
        // A null buffer clears both field and cache. Otherwise the field is rewritten only when
        // the string differs from the cache: with cache "abc", an incoming "abc" leaves any
        // unsaved typing in the field untouched, while "abd" replaces it.
        if (value != null)
        {
            String valueString = value.toString();
            if (valueString != null && this.value == null)
            {
                this.value = valueString;
                this.text.setText(valueString);
            }
            else if (valueString != null && !this.value.equals(valueString))
            {
                this.value = valueString;
                this.text.setText(valueString);
            }
            else if (valueString == null)
            {
                this.value = null;
                this.text.setText("");
            }
        }
        else
        {
            this.value = null;
            this.text.setText("");
        }
    }
    
    private void handleTextEvent(TypedEvent e)
    {
        // Fires an empty buffer when the field was emptied and the cache held text, and a buffer
        // of the field's text when the two differ. An empty field with a null cache fires nothing.
        // Example: cache "abc" and field "abx" fires "abx".
        String currentText = text.getText();
        if (currentText.equals("") && value != null)
            handleValueChanged(new StringBuffer());
        
        else if (value == null && !currentText.equals("") || value != null && !value.equals(currentText))
            handleValueChanged(new StringBuffer(currentText));
    }
    
    protected void handleValueChanged(StringBuffer value)
    {
        // The cache is set before firing, so a setValue that brings back the same string keeps the
        // field as it is.
        this.value = value.toString();
        fireValueChanged(value);
    }
}
