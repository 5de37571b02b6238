package com.soltano.udt.editpolicy.aura;

import org.eclipse.swt.graphics.Color;

/**
 * Proxy class for the IAuraProvider.IAuraProvider. This can be implemented by
 * any plugin using the aura provider extension point
 * 
 */
public interface IAuraProvider {

	/**
	 * Gets the text to display as the aura
	 * 
	 * @param element
	 *            The element being used to render the aura
	 * @return The text to display
	 */
	public String getText(Object element);

	/**
	 * Gets the color to draw the aura with
	 * 
	 * @param element
	 *            The element being used
	 * @return The color to fill the aura with
	 */
	public Color getColor(Object element);
}
