/*
 * String constants for modify permission, class properties and image-by-document keys.
 */
package com.soltano.udt.editpolicy;

public interface IPolicyConstants {

	public static final String MODIFY_PERMISSION = "modify permission";

	public static final String CLASS_PROPERTIES = "class properties";

	public static final String IMAGE_BY_DOCUMENT = "image by document";
}
