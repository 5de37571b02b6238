/*
 * Plain stand-in for a platform class that GEF 3.2.100 still calls and the current JFace no longer has: the
 * static checks of org.eclipse.jface.util.Assert, handed on to org.eclipse.core.runtime.Assert. Shipped as a
 * fragment of org.eclipse.jface.
 */
package org.eclipse.jface.util;

public final class Assert {

    public static class AssertionFailedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public AssertionFailedException(String detail) {
            super(detail);
        }
    }

    private Assert() {
    }

    public static boolean isLegal(boolean expression) {
        return isLegal(expression, ""); //$NON-NLS-1$
    }

    public static boolean isLegal(boolean expression, String message) {
        return org.eclipse.core.runtime.Assert.isLegal(expression, message);
    }

    public static void isNotNull(Object object) {
        isNotNull(object, ""); //$NON-NLS-1$
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            throw new AssertionFailedException("null argument:" + message); //$NON-NLS-1$
        }
    }

    public static boolean isTrue(boolean expression) {
        return isTrue(expression, ""); //$NON-NLS-1$
    }

    public static boolean isTrue(boolean expression, String message) {
        if (!expression) {
            throw new AssertionFailedException("assertion failed: " + message); //$NON-NLS-1$
        }
        return expression;
    }
}
