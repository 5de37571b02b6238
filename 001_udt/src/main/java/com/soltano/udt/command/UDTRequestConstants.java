/*
 * Shared string constants: request types for paste, property setting, refresh and concrete
 * composites, plus keys for elements, bounds and offset.
 */
package com.soltano.udt.command;

public interface UDTRequestConstants {
	
	public static final String REQ_PASTE = "paste";
	public static final String REQ_SET_PROPERTY = "set-property";
	public static final String REQ_REFRESH = "refresh";
	
	public static final String KEY_ELEMENTS = "elements";
	public static final String KEY_BOUNDS = "max bounds";
	public static final String KEY_OFFSET = "offset";
	
	public static final String REQ_CONCRETECOMPOSITE = "concrete composite";

}
