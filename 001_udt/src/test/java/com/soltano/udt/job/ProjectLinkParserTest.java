/*
 * Checks the library link file: composite links come back in the order they were inserted, service
 * links are left out, links can be updated, and composites can be removed by handle. Two tests
 * write the XML by hand to cover removal of a composite with several links and a link that is not
 * a valid URL.
 */
package com.soltano.udt.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.Screen;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * The project's library link file lists the composites the palette loads.
 */
public class ProjectLinkParserTest {

	@Test
	public void keepsTheCompositeLinksOfAProject() throws Exception {
		Screen screen = new Screen();
		// Creates the "library" directory next to the project path before the link file is made.
		new File(new File(screen.project.getPath()).getParentFile(), "library").mkdirs();
		File links = ProjectLinkParser.createProjectLink(screen.project);
		URL button = new URL("file:/lib/okButton/okButton.tuiml");
		URL form = new URL("file:/lib/form/form.tuiml");
		ProjectLinkParser.insertCompositeLink(links, button);
		ProjectLinkParser.insertCompositeLink(links, form);
		// A service link goes into the same file but does not appear in the composite list below.
		ProjectLinkParser.insertServiceLink(links, new URL("http://localhost/calc?wsdl"));
		assertEquals(Arrays.asList(button, form), ProjectLinkParser.parseCompositeLinks(links));

		URL moved = new URL("file:/lib2/form/form.tuiml");
		ProjectLinkParser.updateCompositeLink(links, form, moved);
		// "okButton" matches the directory part of the button's URL, so that composite is removed
		// and only the moved form link is left.
		assertTrue(ProjectLinkParser.removeLinkByHandle(links, "okButton"));
		assertEquals(Arrays.asList(moved), ProjectLinkParser.parseCompositeLinks(links));
	}

	/**
	 * Both links of the first composite contain okButton, so the whole composite is removed and
	 * the form composite stays.
	 */
	@Test
	public void removesACompositeWhoseLinksAllHoldTheHandle() throws Exception {
		File links = File.createTempFile("links", ".xml");
		FileWriter writer = new FileWriter(links);
		writer.write("<librarylink><composite><link>file:/lib/okButton/a.tuiml</link><link>file:/lib/okButton/b.tuiml</link></composite>"
				+ "<composite><link>file:/lib/form/form.tuiml</link></composite></librarylink>");
		writer.close();
		assertTrue(ProjectLinkParser.removeLinkByHandle(links, "okButton"));
		assertEquals(Arrays.asList(new URL("file:/lib/form/form.tuiml")), ProjectLinkParser.parseCompositeLinks(links));
	}

	/**
	 * "no url" cannot be parsed as a URL, so reading the file throws ProjectLinkParserException.
	 */
	@Test(expected = ProjectLinkParserException.class)
	public void refusesAMalformedLink() throws Exception {
		File links = File.createTempFile("links", ".xml");
		FileWriter writer = new FileWriter(links);
		writer.write("<librarylink><composite><link>no url</link></composite></librarylink>");
		writer.close();
		ProjectLinkParser.parseCompositeLinks(links);
	}
}
