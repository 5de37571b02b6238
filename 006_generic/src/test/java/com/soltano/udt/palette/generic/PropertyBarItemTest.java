package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;

import com.soltano.udt.palette.generic.content.propertybar.items.LayoutItem;
import com.soltano.udt.palette.generic.content.translator.GenericLayoutTranslator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The property bar through the widgets (SWT, run under a display): a click on a property-bar item reaches its
 * listener, which the property bar joins to the item's translator.
 */
public class PropertyBarItemTest {

	@Test
	public void clickingFormOnTheLayoutItemWritesTheLayout() throws Exception {
		Uiml doc = new Uiml("<part class=\"G:Panel\" id=\"p\"/>");
		GenericLayoutTranslator translator = doc.join(new GenericLayoutTranslator(), "p");
		Shell shell = new Shell(Display.getDefault());
		try {
			LayoutItem item = new LayoutItem();
			item.initialize(shell);
			item.addPropertyBarItemListener((property, value) -> translator.setData(value));
			Composite buttons = (Composite) item.getControl().getChildren()[1];
			buttons.getChildren()[1].notifyListeners(SWT.MouseUp, new Event());
			assertEquals("Form", doc.value("p", "g:layout"));
		} finally {
			shell.dispose();
		}
	}
}
