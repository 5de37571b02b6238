/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the Java (Swing) toolkit that the Java components belong to; it is handed to their constructors.
 */
package com.soltano.renderer.toolkit.java;

public class JavaToolkitController {
}
