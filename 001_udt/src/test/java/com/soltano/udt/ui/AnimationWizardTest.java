/*
 * Checks that the animation wizard, with "Rotate" chosen, builds a command that writes a rotation
 * into the shape's g:userInteraction. The shape's edit part is placed under a container edit part.
 * The wizard runs inside a WizardDialog on an SWT shell so that its pages have controls.
 */
package com.soltano.udt.ui;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Preferences;
import com.soltano.udt.Screen;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.ui.wizard.animation.AnimationWizard;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The animation wizard writes the chosen drag behaviour as the part's user interaction (the
 * dialog needs a display).
 */
public class AnimationWizardTest {

	/**
	 * Searches the control tree depth first and returns the first Combo it finds, or null if there
	 * is none. When it finds one, it calls itself on that child a second time to return it.
	 */
	private static Combo combo(Control control) {
		if (control instanceof Combo)
			return (Combo) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (combo(child) != null)
					return combo(child);
		return null;
	}

	@Test
	public void setsARotation() throws Exception {
		Screen screen = new Screen();
		Part shape = screen.part(screen.top, "G:Rectangle");
		Preferences.store();
		final UDTPaletteRoot palette = new UDTPaletteRoot();
		Domain domain = new Domain("generic", "Generic", Domain.BASE_GENERIC) {
			public UDTPaletteRoot getPaletteRoot(IProgressMonitor monitor) {
				return palette;
			}
		};
		ContainerEditPart container = new ContainerEditPart(domain, null, new PermissionsManager());
		container.setModel(screen.top);
		ComponentEditPart editPart = new ComponentEditPart(domain, null, new PermissionsManager());
		editPart.setModel(shape);
		// The component edit part is given a parent container before the wizard reads from it.
		editPart.setParent(container);
		Shell shell = new Shell(Display.getDefault());
		AnimationWizard wizard = new AnimationWizard(editPart);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		try {
			// Creating the dialog builds the page controls, which the combo search needs.
			dialog.create();
			// The behaviour is chosen by setting the first combo's text directly, not by selecting
			// an index.
			combo(wizard.getStartingPage().getControl()).setText("Rotate");
			// performFinish only builds the command, so the test has to run it to change the
			// shape.
			wizard.performFinish();
			wizard.getCommand().execute();
			assertEquals("left-click-and-drag:rotate:0,0:1:-1:-1:1", value(shape, "g:userInteraction"));
		} finally {
			shell.dispose();
		}
	}
}
