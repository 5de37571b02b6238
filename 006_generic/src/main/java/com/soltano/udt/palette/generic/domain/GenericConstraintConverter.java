/*
 * Translates between the geometry of draw2d editor figures and the string properties stored on
 * UIML parts: size and location strings, plus a list constant of form layout constraints. Reading
 * goes from a part's properties through encapsulateProperties into a map, which
 * convertFromPlatform and its two helpers turn into a Rectangle, Point or Dimension through
 * ValueTranslator. Writing goes the other way, with each convertToPlatform overload building a new
 * map of strings. The overloads given a Part also parse its existing constraint list into a
 * FormConstraints, recompute docked offsets or anchored side distances from the new rectangle, and
 * emit a rebuilt list. The shared property names are the only state.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.core.library.java.layout.FormLayout.ConstraintField;
import com.soltano.core.library.java.layout.FormLayout.FormPositioning;
import com.soltano.core.library.java.layout.FormLayout.FormSide;
import com.soltano.core.library.java.layout.FormLayout.FormUnits;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.layout.FormConstraints.Anchoring;
import com.soltano.udt.palette.content.layout.FormConstraints.Positioning;
import com.soltano.udt.palette.content.layout.FormConstraints.Side;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Keeps no instance fields; each call works only on its arguments and the ValueTranslator
 * singleton.
 */
public class GenericConstraintConverter implements IConstraintConverter {

    /**
     * Used both as the UIML property name on a part and as the key in the exchanged maps; its
     * value is the size as a string produced and parsed by ValueTranslator.
     */
    private static final String PROPERTY_SIZE = "g:size"; //$NON-NLS-1$

    /**
     * Same dual use as the size key, holding the location string.
     */
    private static final String PROPERTY_LOCATION = "g:location"; //$NON-NLS-1$

    /**
     * Names the part property whose value is a list constant of layout constraint entries;
     * convertToPlatform rewrites it only when the part already has it and its value is a Constant.
     */
    private static final String PROPERTY_LAYOUT_CONSTRAINTS = "g:layoutConstraints"; //$NON-NLS-1$

    @Override
    public Map<String, Object> encapsulateProperties(Part part) throws ModelException {

        Map<String, Object> properties = new HashMap<String, Object>();

        Property propSize = part.getProperty(PROPERTY_SIZE);
        Property propLoc = part.getProperty(PROPERTY_LOCATION);

        if (propSize != null) {
            properties.put(PROPERTY_SIZE, propSize.getValue().toString());
        }

        if (propLoc != null) {
            properties.put(PROPERTY_LOCATION, propLoc.getValue().toString());
        }
        return properties;
    }

    /**
     * Converts figure properties of the platform to geometric Rectangle object. The properties
     * <i>size</i> and <i>location</i> must be provided, otherwise null is returned.
     * 
     * @param properties
     *            The properties of the platform element
     * @return A draw2d rectangle or null.
     */
    public Rectangle convertFromPlatform(Map<String, Object> properties) {
        // Both values are parsed before the null check, so a map holding only one of the two keys
        // still yields null rather than a half-filled rectangle.
        Dimension size = convertSizeFromPlatform(properties);
        Point location = convertLocationFromPlatform(properties);

        if (location == null || size == null) {
            return null;
        } else {
            return new Rectangle(location, size);
        }
    }

    /**
     * Converts the <i>location</i> property of the platform to geometric Point object.
     * 
     * @param properties
     *            The properties of the platform element
     * @return A draw2d point or null.
     */
    public Point convertLocationFromPlatform(Map<String, Object> properties) {
        // The cast requires the stored value to be a String, as encapsulateProperties writes it;
        // any other type fails here with a ClassCastException.
        String location = (String) properties.get(PROPERTY_LOCATION);
        Point loc = null;

        if (location != null) {
            // The result of the shared translator is cast to Point, so it must produce that type
            // for this string.
            loc = (Point) ValueTranslator.getInstance().translate(location, Point.class);
        }

        return loc;
    }

    /**
     * Converts the <i>size</i> property of the platform to geometric Dimension object.
     * 
     * @param properties
     *            The properties of the platform element
     * @return A draw2d dimension or null.
     */
    public Dimension convertSizeFromPlatform(Map<String, Object> properties) {
        // Same contract as the location reader: a missing key gives null, and a present value must
        // be a String.
        String size = (String) properties.get(PROPERTY_SIZE);
        Dimension s = null;

        if (size != null) {
            s = (Dimension) ValueTranslator.getInstance().translate(size, Dimension.class);
        }

        return s;
    }

    /**
     * Converts the rectangle into the properties required by the platform. The resulting properties
     * are a set of strings which are accepted by the platform's constraint model.
     * 
     * @param rect
     *            draw2d rectangle object.
     * @return Properties (key, value)-pairs of strings.
     */
    public Map<String, Object> convertToPlatform(Rectangle rect) {
        Map<String, Object> resultProperties = new HashMap<String, Object>();
        Dimension size = rect.getSize();
        Point loc = rect.getLocation();

        // A non-positive width or height is raised to 10 before conversion, so a 0 by 20 size is
        // stored as 10 by 20; the location is kept as given.
        if (size.width <= 0) {
            size.width = 10;
        }

        if (size.height <= 0) {
            size.height = 10;
        }

        // The size and location maps use different keys, so merging both into the result never
        // overwrites one with the other.
        Map<String, Object> sizeProps = convertToPlatform(size);
        Map<String, Object> locProps = convertToPlatform(loc);

        resultProperties.putAll(sizeProps);
        resultProperties.putAll(locProps);

        return resultProperties;
    }

    /**
     * Converts the dimension into the properties required by the platform. The resulting properties
     * are a set of strings which are accepted by the platform's constraint model.
     * 
     * @param dim
     *            draw2d dimension object.
     * @return Properties as (key, value)-pairs of strings.
     */
    public Map<String, Object> convertToPlatform(Dimension dim) {
        // Clamps each non-positive side to 10 by writing into the passed Dimension itself, so the
        // caller's object changes too; for example -5 by 30 becomes 10 by 30.
        if (dim.width <= 0) {
            dim.width = 10;
        }

        if (dim.height <= 0) {
            dim.height = 10;
        }

        Map<String, Object> resultProperties = new HashMap<String, Object>();

        // This string is what convertSizeFromPlatform later hands back to ValueTranslator.
        resultProperties.put(PROPERTY_SIZE,
                (String) ValueTranslator.getInstance().translate(dim, String.class));

        return resultProperties;
    }

    /**
     * Converts the point into the properties required by the platform. The resulting properties are
     * a set of strings which are accepted by the platform's constraint model.
     * 
     * @param p
     *            draw2d point object.
     * @return Properties as (key, value)-pairs of Strings.
     */
    public Map<String, Object> convertToPlatform(Point p) {
        Map<String, Object> resultProperties = new HashMap<String, Object>();
        // Unlike the size path, the location is not clamped, so negative coordinates are written
        // as they are.
        resultProperties.put(PROPERTY_LOCATION,
                (String) ValueTranslator.getInstance().translate(p, String.class));
        return resultProperties;
    }

    /**
     * Used when the edit part and its parent are known: the parent's client area sizes
     * proportional values, and the part's model supplies the existing layout constraints.
     */
    public Map<String, Object> convertToPlatform(Rectangle rect, AbstractGraphicalEditPart part, AbstractGraphicalEditPart parent) {

        Map<String, Object> resultProperties = new HashMap<String, Object>();

        UIMLElement sourceModel = null;

        // With a null part the model stays null, the instanceof test below fails, and only size
        // and location are returned.
        if (part != null) {
            sourceModel = (UIMLElement) part.getModel();
        }

        Dimension size = rect.getSize();
        Point loc = rect.getLocation();
        // Size goes through convertToPlatform(Dimension), so non-positive sides are stored as 10.
        Map<String, Object> sizeProps = convertToPlatform(size);
        Map<String, Object> locProps = convertToPlatform(loc);

        resultProperties.putAll(sizeProps);
        resultProperties.putAll(locProps);

        // if it is a part element
        if (sourceModel instanceof Part) {

            Part partElement = (Part) sourceModel;
            try {
                Property constraintProperty = partElement.getProperty(PROPERTY_LAYOUT_CONSTRAINTS);

                // The constraint entry is rebuilt only when the part already carries a constraint
                // list; parts without one get size and location only.
                if (constraintProperty != null) {
                    Object value = constraintProperty.getValue();
                    if (value instanceof Constant) {
                        Constant constraintProp = (Constant) value;
                        // updateConstraints receives this result map and clears it for docked
                        // parts, and this put runs after that call returns, so a docked part ends
                        // with only the layout constraint entry while an anchored part keeps size
                        // and location too; the value is null when building the new list failed.
                        resultProperties.put(PROPERTY_LAYOUT_CONSTRAINTS, updateConstraints(rect,
                                constraintProp, sourceModel, parent, resultProperties));
                    }
                }
            } catch (ModelException e) {
                // A model error while reading the property is printed and swallowed; the size and
                // location entries already in the map are still returned.
                e.printStackTrace();
            }
        }

        return resultProperties;
    }

    /**
     * Same flow as the edit part overload but with no parent figure: updateConstraints gets a null
     * parent, so parentDimension is not taken from any figure and proportional values use whatever
     * FormConstraints holds by default.
     */
    public Map<String, Object> convertToPlatform(Rectangle rect, UIMLElement sourceModel) {

        Map<String, Object> resultProperties = new HashMap<String, Object>();

        Dimension size = rect.getSize();
        Point loc = rect.getLocation();
        Map<String, Object> sizeProps = convertToPlatform(size);
        Map<String, Object> locProps = convertToPlatform(loc);

        resultProperties.putAll(sizeProps);
        resultProperties.putAll(locProps);

        // if it is a part element
        if (sourceModel instanceof Part) {

            Part partElement = (Part) sourceModel;
            try {
                Property constraintProperty = partElement.getProperty(PROPERTY_LAYOUT_CONSTRAINTS);

                if (constraintProperty != null) {
                    Object value = constraintProperty.getValue();
                    if (value instanceof Constant) {
                        Constant constraintProp = (Constant) value;
                        resultProperties.put(PROPERTY_LAYOUT_CONSTRAINTS, updateConstraints(rect,
                                constraintProp, sourceModel, null, resultProperties));
                    }
                }
            } catch (ModelException e) {
                e.printStackTrace();
            }
        }

        return resultProperties;
    }

    /**
     * Works in four steps: read the existing list entries into a FormConstraints, set
     * parentDimension from the parent's client area, recompute the docked offset or the anchored
     * side distances from rect, then build a new list constant on the model's document.
     */
    private Constant updateConstraints(Rectangle rect, Constant constraints, UIMLElement sourceModel, AbstractGraphicalEditPart parent, Map<String, Object> resultProperties) {
        FormConstraints formConstraints = new FormConstraints();

        // The raw double cast lets the children be viewed as INode; only Constant children are
        // read, each by name and value, so a later entry with the same name overwrites an earlier
        // one.
        Iterator<INode> it = ((List<INode>) (List) constraints.getChildren()).iterator();
        while (it.hasNext()) {
            INode node = it.next();
            if (node instanceof Constant) {
                Constant c = (Constant) node;
                setConstraint(formConstraints, c.getName(), c.getValue());
            }
        }

        // The parent's bounds minus its insets give the space the child is laid out in; a 400 by
        // 300 parent with insets of 5 on every side gives 390 by 290. getCopy keeps the
        // subtraction off the figure's own bounds.
        if (parent != null) {
            formConstraints.parentDimension = parent.getFigure().getBounds().getSize().getCopy();
            formConstraints.parentDimension.width -= parent.getFigure().getInsets().left + parent.getFigure().getInsets().right;
            formConstraints.parentDimension.height -= parent.getFigure().getInsets().top + parent.getFigure().getInsets().bottom;
        }

        // Only the fields of the current positioning are recomputed; the other mode's values read
        // from the list are written back unchanged.
        switch (formConstraints.positioning) {
        case DOCKED:
            // For docked parts the size and location entries are removed from the caller's map,
            // leaving placement to the docking data.
            resultProperties.clear();
            updateDockedFigure(rect.getSize(), formConstraints);
            break;

        case ANCHORED:
            updatedAnchoredFigure(rect.getSize(), rect.getLocation(), formConstraints);
            break;
        }

        Constant properties = null;

        // If the new list can't be built the error is printed and null is returned in place of a
        // constraint list.
        try {
            properties = getUIMLConstraints(formConstraints, sourceModel);
        } catch (ModelException e) {
            e.printStackTrace();
        }

        return properties;
    }

    /**
     * Maps one named list entry onto the matching FormConstraints field, turning the platform's
     * names (TOP, LEFT, PIXEL and so on) into the editor's Side and Anchoring values. Enum valueOf
     * throws IllegalArgumentException on an unknown name, and switching on a null field throws
     * NullPointerException, so every entry must use names the enums know.
     */
    private void setConstraint(FormConstraints constraints, String name, String value) {

        ConstraintField field = ConstraintField.getFieldForName(name);

        switch (field) {
        case CONSTRAINT_POSITION_TYPE:
            FormPositioning positioning = FormPositioning.valueOf(value);

            switch (positioning) {
            case DOCKED:
                constraints.positioning = Positioning.DOCKED;
                break;
            case ANCHORED:
                constraints.positioning = Positioning.ANCHORED;
                break;
            }
            break;

        case CONSTRAINT_DOCK_SIDE:
            // Only the four edge sides are mapped here; any other side name leaves dockSide as it
            // was.
            FormSide side = FormSide.valueOf(value);
            switch (side) {
            case TOP:
                constraints.dockSide = Side.NORTH;
                break;
            case LEFT:
                constraints.dockSide = Side.WEST;
                break;
            case BOTTOM:
                constraints.dockSide = Side.SOUTH;
                break;
            case RIGHT:
                constraints.dockSide = Side.EAST;
                break;
            }
            break;
        case CONSTRAINT_DOCK_OFFSET:
            // Offsets and positions are stored as Float, so the translator must yield a Float for
            // these strings.
            constraints.dockOffset = (Float) ValueTranslator.getInstance().translate(value, Float.class);
            break;

        case CONSTRAINT_DOCK_OFFSET_TYPE:
            // PIXEL maps to FIXED here; getUIMLConstraints applies the reverse mapping when the
            // list is written back.
            FormUnits units = FormUnits.valueOf(value);
            switch (units) {
            case PIXEL:
                constraints.dockAnchoring = Anchoring.FIXED;
                break;
            case PROPORTIONAL:
                constraints.dockAnchoring = Anchoring.PROPORTIONAL;
                break;
            case NONE:
                constraints.dockAnchoring = Anchoring.NONE;
                break;
            }
            break;

        // Position entries fill sideAnchorLocation per side, keyed NORTH, WEST, EAST and SOUTH for
        // top, left, right and bottom.
        case CONSTRAINT_TOP_POSITION: {
            Float floatValue = (Float) ValueTranslator.getInstance().translate(value, Float.class);
            constraints.sideAnchorLocation.put(Side.NORTH, floatValue);
            break;
        }

        case CONSTRAINT_LEFT_POSITION: {
            Float floatValue = (Float) ValueTranslator.getInstance().translate(value, Float.class);
            constraints.sideAnchorLocation.put(Side.WEST, floatValue);
            break;
        }

        case CONSTRAINT_RIGHT_POSITION: {
            Float floatValue = (Float) ValueTranslator.getInstance().translate(value, Float.class);
            constraints.sideAnchorLocation.put(Side.EAST, floatValue);
            break;
        }

        case CONSTRAINT_BOTTOM_POSITION: {
            Float floatValue = (Float) ValueTranslator.getInstance().translate(value, Float.class);
            constraints.sideAnchorLocation.put(Side.SOUTH, floatValue);
            break;
        }
        case CONSTRAINT_TOP_UNITS:
            setSideAnchoring(constraints, FormUnits.valueOf(value), Side.NORTH);
            break;

        case CONSTRAINT_LEFT_UNITS:
            setSideAnchoring(constraints, FormUnits.valueOf(value), Side.WEST);
            break;

        case CONSTRAINT_RIGHT_UNITS:
            setSideAnchoring(constraints, FormUnits.valueOf(value), Side.EAST);
            break;

        case CONSTRAINT_BOTTOM_UNITS:
            setSideAnchoring(constraints, FormUnits.valueOf(value), Side.SOUTH);
            break;

        }
    }

    /**
     * Shared by the four units entries: stores the Anchoring for one side, with PIXEL becoming
     * FIXED.
     */
    private void setSideAnchoring(FormConstraints constraints, FormUnits units, Side side) {
        switch (units) {
        case PIXEL:
            constraints.sideAnchoring.put(side, Anchoring.FIXED);
            break;
        case PROPORTIONAL:
            constraints.sideAnchoring.put(side, Anchoring.PROPORTIONAL);
            break;
        case NONE:
            constraints.sideAnchoring.put(side, Anchoring.NONE);
            break;
        }
    }

    /**
     * Recomputes each edge's distance from the new location and size in that edge's unit: FIXED
     * gives pixels, PROPORTIONAL a fraction of the parent's client size, NONE zero. With a 390 by
     * 290 client area, location (40, 58) and size 50 by 100, top is 58 pixels or 0.2 and left is
     * 40 pixels or about 0.103.
     */
    private void updatedAnchoredFigure(Dimension geom, Point loc, FormConstraints constraints) {
        // The switch has cases for the four edges only, so FILL does nothing; each edge needs a
        // sideAnchoring entry, since a null value can't be switched on.
        for (Side side : Side.values()) {
            switch (side) {
            case NORTH:
                switch (constraints.sideAnchoring.get(Side.NORTH)) {
                case FIXED:
                    constraints.sideAnchorLocation.put(Side.NORTH, (float) loc.y);
                    break;
                case NONE:
                    constraints.sideAnchorLocation.put(Side.NORTH, 0f);
                    break;
                case PROPORTIONAL:
                    // The integer y is divided as a float so the fraction is kept; a zero parent
                    // height yields an infinite or NaN value.
                    constraints.sideAnchorLocation.put(Side.NORTH, loc.y / (float) constraints.parentDimension.height);
                    break;
                }
                break;

            case SOUTH:
                switch (constraints.sideAnchoring.get(Side.SOUTH)) {
                case FIXED:
                    constraints.sideAnchorLocation.put(Side.SOUTH, (float) (constraints.parentDimension.height - loc.y - geom.height));
                    break;
                case NONE:
                    constraints.sideAnchorLocation.put(Side.SOUTH, 0f);
                    break;
                case PROPORTIONAL:
                    // Bottom distance is the gap below the figure's lower edge: 290 - 58 - 100 =
                    // 132 pixels in the example above, or 132 / 290, about 0.455, when
                    // proportional.
                    constraints.sideAnchorLocation.put(Side.SOUTH, (constraints.parentDimension.height - loc.y - geom.height) / (float) (constraints.parentDimension.height));
                    break;
                }
                break;

            case EAST:
                switch (constraints.sideAnchoring.get(Side.EAST)) {
                case FIXED:
                    // Right distance mirrors bottom using widths: 390 - 40 - 50 = 300 pixels, or
                    // about 0.769 when proportional.
                    constraints.sideAnchorLocation.put(Side.EAST, (float) (constraints.parentDimension.width - loc.x - geom.width));
                    break;
                case NONE:
                    constraints.sideAnchorLocation.put(Side.EAST, 0f);
                    break;
                case PROPORTIONAL:
                    constraints.sideAnchorLocation.put(Side.EAST, (constraints.parentDimension.width - loc.x - geom.width) / (float) constraints.parentDimension.width);
                    break;
                }
                break;

            case WEST:
                switch (constraints.sideAnchoring.get(Side.WEST)) {
                case FIXED:
                    constraints.sideAnchorLocation.put(Side.WEST,loc.x / (float) 1);
                    break;
                case NONE:
                    constraints.sideAnchorLocation.put(Side.WEST, 0f);
                    break;
                case PROPORTIONAL:
                    constraints.sideAnchorLocation.put(Side.WEST, loc.x / (float) constraints.parentDimension.width);
                    break;
                }
                break;
            }
        }
    }

    /**
     * For a docked part the offset is the figure's extent across the docked edge: height for top
     * or bottom, width for left or right, in pixels when FIXED or as a share of the parent's
     * client size when PROPORTIONAL. A figure 58 high docked to the top of a 290 high area gets 58
     * or 0.2. NONE anchoring and the FILL side have no case, so the offset read from the list is
     * kept.
     */
    private void updateDockedFigure(Dimension geom, FormConstraints constraints) {

        switch (constraints.dockSide) {
        case NORTH:
        case SOUTH:
            switch (constraints.dockAnchoring) {
            case FIXED:
                constraints.dockOffset = geom.height;
                break;

            case PROPORTIONAL:
                constraints.dockOffset = geom.height / (float) constraints.parentDimension.height;
                break;
            }
            break;

        case EAST:
        case WEST:
            switch (constraints.dockAnchoring) {
            case FIXED:
                constraints.dockOffset = geom.width;
                break;

            case PROPORTIONAL:
                constraints.dockOffset = geom.width / (float) constraints.parentDimension.width;
                break;
            }
            break;
        }
    }

    /**
     * Builds a new list constant on the model's document and adds one named entry per constraint
     * field, in order: position type, dock side, dock offset, offset type, the four positions,
     * then the four units. Every entry is written whether or not it applies to the current
     * positioning, so each call produces the full set.
     */
    private Constant getUIMLConstraints(FormConstraints constraints, UIMLElement model) throws ModelException {
        UIMLDocument doc = model.getDocument();
        Constant property = null;
        property = (Constant) doc.generateElement("constant"); //$NON-NLS-1$
        property.setModel("list"); //$NON-NLS-1$

        // Each createConstant call is given the list element, and c is then reused only to fill in
        // the newest entry's name and value.
        Constant c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_POSITION_TYPE.toString());

        switch (constraints.positioning) {
        case DOCKED:
            c.setValue(FormPositioning.DOCKED.name());
            break;
        case ANCHORED:
            c.setValue(FormPositioning.ANCHORED.name());
            break;
        }

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_DOCK_SIDE.toString());

        switch (constraints.dockSide) {
        case NORTH:
            c.setValue(FormSide.TOP.name());
            break;
        case SOUTH:
            c.setValue(FormSide.BOTTOM.name());
            break;
        case EAST:
            c.setValue(FormSide.RIGHT.name());
            break;
        case WEST:
            c.setValue(FormSide.LEFT.name());
            break;
        case FILL:
            c.setValue(FormSide.FILL.name());
            break;
        }

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET.toString());
        // Float.toString yields text such as 58.0 or 0.2, which setConstraint later passes to
        // ValueTranslator.
        c.setValue(Float.toString(constraints.dockOffset));

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET_TYPE.toString());

        switch (constraints.dockAnchoring) {
        case FIXED:
            c.setValue(FormUnits.PIXEL.name());
            break;
        case PROPORTIONAL:
            c.setValue(FormUnits.PROPORTIONAL.name());
            break;
        case NONE:
            c.setValue(FormUnits.NONE.name());
            break;
        }

        // The four positions are unboxed from sideAnchorLocation, so each edge needs an entry; a
        // missing one makes Float.toString fail with a NullPointerException.
        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_TOP_POSITION.toString());
        c.setValue(Float.toString(constraints.sideAnchorLocation.get(Side.NORTH)));

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_LEFT_POSITION.toString());
        c.setValue(Float.toString(constraints.sideAnchorLocation.get(Side.WEST)));

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_BOTTOM_POSITION.toString());
        c.setValue(Float.toString(constraints.sideAnchorLocation.get(Side.SOUTH)));

        c = UIMLElementFactory.createConstant(property);
        c.setName(ConstraintField.CONSTRAINT_RIGHT_POSITION.toString());
        c.setValue(Float.toString(constraints.sideAnchorLocation.get(Side.EAST)));

        // FILL gets no units entry; for the other sides the switch picks the entry name and the
        // value maps FIXED back to PIXEL, matching what setSideAnchoring reads.
        for (Side side : Side.values()) {
            if (side != Side.FILL) {
                c = UIMLElementFactory.createConstant(property);

                switch (side) {
                case NORTH:
                    c.setName(ConstraintField.CONSTRAINT_TOP_UNITS.toString());
                    break;

                case SOUTH:
                    c.setName(ConstraintField.CONSTRAINT_BOTTOM_UNITS.toString());
                    break;

                case EAST:
                    c.setName(ConstraintField.CONSTRAINT_RIGHT_UNITS.toString());
                    break;

                case WEST:
                    c.setName(ConstraintField.CONSTRAINT_LEFT_UNITS.toString());
                    break;
                }

                switch (constraints.sideAnchoring.get(side)) {
                case NONE:
                    c.setValue(FormUnits.NONE.name());
                    break;
                case FIXED:
                    c.setValue(FormUnits.PIXEL.name());
                    break;
                case PROPORTIONAL:
                    c.setValue(FormUnits.PROPORTIONAL.name());
                    break;
                }
            }
        }
        return property;
    }

    /**
     * These overloads ignore the model and parent rectangle and delegate to the plain conversions,
     * so they add no layout constraint entry.
     */
    public Map<String, Object> convertToPlatform(Dimension dim, UIMLElement model) {
        return convertToPlatform(dim);
    }

    public Map<String, Object> convertToPlatform(Point p, UIMLElement model) {
        return convertToPlatform(p);
    }

    public Map<String, Object> convertToPlatform(Rectangle rect, UIMLElement model, Rectangle parent) {
        return convertToPlatform(rect);
    }

    public Map<String, Object> convertToPlatform(Dimension dim, UIMLElement model, Rectangle parent) {
        return convertToPlatform(dim);
    }

    public Map<String, Object> convertToPlatform(Point p, UIMLElement model, Rectangle parent) {
        return convertToPlatform(p);
    }

    /**
     * The edit part overloads for a lone size or location return null rather than a map.
     */
    public Map<String, Object> convertToPlatform(Dimension dim, AbstractGraphicalEditPart parent) {
        return null;
    }

    public Map<String, Object> convertToPlatform(Point p, AbstractGraphicalEditPart parent) {
        return null;
    }

}
