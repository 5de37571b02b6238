/*
 * Supplies the text and icon for each screen navigator element. Screen parts show their alias and
 * the image the workbench helper picks for them. The new-screen creator shows its label with no
 * image, and any other element gets null for both.
 */
package com.soltano.udt.navigator.screen;

import com.soltano.core.navigator.NewObjectCreator;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 *
 * The Screen Navigator's label provider
 *
 */
public class ScreenLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof Part) {
			return ((Part) element).getAlias();
		} else if (element instanceof NewObjectCreator) {
			return ((NewObjectCreator) element).getLabel();
		}
		return null;
	}

	public Image getImage(Object element) {
		if (element instanceof Part) {
			Part screen = (Part) element;
			return WorkbenchHelper.getInstance().getImageFor(screen);
		} else if (element instanceof NewObjectCreator) {
			return null;
		}
		return null;
	}
}
