/*
 * Reads and moves 2D UIML parts whose position is held in a "g:transformation" property. That
 * property is a six-number affine matrix written as comma-separated text. getData applies the
 * current part's matrix to the origin, which yields the translation part of the matrix as an
 * integer Point. setData takes the difference between the requested and current points and
 * pre-concatenates that translation onto each selected Part's matrix. The new matrices are written
 * back as text inside one BatchCommand on the command stack. For a part without the property, the
 * reading helpers fall back to an identity matrix.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 2D location translator
 */
public class LocationTranslator2D extends ContentTranslator<Point, Part>
{

    private static final String TRANSFORMATION = "g:transformation";//$NON-NLS-1$

    @Override
    public Point getData()
    {
        // This returns null when the stored matrix text does not have exactly six fields or the
        // property lookup throws.
        return convertLocationFromPlatform(getModel());
    }

    @Override
    public void setData(Point data)
    {
        // If getData gives null, the current position is taken from getTransform instead. That
        // method yields the identity, at (0,0), for a missing or unreadable matrix.
        Point imgSourceValue = getData();
        if (imgSourceValue == null)
        {
            AffineTransform source = getTransform(getModel());
            imgSourceValue = new Point((int) source.getTranslateX(), (int) source.getTranslateY());
        }
        // For example, a current position of (15,25) and a requested (40,25) give a shift of x=25,
        // y=0.
        int x = data.x - imgSourceValue.x;
        int y = data.y - imgSourceValue.y;
        BatchCommand command = new BatchCommand(getModel());
        for (EditPart editPart : editParts)
        {
            Object model = editPart.getModel();
            if (model instanceof Part)
            {
                Part part = (Part) model;
                AffineTransform transformation = getTransform(part);
                AffineTransform temp = AffineTransform.getTranslateInstance(x, y);
                // Pre-concatenating applies the shift after the existing matrix, so it moves the
                // part in outer coordinates whatever its scale or rotation. A translation of
                // (100,50) becomes (125,50).
                transformation.preConcatenate(temp);
                command.add(getSetTransformCommand(part, transformation));
            }
        }
        IWorkbenchPart workbenchPart = getWorkbenchPart();
        CommandStack stack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);
        if (stack != null)
        {
            // The moves of all selected parts become one command-stack entry. Nothing runs without
            // a stack.
            stack.execute(command);
        }
    }

    /**
     * The values are read in AffineTransform's array order m00,m10,m01,m11,m02,m12. Transforming
     * the origin therefore returns (m02,m12). For example, "1,0,0,1,15.7,25" gives (15,25),
     * because the int cast truncates toward zero.
     */
    public Point convertLocationFromPlatform(Part part)
    {

        String string = null;
        Property attribute = null;
        try
        {
            attribute = part.getProperty(TRANSFORMATION);
            if (attribute == null)
            {
                /* if there isn't the "g:transformation" style attribute, add one */
                Style style = (Style) part.getStyle();
                if (style == null)
                {
                    style = UIMLElementFactory.createStyle(part);
                }
                Property property = UIMLElementFactory.createProperty(style);
                property.setName(TRANSFORMATION);
                property.setValue("1,0,0,1,0,0");//$NON-NLS-1$
                attribute = property;
            }
        }
        catch (ModelException e)
        {
            e.printStackTrace();
            return null;
        }
        string = (String) attribute.getValue();
        AffineTransform transform = null;
        // Exactly six fields are required here. Any other count returns null, and a field that is
        // not a number makes parseDouble throw.
        String[] array = string.split(",");//$NON-NLS-1$
        if (array.length != 6)
        {
            return null;
        }
        double[] matrix = new double[6];
        for (int i = 0; i < 6; i++)
        {
            matrix[i] = Double.parseDouble(array[i]);
        }
        transform = new AffineTransform(matrix);
        Point2D pos = transform.transform(new Point2D.Double(0, 0), null);
        return new Point((int) pos.getX(), (int) pos.getY());
    }

    private AffineTransform setLocation(AffineTransform transform, Point pos)
    {
        Point2D point = new Point2D.Double(0, 0);
        point = transform.transform(point, null);
        Point temp = new Point((int) point.getX(), (int) point.getY());
        AffineTransform temp1 = AffineTransform.getTranslateInstance(pos.x - temp.x, pos.y - temp.y);
        transform.preConcatenate(temp1);
        return transform;
    }

    /**
     * Moving is disabled if any selected edit part counts as imported. An empty selection leaves
     * it enabled.
     */
    public boolean isEnabled()
    {
        for (EditPart ep : editParts)
        {
            if (isSelectionImported(ep))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The matrix is written in the same six-value order the readers parse. For example, a
     * translation of (125,50) becomes "1.0,0.0,0.0,1.0,125.0,50.0". The command is built without
     * the class flag that the other translators pass.
     */
    private Command getSetTransformCommand(Part part, AffineTransform transform)
    {
        Property attribute = null;
        try
        {
            attribute = part.getProperty(TRANSFORMATION);
            if (attribute == null)
            {
                /* if there isn't the "g:transformation" style attribute, add one */
                Style style = (Style) part.getStyle();
                if (style == null)
                {
                    style = UIMLElementFactory.createStyle(part);
                }
                Property property = UIMLElementFactory.createProperty(style);
                property.setName(TRANSFORMATION);
                attribute = property;
            }
            /* Set property "g:transformation" for the part */
            double[] matrix = new double[6];
            transform.getMatrix(matrix);
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < 6; i++)
            {
                buff.append(Double.toString(matrix[i]));
                if (i != 5)
                {
                    buff.append(",");//$NON-NLS-1$
                }
            }
            Command command = new SetPropertyCommand(part, TRANSFORMATION, buff.toString());
            return command;
        }
        catch (ModelException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure falls back to the identity matrix. This covers a missing property, which raises
     * an exception on getValue, fewer than six fields, and a field that is not a number. Fields
     * after the sixth are ignored, whereas convertLocationFromPlatform rejects them.
     */
    private AffineTransform getTransform(Part part)
    {
        Property property = null;
        try
        {
            String value = ""; //$NON-NLS-1$
            property = part.getProperty(TRANSFORMATION);
            value = (String) property.getValue();
            String[] array = value.split(",");//$NON-NLS-1$
            double[] matrix = new double[6];
            for (int i = 0; i < 6; i++)
            {
                matrix[i] = Double.parseDouble(array[i]);
            }
            AffineTransform transform = new AffineTransform(matrix);
            return transform;
        }
        catch (Exception e)
        {
            // Missing or malformed "g:transformation" property
        }

        return new AffineTransform();
    }
}
