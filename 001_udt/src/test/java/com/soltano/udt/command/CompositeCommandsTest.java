/*
 * Tests that RefreshElementCommand re-reads a composite from its template file. The test points
 * the home library at a temporary folder, writes a template holding one button, and expands a
 * panel sourced from it. After the file is rewritten with two buttons, the refresh yields two
 * child parts and keeps the location map passed to the command.
 */
package com.soltano.udt.command;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.library.HomeLibrary;
import com.soltano.udt.Screen;
import com.soltano.udt.command.composite.RefreshElementCommand;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A composite placed by reference is re-read from its library template on refresh.
 */
public class CompositeCommandsTest {

	/**
	 * A template document with one G:Panel, id p, inside template t1; %s receives the panel's
	 * child parts.
	 */
	private static final String TEMPLATE = "<uiml><template id=\"t1\"><part id=\"p\" class=\"G:Panel\">%s</part></template></uiml>";

	@Test
	public void refreshesAReferencedComposite() throws Exception {
		File library = Files.createTempDirectory("library").toFile();
		// Points the home library at the temporary folder before a HomeLibrary is created and
		// registered with the repository manager.
		System.setProperty(HomeLibrary.LOCATION_PROPERTY, library.getPath());
		RepositoryManager.getInstance().addRepositoryInterface(new HomeLibrary());
		File file = new File(library, "okPanel.tuiml");
		Files.write(file.toPath(), String.format(TEMPLATE, "<part id=\"ok\" class=\"G:Button\"/>").getBytes());

		Screen screen = new Screen();
		Part composite = screen.part(screen.top, "G:Panel");
		// The source is the file URI plus #t1, the template's id. With how set to union, expanding
		// it copies the template panel's single button into the composite.
		composite.setSource(file.toURI() + "#t1");
		composite.setHow("union");
		composite.expandSource(RepositoryManager.getInstance().getRepositoryInterface().getResolver());
		assertEquals(1, composite.getParts().size());

		Files.write(file.toPath(), String.format(TEMPLATE,
				"<part id=\"ok\" class=\"G:Button\"/><part id=\"cancel\" class=\"G:Button\"/>").getBytes());
		Map<String, Object> location = new HashMap<String, Object>();
		location.put("g:location", "4,4");
		// The child count goes from 1 to 2 after the refresh, and the location from the map is
		// written onto the refreshed composite as 4,4.
		new RefreshElementCommand(composite, location).execute();
		assertEquals(2, composite.getParts().size());
		assertEquals("4,4", value(composite, "g:location"));
	}
}
