package com.soltano.udt.property;

import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.property.descriptor.ComboPropertyDescriptor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The Properties view shows a part's values, resets them through the editor's command
 * stack, and edits constant-valued properties by their label (viewer and combo need a display).
 */
public class UIMLPropertySourceTest {

	@Test
	public void showsAndResetsAProperty() throws Exception {
		Display.getDefault();
		Screen screen = new Screen();
		Part label = screen.part(screen.top, "G:Label");
		label.setProperty("g:text", "Hi");
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		viewer.setProperty("class properties", Boolean.FALSE);
		DefaultEditDomain domain = new DefaultEditDomain(null);
		domain.addViewer(viewer);
		EditPart editPart = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		editPart.setModel(label);

		UIMLPropertySource source = new UIMLPropertySource(editPart, viewer);
		assertEquals("Hi", source.getPropertyValue("g:text"));
		assertEquals("", source.getPropertyValue("g:font"));
		source.resetPropertyValue("g:text");
		assertEquals("", source.getPropertyValue("g:text"));
		domain.getCommandStack().undo();
		assertEquals("Hi", source.getPropertyValue("g:text"));
		// a local part is edited without a palette, so this edit part needs no domain
		source.setPropertyValue("g:text", "Ho");
		assertEquals("Ho", source.getPropertyValue("g:text"));
	}

	@Test
	public void editsConstantsByLabel() {
		Shell shell = new Shell(Display.getDefault());
		try {
			CellEditor editor = new ComboPropertyDescriptor("g:visible", "g:visible",
					new String[] { "true", "false" }).createPropertyEditor(shell);
			editor.setValue("false");
			assertEquals("false", editor.getValue());
			// a value outside the labels is kept as it is
			editor.setValue("maybe");
			assertEquals("maybe", editor.getValue());
		} finally {
			shell.dispose();
		}
	}
}
