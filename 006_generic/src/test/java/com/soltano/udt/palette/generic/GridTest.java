/*
 * The panel edit part gets a proxy viewer whose edit domain carries the document's command stack.
 * Both the translator's writes and the undo below therefore go through doc.stack. The grid meta
 * lists cells as x,y,width,height in fractions of the part, each ended by a colon. The Probe asks
 * JoinAction whether it is enabled for a selection holding the panel.
 */
package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.palette.generic.action.grid.JoinAction;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridCell;
import com.soltano.udt.palette.generic.content.translator.GridAreaTranslator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/**
 * A grid lives in the part's udt:gridMetadata meta; splitting and joining cells rewrites it
 * through the grid translator on the editor's command stack, and the grid actions are offered only
 * on a part that has a grid.
 */
public class GridTest {

	@Test
	public void splitAndJoinRewriteTheGridMeta() throws Exception {
		// One cell covering the whole panel, from 0,0 with width and height 1.0.
		Uiml doc = new Uiml("<part class=\"G:Panel\" id=\"p\"><meta name=\"udt:gridMetadata\" content=\"0.0,0.0,1.0,1.0:\"/></part>");
		EditPart panel = inViewer(doc);
		GridAreaTranslator translator = translator(doc, panel);
		assertTrue(new Probe().enabledOn(panel));

		List<GridCell> cells = translator.getData();
		GridCell cell = cells.get(0);
		// Halving makes the width 0.5. The new cell starts at 0.0 + 0.5 with the same size, so
		// together the two cells tile the panel.
		cell.halveWidth();
		cells.add(new GridCell(cell.getX() + cell.getWidth(), cell.getY(), cell.getWidth(), cell.getHeight()));
		translator.setData(cells);
		assertEquals("0.0,0.0,0.5,1.0:0.5,0.0,0.5,1.0:", doc.part("p").getMeta("udt:gridMetadata").getContent());

		cells = translator.getData();
		// Joining means dropping the right cell and widening the left one back to 1.0.
		cells.remove(1);
		cells.get(0).setWidth(1.0);
		translator.setData(cells);
		assertEquals("0.0,0.0,1.0,1.0:", doc.part("p").getMeta("udt:gridMetadata").getContent());

		// A null grid removes the meta, which turns the grid actions off. Undoing that command
		// brings the meta back, and the actions turn on again.
		translator.setData(null);
		assertNull(doc.part("p").getMeta("udt:gridMetadata"));
		assertFalse(new Probe().enabledOn(panel));
		doc.stack.undo();
		assertTrue(new Probe().enabledOn(panel));
	}

	private static EditPart inViewer(Uiml doc) {
		EditDomain domain = new EditDomain();
		domain.setCommandStack(doc.stack);
		// The proxy answers getEditDomain with the domain and returns null for every other method.
		EditPartViewer viewer = (EditPartViewer) Proxy.newProxyInstance(GridTest.class.getClassLoader(),
				new Class[] { EditPartViewer.class }, (proxy, method, args) -> method.getName().equals("getEditDomain") ? domain : null);
		// The edit part has no parent to supply a viewer, so getViewer is overridden to return the
		// proxy.
		return new AbstractTreeEditPart(doc.part("p")) {
			public EditPartViewer getViewer() {
				return viewer;
			}
		};
	}

	private static GridAreaTranslator translator(Uiml doc, EditPart panel) {
		GridAreaTranslator translator = new GridAreaTranslator();
		translator.setModel(doc.part("p"));
		List<EditPart> parts = new ArrayList<EditPart>();
		parts.add(panel);
		translator.setEditParts(parts);
		return translator;
	}

	/**
	 * The subclass reaches the protected setSelection and calculateEnabled of the action.
	 */
	private static class Probe extends JoinAction {
		boolean enabledOn(EditPart part) {
			setSelection(new StructuredSelection(part));
			return calculateEnabled();
		}
	}
}
