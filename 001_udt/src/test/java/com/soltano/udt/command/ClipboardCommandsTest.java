/*
 * Tests a copy-then-paste round trip through the shared UDTClipboard. CopyCommand puts the
 * selected parts into an Interface on the clipboard, AbsolutePasteCommand copies that interface's
 * structure children into a container with given bounds, and undo removes the paste. Bare edit
 * parts carry the model objects, since the copy command takes edit parts, and the display is
 * created before any command runs.
 */
package com.soltano.udt.command;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.action.UDTClipboard;
import com.soltano.udt.command.structural.AbsolutePasteCommand;
import com.soltano.udt.command.structural.CopyCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Copy puts the selection on the clipboard, paste copies it back into a container (needs a
 * display: run under Xvfb).
 */
public class ClipboardCommandsTest {

	/**
	 * A graphical edit part with no figure and no policies, used only to hold a model, so a model
	 * object can be passed where an edit part is expected.
	 */
	private static EditPart editPart(Object model) {
		EditPart part = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		part.setModel(model);
		return part;
	}

	@Test
	public void copiesAndPastesWidgets() throws Exception {
		Display.getDefault();
		Screen screen = new Screen();
		Part panel = screen.part(screen.top, "G:Panel");
		Part button = screen.part(panel, "G:Button");
		button.setProperty("g:text", "OK");

		// a part selected together with its container is copied once, inside the container
		new CopyCommand(Arrays.asList(editPart(button), editPart(panel)), screen.project).execute();
		// With both the button and its panel selected, only the panel becomes a top part of the
		// clipboard's active structure, so the list has one entry.
		Interface copied = (Interface) UDTClipboard.getInstance().getContents();
		List pasted = copied.getActiveStructure().getChildren();
		assertEquals(1, pasted.size());

		// One bounds map per pasted part, in the same order; here the single panel lands at 15,15.
		Map<String, Object> bounds = Collections.<String, Object>singletonMap("g:location", "15,15");
		AbsolutePasteCommand paste = new AbsolutePasteCommand(screen.top, pasted,
				Arrays.asList(bounds), new GraphicalViewerImpl());
		paste.execute();
		assertEquals(2, screen.top.getParts().size());
		Part copy = screen.top.getParts().get(1);
		assertEquals("G:Panel", copy.getPartClass());
		// The pasted panel gets a new id, distinct from the original's.
		assertFalse(copy.getId().equals(panel.getId()));
		assertEquals("15,15", value(copy, "g:location"));
		assertEquals("OK", value(copy.getParts().get(0), "g:text"));
		// Undo leaves only the original panel under the top container.
		paste.undo();
		assertEquals(Arrays.asList(panel), screen.top.getParts());
	}
}
