package com.soltano.udt.editpolicy.aura;

import com.soltano.udt.Activator;

import org.eclipse.swt.graphics.Color;

/**
 * A extender representing the AuraExtention plugin equivalent
 * 
 */
public class AuraExtender {

	/** The aura provider for this extender */
	private IAuraProvider provider;

	/** The id of the aura */
	private String id;

	/** The name of this aura */
	private String name;

	/**
	 * Instance a new <code>AuraExtender</code> object
	 * 
	 * @param provider
	 *            The aura provider for this aura extender
	 */
	public AuraExtender(String id, String name, IAuraProvider provider) {

		// Initialise variables
		this.provider = provider;
		// The id is also the preference key that isActive reads.
		this.id = id;
		this.name = name;

	}

	/**
	 * Returns the text to draw the aura with
	 * 
	 * @param objectToDrawOn
	 *            The object being used
	 * @return The text to display
	 */
	public String getText(Object objectToDrawOn) {
		// This delegates straight to the provider; AuraEditPolicy draws nothing when the result is
		// null or empty.
		return provider.getText(objectToDrawOn);
	}

	/**
	 * Returns true if this aura is the active aura
	 * 
	 * @return The active aura
	 */
	public boolean isActive() {

		// This reads the boolean preference stored under this aura's id, which is false while the
		// key is unset and no default is registered.
		return Activator.getDefault().getPreferenceStore().getBoolean(id);
	}

	/**
	 * Returns the color to draw this aura
	 * 
	 * @return The color to use
	 */
	public Color getColor(Object objectToDrawWith) {

		return provider.getColor(objectToDrawWith);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

}
