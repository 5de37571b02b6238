/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the property bar's shared fonts, kept in JFace's font registry (callers never dispose them).
 * The face is the platform's default font; plain text is 8 point, the larger bold variants 10 and 16.
 */
package com.soltano.core.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public final class FontUtil {

    private static final String KEY = "com.soltano.core.propertyBar."; //$NON-NLS-1$

    private FontUtil() {
    }

    public static Font getPropertyBarFont() {
        return registry(8).get(KEY + 8);
    }

    public static Font getBoldPropertyBarFont() {
        return registry(8).getBold(KEY + 8);
    }

    public static Font getItalicPropertyBarFont() {
        return registry(8).getItalic(KEY + 8);
    }

    public static Font getBoldPropertyBarFont10() {
        return registry(10).getBold(KEY + 10);
    }

    public static Font getBoldPropertyBarFont16() {
        return registry(16).getBold(KEY + 16);
    }

    /** The registry, holding the plain font of the given height under KEY + height. */
    private static FontRegistry registry(int height) {
        FontRegistry registry = JFaceResources.getFontRegistry();
        if (!registry.hasValueFor(KEY + height)) {
            String face = JFaceResources.getDefaultFont().getFontData()[0].getName();
            registry.put(KEY + height, new FontData[] { new FontData(face, height, SWT.NORMAL) });
        }
        return registry;
    }
}
