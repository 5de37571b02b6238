/*
 * Drives the screen navigator view through the workbench: it opens the design perspective, shows
 * the navigator and checks the thumbnails its viewer holds for the current project's screens. It
 * then runs the rename, move, startup-toggle and delete actions against a selection set on that
 * viewer. The navigator and viewer helpers are shared by the tests, and ProjectTest reuses the
 * NAVIGATOR id. run wires an action to the viewer as its selection provider before updating and
 * running it, so actions built here see the same selection as the toolbar's. Screen lists are read
 * back through Bench after each step, so the model is checked and not only the view.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.navigator.DeleteScreenAction;
import com.soltano.udt.action.navigator.MoveScreenDownAction;
import com.soltano.udt.action.navigator.MoveScreenUpAction;
import com.soltano.udt.action.navigator.RenameScreenAction;
import com.soltano.udt.navigator.screen.ScreenNavigator;
import com.soltano.udt.navigator.screen.ScreenThumbnail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The design perspective shows the screen navigator; it lists the current project's screens; its
 * actions rename, reorder, mark and delete screens.
 */
public class NavigatorTest {

    /**
     * View id under which the screen navigator is registered; finding a view by it yields a
     * ScreenNavigator, as the first test asserts.
     */
    static final String NAVIGATOR = "com.soltano.core.navigator.ProjectNavigator";

    /**
     * Shows the view on the active page, opening it if needed, and casts it; the cast fails if a
     * different view is registered under NAVIGATOR.
     */
    static ScreenNavigator navigator() throws Exception {
        return (ScreenNavigator) Bench.page().showView(NAVIGATOR);
    }

    /**
     * The view's selection provider is its viewer; the tests select screens and look up thumbnails
     * through it.
     */
    static StructuredViewer viewer(ScreenNavigator navigator) {
        return (StructuredViewer) navigator.getSite().getSelectionProvider();
    }

    @Test
    public void thePerspectiveOpensWithTheNavigator() throws Exception {
        IWorkbenchPage page = Bench.page();
        // Switches to the design perspective and resets it, so the navigator is laid out again
        // before findView looks for it.
        PlatformUI.getWorkbench().showPerspective("com.soltano.udt.perspective", page.getWorkbenchWindow());
        page.resetPerspective();
        assertEquals("com.soltano.udt.perspective", page.getPerspective().getId());
        assertTrue(page.findView(NAVIGATOR) instanceof ScreenNavigator);
    }

    @Test
    public void theNavigatorListsTheCurrentProjectsScreens() throws Exception {
        IProject first = Bench.project("Listed");
        // Bench.project leaves one screen; createScreen adds a second to the current project,
        // hence the two screens below.
        WorkbenchHelper.getInstance().getDocHelper().createScreen(WorkbenchHelper.getInstance().getCurrentUIMLProject());
        StructuredViewer viewer = viewer(navigator());
        List<Part> screens = Bench.screens(first);
        assertEquals(2, screens.size());
        for (Part screen : screens) {
            assertTrue(viewer.testFindItem(screen) instanceof ScreenThumbnail);
        }
        // Three thumbnails: one per screen plus the new-object thumbnail, which count includes
        // alongside ScreenThumbnail.
        assertEquals(3, count(viewer));
        // Switching to another project must drop the first project's thumbnails: its screen is no
        // longer found, and only one screen plus the new-object thumbnail remain.
        IProject other = Bench.project("Other");
        assertNull(viewer.testFindItem(screens.get(0)));
        assertTrue(viewer.testFindItem(Bench.screens(other).get(0)) instanceof ScreenThumbnail);
        assertEquals(2, count(viewer));
    }

    /**
     * Counts the viewer's thumbnails that are ScreenThumbnail or NewObjectThumbnail; any other
     * child is left out of the total.
     */
    private static int count(StructuredViewer viewer) {
        return (int) Arrays.stream(Bench.thumbnails(viewer))
            .filter(c -> c instanceof ScreenThumbnail || c instanceof NewObjectThumbnail).count();
    }

    @Test
    public void screensAreRenamedReorderedMarkedAndDeleted() throws Exception {
        // Closes every editor without asking to save before a fresh project is made.
        Bench.page().closeAllEditors(false);
        IProject project = Bench.project("Managed");
        WorkbenchHelper.getInstance().getDocHelper().createScreen(WorkbenchHelper.getInstance().getCurrentUIMLProject());
        ScreenNavigator navigator = navigator();
        StructuredViewer viewer = viewer(navigator);
        // Index 1 is the screen createScreen added; it starts last in the order, which is why up
        // is enabled and down is not.
        Part second = Bench.screens(project).get(1);
        viewer.setSelection(new StructuredSelection(second));

        // The first rename answers 'screen', which the test expects to clash with the existing
        // 'Screen' despite the case difference; the duplicate-name message must be among the shown
        // texts before cancel.
        List<String> shown = Bench.answer("screen", IDialogConstants.CANCEL_ID);
        run(navigator, new RenameScreenAction(navigator));
        assertTrue(shown.toString(), shown.contains("This screen name is already in use."));
        Bench.answer("Second", IDialogConstants.OK_ID);
        run(navigator, new RenameScreenAction(navigator));
        assertEquals("Second", second.getAlias());
        // The test expects the rename to leave the master document not dirty.
        assertFalse(Bench.master(project).isDirty());

        // The move actions are taken from the navigator's toolbar rather than built here, so their
        // enablement is the one the view maintains.
        IAction up = ProjectTest.toolBarAction(navigator, MoveScreenUpAction.class);
        IAction down = ProjectTest.toolBarAction(navigator, MoveScreenDownAction.class);
        assertTrue(up.isEnabled());
        assertFalse(down.isEnabled());
        up.run();
        assertEquals(Arrays.asList("Second", "Screen"), aliases(project));
        // Reselects Second and updates down by hand, so its enablement reflects Second's new first
        // position before it runs.
        viewer.setSelection(new StructuredSelection(second));
        ((SelectionAction) down).update();
        down.run();
        assertEquals(Arrays.asList("Screen", "Second"), aliases(project));

        // the context menu's check mark follows the selected screen and its toggle
        Menu menu = viewer.getControl().getMenu();
        viewer.setSelection(new StructuredSelection(Bench.screens(project).get(0)));
        // The first screen is the startup screen of a new project, so its item is checked.
        assertTrue(startupItem(menu).getSelection());
        viewer.setSelection(new StructuredSelection(second));
        MenuItem startup = startupItem(menu);
        assertFalse(startup.getSelection());
        startup.setSelection(true); // as a click does before its selection event
        // The selection listener toggles the startup flag of the selected screen; the next showing
        // of the menu reads it back as checked.
        startup.notifyListeners(SWT.Selection, new Event());
        assertTrue(WorkbenchHelper.getInstance().getDocHelper().isScreenShownAtStartup(second));
        assertTrue(startupItem(menu).getSelection());

        viewer.setSelection(new StructuredSelection(second));
        // Answer 0 confirms the delete question, as in ProjectTest, where 1 declines it.
        Bench.answer(null, 0);
        run(navigator, new DeleteScreenAction(navigator));
        assertEquals(Arrays.asList("Screen"), aliases(project));
        assertFalse(Bench.master(project).isDirty());
    }

    /** The menu's show-at-startup item as a showing of the menu leaves it. */
    private static MenuItem startupItem(Menu menu) {
        // The show event lets the menu's listeners set up its items for the current selection, and
        // the hide event ends that showing. get() fails the test if no item carries the text.
        menu.notifyListeners(SWT.Show, new Event());
        menu.notifyListeners(SWT.Hide, new Event());
        return Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("Toggle show at startup")).findFirst().get();
    }

    /**
     * Gives an action built by the test the navigator's viewer as its selection provider. It then
     * refreshes the enablement from the current selection and fails the test if the action is
     * disabled, before running it.
     */
    private static void run(ScreenNavigator navigator, SelectionAction action) {
        action.setSelectionProvider(viewer(navigator));
        action.update();
        assertTrue(action.isEnabled());
        action.run();
    }

    /**
     * Screen aliases of the project in their current order, used to check moves and deletes.
     */
    private static List<String> aliases(IProject project) {
        List<String> aliases = new ArrayList<String>();
        for (Part screen : Bench.screens(project)) {
            aliases.add(screen.getAlias());
        }
        return aliases;
    }
}
