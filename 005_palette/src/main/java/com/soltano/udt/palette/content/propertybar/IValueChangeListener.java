package com.soltano.udt.palette.content.propertybar;

/**
 * 
 * Listener to changes made to items added to a 
 * <code>PropertyBar</code> control.
 *
 * @param <T> the Java type of the value in the item.
 *
 */
public interface IValueChangeListener<T> {
	/**
	 * Signals that the value of the object in the item
	 * has changed to the given value.
	 * @param value the new value.
	 */
	public void valueChanged(T value);
}
