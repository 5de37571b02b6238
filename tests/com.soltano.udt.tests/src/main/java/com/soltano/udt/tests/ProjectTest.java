/*
 * Covers a project's life in the workbench: what Bench.project leaves on disk and in the model,
 * and how the new-project page reacts to a refused licence. It also runs the navigator toolbar's
 * save, rename and delete actions against the current project. toolBarAction finds toolbar actions
 * by type and is also used by NavigatorTest. Each dialog is answered ahead of the run with
 * Bench.answer, whose returned list gathers what the dialog showed.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.navigator.DeleteProjectAction;
import com.soltano.udt.action.navigator.RenameProjectAction;
import com.soltano.udt.action.navigator.SaveProjectAction;
import com.soltano.udt.ui.wizard.page.UDTNewProjectCreationPage;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

/**
 * A new project (the creation that follows a passed licence check; the check refuses);
 * the navigator's toolbar saves, renames and deletes the current project.
 */
public class ProjectTest {

    @Test
    public void aNewProjectHasItsNatureFoldersAndOneScreen() throws Exception {
        // The project must carry the UIML nature, the three folders, both files and exactly one
        // screen with these defaults.
        IProject project = Bench.project("Created");
        assertTrue(project.hasNature("com.soltano.udt.ui.wizard.UIMLProjectNature"));
        for (String folder : new String[] { "images", "library", "resources" }) {
            assertTrue(folder, project.getFolder(folder).exists());
        }
        assertTrue(project.getFile("project.xml").exists());
        assertTrue(project.getFile("master.uiml").exists());
        List<Part> screens = Bench.screens(project);
        assertEquals(1, screens.size());
        Part screen = screens.get(0);
        assertEquals("G:TopContainer", screen.getPartClass());
        assertEquals("Screen", screen.getAlias());
        // Size and layout are compared as the raw property strings.
        assertEquals("300,300", screen.getProperty("g:size").getValue());
        assertEquals("Form", screen.getProperty("g:layout").getValue());
        assertTrue(WorkbenchHelper.getInstance().getDocHelper().isScreenShownAtStartup(screen));
    }

    @Test
    public void theNewProjectPageShowsTheLicenceRefusal() throws Exception {
        Shell shell = new Shell();
        try {
            UDTNewProjectCreationPage page = new UDTNewProjectCreationPage();
            page.createControl(shell);
            List<Control> controls = new ArrayList<Control>();
            Bench.collect(shell, controls);
            ((Text) controls.stream().filter(c -> c instanceof Text).findFirst().get()).setText("Refused");
            assertFalse(page.isPageComplete());
            assertTrue(page.getErrorMessage(), page.getErrorMessage().startsWith("No valid licence"));
            try {
                // The creation task is run anyway with a null monitor; the test expects it to stop
                // at the check with InterruptedException.
                page.getCreationTask().run(null);
            } catch (InterruptedException expected) {
                // the creation stops at the check
            }
            // Whether or not the exception came, no project of that name may exist.
            assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("Refused").exists());
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void theCurrentProjectIsSavedRenamedAndDeleted() throws Exception {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = Bench.project("Kept");
        IViewPart navigator = Bench.page().showView(NavigatorTest.NAVIGATOR);
        IAction save = toolBarAction(navigator, SaveProjectAction.class);
        // Save starts disabled on an unchanged project and becomes enabled once createScreen adds
        // a screen.
        assertFalse(save.isEnabled());
        WorkbenchHelper.getInstance().getDocHelper().createScreen(WorkbenchHelper.getInstance().getCurrentUIMLProject());
        assertTrue(save.isEnabled());
        save.run();
        assertFalse(Bench.master(project).isDirty());
        // Reads the saved file from disk and expects the alias 'Screen 2' of the added screen in
        // it.
        assertTrue(Files.readString(project.getFile("master.uiml").getLocation().toFile().toPath()).contains("Screen 2"));

        IAction rename = toolBarAction(navigator, RenameProjectAction.class);
        // A hyphen breaks the naming rule. The test expects the message and a disabled OK button
        // among the shown texts, then cancels, so the project stays.
        List<String> shown = Bench.answer("Not-valid", IDialogConstants.CANCEL_ID);
        rename.run();
        assertTrue(shown.toString(), shown.contains("Project name can only contain alphanumeric characters, underscores and spaces."));
        assertTrue(shown.toString(), shown.contains(IDialogConstants.OK_LABEL + " (disabled)"));
        assertTrue(project.exists());
        Bench.answer("Renamed", IDialogConstants.OK_ID);
        // The rename replaces the project: the old handle no longer exists, and the new one
        // becomes current and keeps both screens.
        rename.run();
        IProject renamed = root.getProject("Renamed");
        assertFalse(project.exists());
        assertEquals(renamed, WorkbenchHelper.getInstance().getCurrentProject());
        assertEquals(2, Bench.screens(renamed).size());

        // Answer 1 declines the delete question and the project stays; answer 0 then confirms it,
        // removing the project and clearing the current project.
        Bench.answer(null, 1);
        toolBarAction(navigator, DeleteProjectAction.class).run();
        assertTrue(renamed.exists());
        Bench.answer(null, 0);
        toolBarAction(navigator, DeleteProjectAction.class).run();
        assertFalse(renamed.exists());
        assertNull(WorkbenchHelper.getInstance().getCurrentProject());
    }

    /**
     * Scans the view's toolbar for an action contribution whose action is an instance of the given
     * type and returns the first one found. If none matches, an AssertionError naming the type
     * fails the test.
     */
    static IAction toolBarAction(IViewPart view, Class<?> type) {
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())) {
                return ((ActionContributionItem) item).getAction();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the toolbar");
    }
}
