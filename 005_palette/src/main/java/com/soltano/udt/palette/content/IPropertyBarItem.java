package com.soltano.udt.palette.content;

/**
 * Objects which implement this interface are able to be added to the Property
 * Bar.
 * 
 *
 */
public interface IPropertyBarItem {

}
