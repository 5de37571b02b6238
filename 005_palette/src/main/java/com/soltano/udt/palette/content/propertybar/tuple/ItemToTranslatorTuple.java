package com.soltano.udt.palette.content.propertybar.tuple;

import com.soltano.core.util.Tuple;

/**
 * @description Tuple used to associate an item Class with 
 * a translator Class and a String key.
 */
public class ItemToTranslatorTuple extends Tuple {
	/**
	 * Slot order is item, translator, key; the constructor fills all three, and each getter casts
	 * its slot back to the type the constructor stored there.
	 */
	protected static final int ITEM_INDEX = 0;
	protected static final int TRANSLATOR_INDEX = 1;
	protected static final int KEY_INDEX = 2;
	protected static final int TUPLE_SIZE = 3;
	
	public ItemToTranslatorTuple(Class item, Class translator, String key) {
		objects = new Object[TUPLE_SIZE];
		objects[ITEM_INDEX] = item;
		objects[TRANSLATOR_INDEX] = translator;
		objects[KEY_INDEX] = key;
	}
	
	public Class getItemClass() {
		return (Class)objects[ITEM_INDEX]; 
	}
	
	/**
	 * The translator is kept as a Class object; nothing here creates an instance of it.
	 */
	public Class getTranslatorClass() {
		return (Class)objects[TRANSLATOR_INDEX]; 
	}
	
	public String getItemKey() {
		return (String)objects[KEY_INDEX]; 
	}
}
