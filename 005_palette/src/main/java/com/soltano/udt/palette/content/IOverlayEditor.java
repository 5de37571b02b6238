package com.soltano.udt.palette.content;

/**
 * Interface which must be implemented by any inner editor used in conjunction
 * with a translator for an Overlay Shape.
 * 
 *
 */
public interface IOverlayEditor {

	/**
	 * Set the data model.
	 * 
	 * @param data
	 */
	public void setDataModel(Object data);
}
