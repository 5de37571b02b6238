/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * shared colours. The standard ones are draw2d's; magenta and the three brand colours are added.
 * The brand values are this replacement's choice (the originals are not known).
 */
package com.soltano.core.util;

import org.eclipse.swt.graphics.Color;

public interface ColorConstants extends org.eclipse.draw2d.ColorConstants {

    Color magenta = new Color(255, 0, 255);

    Color LIQUIDAPPS_BLUE = new Color(0, 102, 178);

    Color LIQUIDAPPS_DARK_BLUE = new Color(0, 51, 102);

    Color LIQUIDAPPS_ORANGE = new Color(255, 153, 0);
}
