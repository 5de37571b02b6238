/*
 * Checks the behaviour wizards' model side against a small UIML screen parsed from a string. The
 * screen is a top container holding button1 and field1. CreateHandlerCommand runs through a shared
 * CommandStack to attach handlers to button1, and the test then reads back the events, handlers,
 * parameter and return mappings, including reuse and undo. One test also checks the event list a
 * SourceEventModel offers, its alias order and its default selection.
 */
package com.soltano.udt.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Param;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.ReturnValue;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;
import com.soltano.udt.behavior.wizard.command.CreateHandlerCommand;
import com.soltano.udt.behavior.wizard.page.model.SourceEvent;
import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;
import com.soltano.udt.behavior.wizard.page.provider.SourceEventContentProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The behaviour wizards' model side on a screen made here: the handlers they attach and the events
 * a part offers.
 */
public class BehaviorCommandsTest {

	/**
	 * The same markup is parsed afresh before each test, so each test starts with no events on
	 * button1.
	 */
	private static final String SCREEN = "<uiml><interface><structure>"
			+ "<part id='main' class='G:TopContainer'><part id='button1' class='G:Button'/>"
			+ "<part id='field1' class='G:Label'/></part>"
			+ "</structure></interface><peers><presentation base='Generic_1.3_Soltano_1.0'/></peers></uiml>";

	private UIMLDocument doc;
	private Part button;
	private final CommandStack stack = new CommandStack();

	@Before
	public void setUp() throws Exception {
		doc = UIMLDocumentImpl.read(new ByteArrayInputStream(SCREEN.getBytes(StandardCharsets.UTF_8)), "screen.uiml");
		button = (Part) doc.getElement("button1");
	}

	/**
	 * Every attach goes through the same stack, so undo takes back attaches in reverse order.
	 */
	private void attach(String event, String handle, Map<String, String> params, Map<String, String> returns) {
		stack.execute(new CreateHandlerCommand(button, event, handle, params, returns));
	}

	private List<Event> events() throws Exception {
		return button.getAvailableBehavior(true).getEventsByPartName("button1");
	}

	/** The handler of the new or chosen process, with its parameter and return mappings. */
	@Test
	public void attachCreatesEventHandlerAndMappings() throws Exception {
		// The "text" parameter becomes a Param with value "text" and part-name "field1"; the
		// "result" return becomes a ReturnValue with the same attributes.
		attach("actionPerformed", "Behavior1", Collections.singletonMap("text", "field1"),
				Collections.singletonMap("result", "field1"));

		List<Event> events = events();
		assertEquals(1, events.size());
		assertEquals("actionPerformed", events.get(0).getName());
		Handler handler = events.get(0).getHandler("Behavior1");
		Element param = (Element) handler.<Param>getChildren(Param.class).get(0);
		assertEquals("text", param.getAttribute("value"));
		assertEquals("field1", param.getAttribute("part-name"));
		Element result = (Element) handler.<ReturnValue>getChildren(ReturnValue.class).get(0);
		assertEquals("result", result.getAttribute("value"));
		assertEquals("field1", result.getAttribute("part-name"));
	}

	/** An event that already has a handler of that name is reused, not duplicated. */
	@Test
	public void attachReusesEventAndHandler() throws Exception {
		Map<String, String> none = Collections.emptyMap();
		// Of the four attaches, the repeat adds nothing. This leaves actionPerformed with
		// Behavior1 and Behavior2, and mouseClicked with Behavior1.
		attach("actionPerformed", "Behavior1", none, none);
		attach("actionPerformed", "Behavior1", none, none);
		attach("actionPerformed", "Behavior2", none, none);
		attach("mouseClicked", "Behavior1", none, none);

		List<Event> events = events();
		assertEquals(2, events.size());
		assertEquals(2, events.get(0).getHandlers().size());
		assertEquals(1, events.get(1).getHandlers().size());

		// undone, each attach takes back what it added
		stack.undo();
		// The two undos take back the mouseClicked attach and the Behavior2 attach, leaving
		// actionPerformed with one handler.
		stack.undo();
		assertEquals(1, events().get(0).getHandlers().size());
		attach("actionPerformed", "Behavior1", Collections.singletonMap("text", "field1"), none);
		// Only the added parameter is removed, because the handler existed before this attach.
		stack.undo();
		assertEquals(0, events().get(0).getHandler("Behavior1").getChildren(Param.class).size());
	}

	/** The event list of a part: its listeners' methods and its own events, ordered by alias. */
	@Test
	public void sourceEventsSortedByAliasWithDefault() {
		SourceEventModel model = new SourceEventModel(button);
		Object[] elements = new SourceEventContentProvider().getElements(model);
		assertTrue(elements.length > 1);
		// Checks that each alias is no greater than the next, so events are ordered by alias.
		for (int i = 1; i < elements.length; i++) {
			assertTrue(((SourceEvent) elements[i - 1]).getAlias().compareTo(((SourceEvent) elements[i]).getAlias()) <= 0);
		}
		// The model preselects an event, and for button1 that event is actionPerformed.
		SourceEvent preset = (SourceEvent) ((IStructuredSelection) model.getDefaultSelection()).getFirstElement();
		assertEquals("actionPerformed", preset.getName());
	}
}
