package com.soltano.udt.ui.wizard.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The naming rule: a composite's name holds letters, digits and spaces only, and names no file of
 * the library yet (the page needs a display).
 */
public class CompositeNamePageTest {

	@Test
	public void acceptsOnlyNewPlainNames() throws Exception {
		File library = Files.createTempDirectory("library").toFile();
		new File(library, "Taken.tuiml").createNewFile();
		Shell shell = new Shell(Display.getDefault());
		try {
			CompositeNamePage page = new CompositeNamePage("name", library.getPath() + File.separator);
			page.createControl(shell);
			Text name = (Text) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()[1];
			assertFalse(page.isPageComplete());
			assertNull(page.getErrorMessage());
			// the title area shows the page's own description, not the template's
			assertEquals("Specify a name to use for the new composite.", page.getDescription());
			name.setText("Ok-Button");
			assertFalse(page.isPageComplete());
			assertEquals("The composite name may only contain letters, numbers, and spaces.", page.getErrorMessage());
			name.setText("Taken");
			assertFalse(page.isPageComplete());
			assertEquals("A composite with that name already exists.", page.getErrorMessage());
			name.setText("Ok Button");
			assertTrue(page.isPageComplete());
			assertEquals("Ok Button", page.getFilename());
		} finally {
			shell.dispose();
		}
	}
}
