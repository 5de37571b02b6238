/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the toolkit property that lists the installed Swing look-and-feels.
 */
package com.soltano.renderer.toolkit.impl;

import java.util.Arrays;
import java.util.List;

import javax.swing.UIManager;

public class LookAndFeelPropertyDescriptor {

	/** @return the installed look-and-feels, as UIManager.LookAndFeelInfo */
	public List<UIManager.LookAndFeelInfo> getValidValues() {
		return Arrays.asList(UIManager.getInstalledLookAndFeels());
	}
}
