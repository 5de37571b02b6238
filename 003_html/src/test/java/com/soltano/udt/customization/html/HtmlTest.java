/*
 * Checks the HTML widget two ways. First, text given to the translator's setData lands in the
 * part's g:HTMLContent property, through a command stack reached from a proxied workbench part.
 * Second, the placeholder component's widget text switches between its set and not-set notes as
 * HTMLContent changes.
 */
package com.soltano.udt.customization.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.udt.customization.html.toolkit.java.PlaceholderHTMLComponent;
import com.soltano.udt.customization.html.translator.HtmlTranslator;
import com.soltano.udt.customization.html.widget.FakeHTMLWidget;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;

/**
 * The HTML widget's content is edited as text in g:HTMLContent. Its placeholder shows
 * whether content is set, never the HTML itself.
 */
public class HtmlTest {

	@Test
	public void htmlContentIsWrittenToItsProperty() throws Exception {
		String text = "<uiml><interface><structure><part class=\"G:HTML\" id=\"h\"/></structure></interface></uiml>";
		UIMLDocument doc = (UIMLDocument) new UIMLParser().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null, null);
		Part part = (Part) doc.getElement("h");
		CommandStack stack = new CommandStack();
		HtmlTranslator translator = new HtmlTranslator();
		translator.setModel(part);
		// The proxy returns the stack for any call whose first argument is CommandStack.class, and
		// null for every other call.
		translator.setWorkbenchPart((IWorkbenchPart) Proxy.newProxyInstance(HtmlTest.class.getClassLoader(),
				new Class[] { IWorkbenchPart.class }, (proxy, method, args) -> args != null && args[0] == CommandStack.class ? stack : null));

		// Whatever is written to the property is also what getData reads back.
		translator.setData(new StringBuffer("<p>Hello</p>"));
		assertEquals("<p>Hello</p>", part.getProperty("g:HTMLContent").getValue());
		assertEquals("<p>Hello</p>", translator.getData().toString());
	}

	@Test
	public void placeholderShowsTheNotSetNoteUntilContentIsSet() throws Exception {
		PlaceholderHTMLComponent component = new PlaceholderHTMLComponent(null, "h", "HTML", "G:HTML");
		FakeHTMLWidget widget = (FakeHTMLWidget) component.getWidget();
		// Before any content is set, the widget text starts with the not-set note and ends with
		// the double-click hint.
		assertTrue(widget.getHtmlContent().startsWith(Messages.HTML_NOT_SET));
		assertTrue(widget.getHtmlContent().endsWith(Messages.DOUBLE_CLICK_TO_EDIT));

		component.setProperty("HTMLContent", new PropertyData("<p>Hello</p>"));
		assertTrue(widget.getHtmlContent().startsWith(Messages.HTML_SET));
		// An empty string counts as no content, so the not-set note returns.
		component.setProperty("HTMLContent", new PropertyData(""));
		assertTrue(widget.getHtmlContent().startsWith(Messages.HTML_NOT_SET));
	}
}
