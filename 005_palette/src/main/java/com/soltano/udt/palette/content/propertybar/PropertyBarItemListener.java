/*
 * Callback that receives a changed property value together with its item's title.
 */
package com.soltano.udt.palette.content.propertybar;

public interface PropertyBarItemListener<T> {

	public void propertyChanged(String property, T value);
}
