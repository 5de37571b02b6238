/*
 * Converts the g:padding property of the model Part to draw2d Insets and back, using the shared
 * ValueTranslator for the string conversion in both directions. A missing property reads as zero
 * insets. Writing goes through a single SetPropertyCommand passed to the inherited execute.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.draw2d.geometry.Insets;

public class TextPaddingTranslator extends ContentTranslator<Insets, Part> {

    public static final String PROPERTY_PADDING = "g:padding";

    @Override
    public Insets getData() {
        Insets padding = null;
        Part part = getModel();
        try {
            Property paddingProperty = part.getProperty(PROPERTY_PADDING);
            if (paddingProperty != null) {
                Object paddingValueObject = paddingProperty.getValue();
                padding = (Insets) ValueTranslator.getInstance().translate(paddingValueObject,
                        Insets.class);
            } else {
                padding = new Insets(0, 0, 0, 0);
            }

        } catch (ModelException e) {
            e.printStackTrace();
        }

        return padding;
    }

    @Override
    public void setData(Insets data) {
        ValueTranslator vt = ValueTranslator.getInstance();
        Part part = getModel();
        String paddingValue = null;

        if (data != null) {
            paddingValue = (String) vt.translate(data, String.class);
        }

        // Null input and a translation to the empty string both pass null to SetPropertyCommand
        // instead of an empty value.
        if (paddingValue != null && paddingValue.equals("")) {
            paddingValue = null;
        }

        execute(new SetPropertyCommand(part, PROPERTY_PADDING, paddingValue));

    }

}
