/*
 * Checks the generic palette domain found through DomainHandler, and the palette filter preference
 * page. generic looks the domain up by id, checks that it is also the first domain for its version
 * key, and builds its palette root. The filter tests open the preference page on its own and tick
 * check boxes found by walking its controls. They read the choice back from the project's
 * persistent property and from the visibility of palette entries. The creation test drives the
 * new-project page and answers the filter dialog it opens from a runnable queued with asyncExec.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;
import com.soltano.udt.ui.wizard.page.UDTNewProjectCreationPage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The generic palette and its extensions come from the registry; the palette filter page.
 */
public class PaletteTest {

    /**
     * Preference page id, used both to open the dialog and as its only shown page.
     */
    private static final String FILTERS = "com.soltano.udt.palette.filter.preferences";

    private static UDTPaletteRoot generic() {
        Domain domain = DomainHandler.getInstance().getDomain("com.soltano.udt.palette.generic");
        // The id lookup and the version-key lookup must return the same domain object.
        assertSame(domain, DomainHandler.getInstance().getDomains("Generic_1.3_Soltano_1.0").get(0));
        return domain.getPaletteRoot(new NullProgressMonitor());
    }

    @Test
    public void theGenericPaletteIsDiscovered() {
        UDTPaletteRoot root = generic();
        // The composites tab comes first, ahead of the tab the generic palette contributes.
        assertEquals(UDTPaletteRoot.ID_TAB_COMPOSITES, root.getTabs().get(0));
        assertTrue(root.getTabs().contains("generic tab"));
        assertEquals("top", root.getEntryByPartClass("G:TopContainer").getEditPartType());
        // the HTML widget of the palette extension joined the generic tab
        assertEquals("component", root.getEntryByPartClass("G:HTML").getEditPartType());
        assertEquals("GenericConstraintConverter", root.getDefaultConstraintConverter().getClass().getSimpleName());
        assertTrue(root.getDefaultStylesheet().isFile());
    }

    @Test
    public void theFilterPageHidesWhatTheChosenFiltersLeaveOut() throws Exception {
        IProject project = Bench.project("Filters");
        UDTPaletteRoot root = generic();
        // Opening without blocking returns at once, so the test can work on the page; the finally
        // block closes the dialog.
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, FILTERS, new String[] { FILTERS }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            PreferencePage page = (PreferencePage) dialog.getSelectedPage();
            List<String> names = new ArrayList<String>();
            for (Button box : checkBoxes(page)) {
                names.add(box.getText());
                // Only 'Forms only' is ticked, and every other box is cleared.
                box.setSelection(box.getText().equals("Forms only"));
            }
            assertEquals("[Desktop, Forms only]", names.toString());
            assertTrue(page.performOk());
            // performOk stores the ticked filter names on the current project under this property.
            assertEquals("Forms only", project.getPersistentProperty(new QualifiedName("com.soltano.udt.palette", "filter-state")));
            // With 'Forms only' the tree entry is hidden while the button stays visible. Choosing
            // 'Desktop' instead shows the tree again on the same root that was built before the
            // page opened.
            assertFalse(root.getEntryByPartClass("G:Tree").isVisible());
            assertTrue(root.getEntryByPartClass("G:Button").isVisible());
            for (Button box : checkBoxes(page)) {
                box.setSelection(box.getText().equals("Desktop"));
            }
            page.performOk();
            assertTrue(root.getEntryByPartClass("G:Tree").isVisible());
        } finally {
            dialog.close();
        }
    }

    /** The filter page that a new project opens when asked edits the new project. */
    @Test
    public void aNewProjectGetsTheFiltersChosenOnItsCreation() throws Exception {
        Bench.project("Filters");
        Shell shell = new Shell();
        try {
            UDTNewProjectCreationPage page = new UDTNewProjectCreationPage();
            page.setInitialProjectName("Filtered");
            page.createControl(shell);
            List<Control> controls = new ArrayList<Control>();
            Bench.collect(shell, controls);
            // the page's last control is its "select palette filters" box
            ((Button) controls.get(controls.size() - 1)).setSelection(true);
            // Queued before createProject is called, so it runs the next time the display
            // processes events, which happens while the creation has the filter dialog open. It
            // ticks 'Forms only' on that dialog's page and then answers OK.
            Display.getCurrent().asyncExec(() -> {
                for (Shell open : Display.getCurrent().getShells()) {
                    // A JFace window sets itself as its shell's data, which is how the open
                    // preference dialog is told apart from the other shells.
                    if (open.getData() instanceof PreferenceDialog) {
                        for (Button box : checkBoxes((PreferencePage) ((PreferenceDialog) open.getData()).getSelectedPage())) {
                            box.setSelection(box.getText().equals("Forms only"));
                        }
                    }
                }
                Bench.answer(null, IDialogConstants.OK_ID);
            });
            // createProject is not accessible from here, so it is reached by reflection; an
            // exception inside it comes out wrapped in InvocationTargetException and fails the
            // test.
            Method create = UDTNewProjectCreationPage.class.getDeclaredMethod("createProject", IProgressMonitor.class);
            create.setAccessible(true);
            create.invoke(page, new NullProgressMonitor());
        } finally {
            shell.dispose();
        }
        // Read after the shell is disposed, so only what the creation persisted on the new project
        // is checked.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Filtered");
        assertEquals("Forms only", project.getPersistentProperty(new QualifiedName("com.soltano.udt.palette", "filter-state")));
    }

    @Test
    public void theFilterPageAsksForAProjectFirst() throws Exception {
        Bench.project("Filters");
        // With no current project the page shows a prompt label instead of any check boxes.
        WorkbenchHelper.getInstance().setCurrentProject(null);
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, FILTERS, new String[] { FILTERS }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            PreferencePage page = (PreferencePage) dialog.getSelectedPage();
            List<Control> controls = new ArrayList<Control>();
            Bench.collect(page.getControl(), controls);
            assertTrue(checkBoxes(page).isEmpty());
            assertTrue(controls.stream().anyMatch(c -> c instanceof Label
                && ((Label) c).getText().equals("Please select a project first.")));
        } finally {
            dialog.close();
        }
    }

    /**
     * Walks the page's controls with Bench.collect and keeps only buttons with the CHECK style;
     * push and radio buttons are left out.
     */
    private static List<Button> checkBoxes(PreferencePage page) {
        List<Control> controls = new ArrayList<Control>();
        Bench.collect(page.getControl(), controls);
        List<Button> boxes = new ArrayList<Button>();
        for (Control c : controls) {
            if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
                boxes.add((Button) c);
            }
        }
        return boxes;
    }
}
