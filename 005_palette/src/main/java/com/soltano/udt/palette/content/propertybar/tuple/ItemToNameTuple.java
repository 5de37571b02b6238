/*
 * Pairs an item class with its display name, storing both at fixed indices in the inherited
 * objects array and casting them back in the getters.
 */
package com.soltano.udt.palette.content.propertybar.tuple;

import com.soltano.core.util.Tuple;

/**
 * @description Tuple used to associate a Class with 
 * a String name.
 */
public class ItemToNameTuple extends Tuple {
	protected static final int ITEM_INDEX = 0;
	protected static final int NAME_INDEX = 1;
	protected static final int TUPLE_SIZE = 2;
	
	public ItemToNameTuple(Class item, String name) {
		objects = new Object[TUPLE_SIZE];
		objects[ITEM_INDEX] = item;
		objects[NAME_INDEX] = name;
	}
	
	public Class getItemClass() {
		return (Class)objects[ITEM_INDEX]; 
	}
	
	public String getItemName() {
		return (String)objects[NAME_INDEX]; 
	}
}
