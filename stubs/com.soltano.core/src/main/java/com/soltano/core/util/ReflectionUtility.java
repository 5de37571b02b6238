/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * reads and writes a field by name where the object's class (or a superclass) has it, e.g.
 * platform-specific fields of SWT's FontData.
 */
package com.soltano.core.util;

import java.lang.reflect.Field;

public final class ReflectionUtility {

    private ReflectionUtility() {
    }

    /** The field's value, or null when the target is null or has no such field. */
    public static Object getValueIfFieldExists(Object target, String fieldName) {
        Field field = findField(target, fieldName);
        try {
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Sets the field when the target has it; does nothing otherwise. */
    public static void setValueIfFieldExists(Object target, String fieldName, Object value) {
        Field field = findField(target, fieldName);
        if (field != null) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // not settable: leave the object as it is
            }
        }
    }

    private static Field findField(Object target, String fieldName) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
