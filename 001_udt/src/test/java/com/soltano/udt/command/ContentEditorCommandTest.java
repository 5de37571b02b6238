package com.soltano.udt.command;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.palette.content.ContentTranslator;

import org.junit.Test;

/**
 * The content a dialog edited is written through the entry's translator, and undo writes the
 * old content back.
 */
public class ContentEditorCommandTest {

	/** A translator whose content is the part's text. */
	static class TextTranslator extends ContentTranslator<Object, Part> {
		public Object getData() {
			try {
				return value(getModel(), "g:text");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public void setData(Object data) {
			try {
				getModel().setProperty("g:text", data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void writesTheEditedContentAndUndoes() throws Exception {
		Screen screen = new Screen();
		Part list = screen.part(screen.top, "G:List");
		list.setProperty("g:text", "a");
		TextTranslator translator = new TextTranslator();
		translator.setModel(list);
		ContentEditorCommand command = new ContentEditorCommand((ContentTranslator) translator, "a,b");
		command.execute();
		assertEquals("a,b", value(list, "g:text"));
		command.undo();
		assertEquals("a", value(list, "g:text"));
	}
}
