/*
 * Builds a one-button UIML screen and gives the button's actionPerformed event three handlers. It
 * wraps the button in a bare GEF edit part inside a viewer with its own edit domain, then drives
 * the manage dialog, the delete action and the detach wizard against it. Each test checks handler
 * order through names(), which reads the event captured in setUp. find walks the SWT widget tree
 * to reach the controls the dialogs build. setUp runs before every test, so each test starts from
 * the handlers "first second third".
 */
package com.soltano.udt.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;
import com.soltano.udt.behavior.ui.DeleteBehaviorFromPart;
import com.soltano.udt.behavior.ui.ManageBehaviorDialog;
import com.soltano.udt.behavior.wizard.DetachBehaviorWizard;
import com.soltano.udt.behavior.wizard.command.CreateHandlerCommand;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The behaviour dialogs on a screen made here, with its edit part in a viewer whose command stack
 * the commands run on (SWT, under Xvfb).
 */
public class BehaviorDialogsTest {

	/**
	 * The top container holds button1, the part setUp looks up by id and attaches the handlers to.
	 */
	private static final String SCREEN = "<uiml><interface><structure>"
			+ "<part id='main' class='G:TopContainer'><part id='button1' class='G:Button'/></part>"
			+ "</structure></interface><peers><presentation base='Generic_1.3_Soltano_1.0'/></peers></uiml>";

	private Shell shell;
	private Event event;
	private AbstractGraphicalEditPart editPart;

	@Before
	public void setUp() throws Exception {
		shell = new Shell(Display.getDefault());
		UIMLDocument doc = UIMLDocumentImpl.read(new ByteArrayInputStream(SCREEN.getBytes(StandardCharsets.UTF_8)), "screen.uiml");
		Part button = (Part) doc.getElement("button1");
		Map<String, String> none = Collections.emptyMap();
		// The handlers are created in this order and start out listed as "first second third",
		// which every order assertion below counts from.
		for (String handle : new String[] { "first", "second", "third" }) {
			new CreateHandlerCommand(button, "actionPerformed", handle, none, none).execute();
		}
		// The event is read once here. names() and the detach test keep reading this same object,
		// so removals show up on it, down to its parent becoming null.
		event = button.getAvailableBehavior(false).getEventsByPartName("button1").get(0);

		// A plain figure and no edit policies are enough, since the dialogs only use the model and
		// the viewer.
		editPart = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return new Figure();
			}

			protected void createEditPolicies() {
			}
		};
		editPart.setModel(button);
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		viewer.setEditDomain(new EditDomain());
		// Parenting to the viewer's root edit part makes
		// editPart.getViewer().getEditDomain().getCommandStack() reachable, which
		// manageRemovesHandlers reads to check the command stack is dirty.
		editPart.setParent(viewer.getRootEditPart());
	}

	@After
	public void tearDown() {
		// Disposing the parent shell also disposes the dialog shells opened on it.
		shell.dispose();
	}

	/** The manage dialog lists the part's events with their handlers and reorders them. */
	@Test
	public void manageMovesHandlersDownAndUp() {
		ManageBehaviorDialog dialog = new ManageBehaviorDialog(shell, editPart);
		// Not blocking lets open() return, so the test can drive the dialog's widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tree tree = find(dialog.getShell(), Tree.class, null);
		TreeItem eventItem = tree.getItem(0);
		assertEquals("Action performed (default)", eventItem.getText());
		assertEquals(3, eventItem.getItemCount());
		Button down = find(dialog.getShell(), Button.class, "Move Down");
		// With no handler selected yet, Move Down is disabled.
		assertFalse(down.isEnabled());

		tree.setSelection(eventItem.getItem(0));
		// setSelection fires no events, so the button's selection listener is called directly.
		// "first" at index 0 moves to index 1, giving "second first third".
		down.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("second first third", names());

		Button up = find(dialog.getShell(), Button.class, "Move Up");
		// Index 2 now holds "third", and moving it up gives "second third first".
		tree.setSelection(tree.getItem(0).getItem(2));
		up.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("second third first", names());

		// the first handler stays first
		tree.setSelection(tree.getItem(0).getItem(0));
		up.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("second third first", names());
	}

	/** Removing behaviours detaches the chosen handlers in one command. */
	@Test
	public void manageRemovesHandlers() throws Exception {
		// Removing "second" leaves "first third". A dirty command stack shows the removal ran as a
		// command.
		new DeleteBehaviorFromPart(editPart, Arrays.asList(event.getHandler("second"))).run();
		assertEquals("first third", names());
		assertTrue(editPart.getViewer().getEditDomain().getCommandStack().isDirty());
	}

	/** The detach wizard removes the handlers picked on its page, and the event with its last one. */
	@Test
	public void detachRemovesPickedHandlers() {
		// Rows 0 and 2 are "first" and "third", which leaves "second". Detaching that last handler
		// then takes the event off its parent.
		assertTrue(detach(0, 2).performFinish());
		assertEquals("second", names());
		assertTrue(detach(0).performFinish());
		assertNull(event.getParent());
	}

	private DetachBehaviorWizard detach(int... picked) {
		DetachBehaviorWizard wizard = new DetachBehaviorWizard(editPart);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Finish stays unavailable until handlers are picked on the page.
		assertFalse(wizard.canFinish());
		Tree tree = find(dialog.getShell(), Tree.class, null);
		TreeItem[] items = new TreeItem[picked.length];
		for (int i = 0; i < picked.length; i++) {
			items[i] = tree.getItem(picked[i]);
		}
		tree.setSelection(items);
		// The tree is told about the selection by hand, since setSelection fires no event; only
		// then does the page enable Finish.
		tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertTrue(wizard.canFinish());
		return wizard;
	}

	private String names() {
		StringBuilder names = new StringBuilder();
		for (Handler handler : event.getHandlers()) {
			// A space goes only between names, so an event with no handlers gives "".
			names.append(names.length() == 0 ? "" : " ").append(handler.getName());
		}
		return names.toString();
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null if none.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> kind, String text) {
		for (Control child : parent.getChildren()) {
			// A non-null text is read through Button.getText, so pass text only when kind is
			// Button and null for any other kind.
			if (kind.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				return kind.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, kind, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
