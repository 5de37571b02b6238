/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the form layout's constraint vocabulary. Constraint values are stored in UIML documents as a "list"
 * constant whose children are named by ConstraintField.toString() and hold enum names or floats;
 * ValueTranslator reads such a list into FormConstraints.
 */
package com.soltano.core.library.java.layout;

import java.util.EnumMap;
import java.util.Map;

public class FormLayout {

    /** How a part is placed: docked to a side of its parent or anchored to its sides. */
    public enum FormPositioning {
        DOCKED, ANCHORED
    }

    public enum FormSide {
        TOP, BOTTOM, LEFT, RIGHT, FILL
    }

    public enum FormUnits {
        NONE, PIXEL, PROPORTIONAL
    }

    /** The fields of a stored constraint list; toString() is the name of the field's constant. */
    public enum ConstraintField {
        CONSTRAINT_POSITION_TYPE, CONSTRAINT_DOCK_SIDE, CONSTRAINT_DOCK_OFFSET, CONSTRAINT_DOCK_OFFSET_TYPE,
        CONSTRAINT_TOP_POSITION, CONSTRAINT_LEFT_POSITION, CONSTRAINT_BOTTOM_POSITION, CONSTRAINT_RIGHT_POSITION,
        CONSTRAINT_TOP_UNITS, CONSTRAINT_LEFT_UNITS, CONSTRAINT_BOTTOM_UNITS, CONSTRAINT_RIGHT_UNITS;

        /** Inverse of toString(); null for a name that is no field. */
        public static ConstraintField getFieldForName(String name) {
            for (ConstraintField field : values()) {
                if (field.toString().equals(name)) {
                    return field;
                }
            }
            return null;
        }
    }

    /**
     * The constraints of one part. Unset values keep the defaults: anchored, docked to FILL with a
     * 100 pixel offset, and every side at position 0 with no anchoring.
     */
    public static class FormConstraints {

        private FormPositioning positionType = FormPositioning.ANCHORED;
        private FormSide dockSide = FormSide.FILL;
        private float dockOffset = 100;
        private FormUnits dockOffsetType = FormUnits.PIXEL;
        private final Map<FormSide, Float> anchorPositions = new EnumMap<FormSide, Float>(FormSide.class);
        private final Map<FormSide, FormUnits> anchorUnits = new EnumMap<FormSide, FormUnits>(FormSide.class);

        /**
         * Sets one field from its stored text; an empty or unknown value leaves the field as it was.
         */
        public void setField(ConstraintField field, String value) {
            if (field == null || value == null || value.trim().length() == 0) {
                return;
            }
            String text = value.trim();
            try {
                switch (field) {
                    case CONSTRAINT_POSITION_TYPE:
                        positionType = FormPositioning.valueOf(text);
                        break;
                    case CONSTRAINT_DOCK_SIDE:
                        dockSide = FormSide.valueOf(text);
                        break;
                    case CONSTRAINT_DOCK_OFFSET:
                        dockOffset = Float.parseFloat(text);
                        break;
                    case CONSTRAINT_DOCK_OFFSET_TYPE:
                        dockOffsetType = FormUnits.valueOf(text);
                        break;
                    case CONSTRAINT_TOP_POSITION:
                        anchorPositions.put(FormSide.TOP, Float.valueOf(text));
                        break;
                    case CONSTRAINT_LEFT_POSITION:
                        anchorPositions.put(FormSide.LEFT, Float.valueOf(text));
                        break;
                    case CONSTRAINT_BOTTOM_POSITION:
                        anchorPositions.put(FormSide.BOTTOM, Float.valueOf(text));
                        break;
                    case CONSTRAINT_RIGHT_POSITION:
                        anchorPositions.put(FormSide.RIGHT, Float.valueOf(text));
                        break;
                    case CONSTRAINT_TOP_UNITS:
                        anchorUnits.put(FormSide.TOP, FormUnits.valueOf(text));
                        break;
                    case CONSTRAINT_LEFT_UNITS:
                        anchorUnits.put(FormSide.LEFT, FormUnits.valueOf(text));
                        break;
                    case CONSTRAINT_BOTTOM_UNITS:
                        anchorUnits.put(FormSide.BOTTOM, FormUnits.valueOf(text));
                        break;
                    case CONSTRAINT_RIGHT_UNITS:
                        anchorUnits.put(FormSide.RIGHT, FormUnits.valueOf(text));
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                // unreadable value: keep the default
            }
        }

        public FormPositioning getPositionType() {
            return positionType;
        }

        public FormSide getDockSide() {
            return dockSide;
        }

        public float getDockOffset() {
            return dockOffset;
        }

        public FormUnits getDockOffsetType() {
            return dockOffsetType;
        }

        public float getAnchorPosition(FormSide side) {
            Float position = anchorPositions.get(side);
            return position == null ? 0f : position.floatValue();
        }

        public FormUnits getAnchorUnits(FormSide side) {
            FormUnits units = anchorUnits.get(side);
            return units == null ? FormUnits.NONE : units;
        }
    }
}
