/*
 * Drives the behaviour wizards against a button part read from an inline UIML document, and checks
 * the scripts and event handlers they leave in a throwaway workspace project. setUp makes a fresh
 * project, parses SCREENS and wraps button1 in a bare GEF edit part hung under a viewer's root;
 * tearDown disposes the shell, closes editors and deletes the project, so each test starts empty.
 * Wizards are opened without blocking through open, find then reaches their controls by kind and
 * creation index, and select fires the Selection event the pages listen for. handler and script
 * read back what performFinish produced.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.AddSetPropertyBehaviorWizard;
import com.soltano.udt.behavior.wizard.AddSwitchScreenBehaviorWizard;
import com.soltano.udt.behavior.wizard.AttachExistingBehaviorWizard;
import com.soltano.udt.behavior.wizard.AttachNewBehaviorWizard;
import com.soltano.udt.behavior.wizard.DetachBehaviorWizard;
import com.soltano.udt.editor.iface.InterfaceEditor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The behaviour wizards on a button of a screen made here, with the scripts in a workspace
 * project; the actions in the canvas's and the outline's context menus (the aura: see ScreenEditorTest).
 */
public class BehaviorWorkbenchTest {

    /**
     * Two top containers: main holds button1 and label1, second is empty. The set-property test's
     * item path and the switch-screen test's single screen item both depend on this layout.
     */
    private static final String SCREENS = "<uiml><interface><structure>"
        + "<part id='main' class='G:TopContainer'><part id='button1' class='G:Button'/><part id='label1' class='G:Label'/></part>"
        + "<part id='second' class='G:TopContainer'/>"
        + "</structure></interface><peers><presentation base='Generic_1.3_Soltano_1.0'/></peers></uiml>";

    /**
     * Compared with containsAll, so other menu items and the order of these six do not matter.
     */
    private static final List<String> ACTIONS = List.of("Manage Behaviors...", "Detach Behaviors...",
        "Attach Existing Behavior...", "Attach New Behavior...", "Add Switch Screen Behavior...",
        "Add Set Property Behavior...");

    private final WorkbenchHelper helper = WorkbenchHelper.getInstance();
    private IProject project;
    private Part button;
    private AbstractGraphicalEditPart editPart;
    private Shell shell;
    private WizardDialog dialog;

    @Before
    public void setUp() throws Exception {
        shell = new Shell();
        // A fixed name: create throws if the project already exists, so the delete in tearDown is
        // what lets the next test run.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("behaviours");
        project.create(null);
        project.open(null);
        helper.setCurrentProject(project.getName());
        // The read is handed the document bytes and a null second argument; only the element with
        // id button1 is kept, cast to Part.
        button = (Part) UIMLDocumentImpl.read(new ByteArrayInputStream(SCREENS.getBytes(StandardCharsets.UTF_8)), null)
            .getElement("button1");
        // An edit part with an empty figure and no edit policies, just enough to carry the button
        // as its model.
        editPart = new AbstractGraphicalEditPart() {
            protected IFigure createFigure() {
                return new Figure();
            }

            protected void createEditPolicies() {
            }
        };
        editPart.setModel(button);
        GraphicalViewerImpl viewer = new GraphicalViewerImpl();
        viewer.setEditDomain(new EditDomain());
        // Parenting it to a viewer's root edit part, with an edit domain set, lets the edit part
        // reach its viewer and domain through the root.
        editPart.setParent(viewer.getRootEditPart());
    }

    @After
    public void tearDown() throws Exception {
        shell.dispose();
        // false closes the editors without prompting to save.
        Bench.page().closeAllEditors(false);
        // Forced and with contents deleted, so files the wizards wrote go too.
        project.delete(true, true, null);
    }

    /** The six behaviour actions join the context menus of the canvas and of the outline on a widget. */
    @Test
    public void theActionsAreInBothContextMenus() throws Exception {
        // Uses a project made by Bench's creation code and its master document's first screen, not
        // the inline document.
        Part screen = Bench.screens(Bench.project("Menus")).get(0);
        Part ok = Canvas.button(screen, "ok", "10,10");
        InterfaceEditor editor = Canvas.open(screen);
        try {
            Canvas.select(editor, ok);
            assertTrue(labels(editor.getGraphicalViewer().getControl().getMenu()).containsAll(ACTIONS));
            Tree tree = (Tree) ((ContentOutline) Bench.page().showView(IPageLayout.ID_OUTLINE)).getCurrentPage().getControl();
            // The outline's first top-level item is selected before its menu is read, so the menu
            // is built for a selected element.
            select(tree, tree.getItem(0));
            assertTrue(labels(tree.getMenu()).containsAll(ACTIONS));
        } finally {
            Canvas.close(editor);
        }
    }

    /** "Set property" saves its .sproc (literal, map, set property) and attaches it to the event. */
    @Test
    public void setPropertyMakesAScriptAndAHandler() {
        AddSetPropertyBehaviorWizard wizard = new AddSetPropertyBehaviorWizard(editPart);
        open(wizard);
        // Index 1 is the second tree in creation order across the whole dialog shell.
        Tree parts = find(Tree.class, 1);
        // Second child of the first root: with SCREENS that is label1 under main, matching the
        // expected operation label1.g:text.
        select(parts, parts.getItem(0).getItem(1));
        Combo property = find(Combo.class, 0);
        property.select(property.indexOf("g:text"));
        find(Text.class, 0).setText("Hello");
        assertTrue(wizard.canFinish());
        assertTrue(wizard.performFinish());
        // Activity index 2 is the third step, the set property that follows the literal and the
        // map.
        RProcess process = script(handler("actionPerformed"), "sproc");
        assertEquals("Set Property", process.getActivityName());
        assertEquals("label1.g:text", ((RInvoke) process.getActivities().get(2)).getOperation());
    }

    /** "Switch screen" offers the other screens; its script hides this one and shows the chosen one. */
    @Test
    public void switchScreenMakesAScriptAndAHandler() {
        switchScreen();
        RProcess process = script(handler("actionPerformed"), "sproc");
        assertEquals("Switch Screens", process.getActivityName());
        List<String> operations = new ArrayList<String>();
        // Only invokes with an operation are kept, in process order; main comes first because this
        // screen is hidden before the chosen one is shown.
        for (Object activity : process.getActivities()) {
            if (activity instanceof RInvoke && ((RInvoke) activity).getOperation() != null) {
                operations.add(((RInvoke) activity).getOperation());
            }
        }
        assertEquals("[main.g:visible, second.g:visible]", operations.toString());
    }

    /** A new empty behaviour is made, opened in the process editor and attached. */
    @Test
    public void attachNewMakesAndOpensAProcess() {
        AttachNewBehaviorWizard wizard = new AttachNewBehaviorWizard(editPart);
        open(wizard);
        assertTrue(wizard.performFinish());
        assertEquals("Behavior", script(handler("actionPerformed"), "rproc").getActivityName());
        assertEquals("com.soltano.rapid.editor.RapidEditor", Bench.page().getActiveEditor().getSite().getId());
    }

    /** Existing .rproc behaviours are offered and attached once per event; a second time is refused. */
    @Test
    public void attachExistingAttachesOnce() {
        // One process with the default extension and one with sproc; the tree must show exactly
        // one item, so only the first is offered.
        RProcess lookup = helper.getECoreHelper().createProcess(project, null, "Lookup");
        helper.getECoreHelper().createProcess(project, null, "sproc", "Hidden");
        // Two passes on the same button and event: the first attaches, the second must leave the
        // page incomplete with the refusal message.
        for (int i = 0; i < 2; i++) {
            AttachExistingBehaviorWizard wizard = new AttachExistingBehaviorWizard(editPart);
            open(wizard);
            Tree scripts = find(Tree.class, 1);
            assertEquals(1, scripts.getItemCount());
            select(scripts, scripts.getItem(0));
            if (i == 0) {
                assertTrue(wizard.performFinish());
                // The attached handler is named by the process's handle.
                assertEquals(lookup.getMetaData().getHandle(), handler("actionPerformed").getName());
            } else {
                assertFalse(wizard.getStartingPage().isPageComplete());
                assertEquals("This Source Event already invokes this Target Script.",
                    wizard.getStartingPage().getErrorMessage());
            }
        }
    }

    /** Detaching removes the handlers and deletes their generated script, not a behaviour's .rproc. */
    @Test
    public void detachDeletesTheScript() {
        switchScreen();
        IFile file = helper.getFileFor(script(handler("actionPerformed"), "sproc"));
        // A shared behaviour to attach next to the switch-screen script, so detaching can show
        // which file is deleted and which is kept.
        IFile behaviour = helper.getFileFor(helper.getECoreHelper().createProcess(project, null, "Shared").eResource());
        AttachExistingBehaviorWizard attach = new AttachExistingBehaviorWizard(editPart);
        open(attach);
        select(find(Tree.class, 1), find(Tree.class, 1).getItem(0));
        assertTrue(attach.performFinish());
        DetachBehaviorWizard wizard = new DetachBehaviorWizard(editPart);
        open(wizard);
        Tree handlers = find(Tree.class, 0);
        // One handler from the switch-screen script and one from the attached behaviour.
        assertEquals(2, handlers.getItemCount());
        handlers.setSelection(handlers.getItems());
        // setSelection sends no event, so the Selection notification lets the wizard see all
        // handlers chosen.
        handlers.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        assertTrue(wizard.performFinish());
        // The generated script is gone, the shared behaviour stays and the button has no triggered
        // events left.
        assertFalse(file.exists());
        assertTrue(behaviour.exists());
        assertTrue(button.getTriggeredEvents().isEmpty());
    }

    /** The labels of the menu's items as it shows them. */
    private static List<String> labels(Menu menu) {
        // The Show notification lets the menu's listeners fill in their items before they are
        // read; Hide afterwards undoes that.
        menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
        List<String> labels = new ArrayList<String>();
        for (MenuItem item : menu.getItems()) {
            labels.add(item.getText());
        }
        menu.notifyListeners(SWT.Hide, new org.eclipse.swt.widgets.Event());
        return labels;
    }

    private void switchScreen() {
        AddSwitchScreenBehaviorWizard wizard = new AddSwitchScreenBehaviorWizard(editPart);
        open(wizard);
        Tree screens = find(Tree.class, 1);
        assertEquals(1, screens.getItemCount());
        select(screens, screens.getItem(0));
        assertTrue(wizard.performFinish());
    }

    /**
     * Returns the first handler of the first event with that name, and fails the test when none
     * exists.
     */
    private Handler handler(String eventName) {
        for (Object event : button.getTriggeredEvents()) {
            if (eventName.equals(((Event) event).getName())) {
                return ((Event) event).getHandlers().get(0);
            }
        }
        throw new AssertionError("no " + eventName + " handler");
    }

    private RProcess script(Handler handler, String extension) {
        // Scripts are looked up as scripts/<handler name>.<extension>, and the file must exist
        // before it is loaded.
        IFile file = project.getFile("scripts/" + handler.getName() + "." + extension);
        assertTrue(file.exists());
        return helper.getECoreHelper().getProcessFrom(file);
    }

    private void open(IWizard wizard) {
        dialog = new WizardDialog(shell, wizard);
        // Not blocking makes open return at once, so the test can drive the controls; the dialog
        // is kept for find.
        dialog.setBlockOnOpen(false);
        dialog.open();
    }

    static void select(Tree tree, TreeItem item) {
        tree.setSelection(item);
        // SWT's setSelection sends no event, so Selection is sent by hand as a user click would.
        tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    /** The index-th control of that kind in the wizard's pages, in creation order. */
    private <T extends Control> T find(Class<T> kind, int index) {
        List<Control> controls = new ArrayList<Control>();
        Bench.collect(dialog.getShell(), controls);
        // collect walks the shell depth first in child order; an index past the last match throws
        // ArrayIndexOutOfBoundsException.
        return kind.cast(controls.stream().filter(kind::isInstance).toArray()[index]);
    }
}
