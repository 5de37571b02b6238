/*
 * Shows only the input's top-level parts, because no node ever reports children.
 */
package com.soltano.udt.behavior.wizard.page.provider;

public class ScreenContentProvider extends PartContentProvider {

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
