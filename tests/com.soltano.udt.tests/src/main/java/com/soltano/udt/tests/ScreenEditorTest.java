/*
 * Each test builds a project through Bench, takes its first screen, adds parts through Canvas and
 * opens an InterfaceEditor on that screen. The editor is kept in a field so that tearDown can
 * close it. Tests then act through the editor's command stack, its registered actions and menus,
 * simulated key presses and pre-answered dialogs. Results are checked on part properties read back
 * as strings, such as "x,y" locations and "w,h" sizes. Parts are created and styled before the
 * editor opens, and tests needing other part classes repeat that setup inline instead of calling
 * open.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.Activator;
import com.soltano.udt.action.ScreenshotAction;
import com.soltano.udt.action.SeparateAction;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.command.attribute.SetAliasCommand;
import com.soltano.udt.command.structural.CreateScreenCommand;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editor.iface.InterfaceInput;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.editpolicy.aura.AuraFigure;
import com.soltano.udt.figure.BoundedImageFigure;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToNameTuple;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Test;

/**
 * The screen editor's jobs (no Ungroup for a path) on a canvas built as the editor builds it behind
 * the licence check; two buttons a (10,10, 40 x 20) and b (100,40, 60 x 30) on the screen.
 */
public class ScreenEditorTest {

    private IProject project;
    /**
     * The project's first screen; the group and path tests set it themselves without calling open.
     */
    private Part screen;
    private Part a;
    private Part b;
    /**
     * Set by open or directly by a test, and read by tearDown to decide whether anything needs
     * closing.
     */
    private InterfaceEditor editor;

    /**
     * Shared setup: b is resized to 60 x 30 so it differs from a in both width and height, which
     * the match-size test relies on. Only then does the editor open on the screen.
     */
    private void open(String name) throws Exception {
        project = Bench.project(name);
        screen = Bench.screens(project).get(0);
        a = Canvas.button(screen, "a", "10,10");
        b = Canvas.button(screen, "b", "100,40");
        b.setProperty("g:size", "60,30");
        editor = Canvas.open(screen);
    }

    /**
     * JUnit makes a new instance per test, so editor is null when setup failed before Canvas.open
     * returned; the check avoids closing nothing.
     */
    @After
    public void tearDown() {
        if (editor != null) {
            Canvas.close(editor);
        }
    }

    /**
     * The tests expect executing a command here to dirty the editor and undo to revert it.
     */
    private CommandStack stack() {
        return (CommandStack) editor.getAdapter(CommandStack.class);
    }

    /**
     * A GEF viewer's selection is structured, so the cast holds. The first element is an edit part
     * rather than a model Part, hence comparisons against Canvas.part.
     */
    private Object selected() {
        return ((IStructuredSelection) editor.getGraphicalViewer().getSelection()).getFirstElement();
    }

    /**
     * Values come back in their stored string form, e.g. a location of "100,42" or a size of
     * "40,30".
     */
    private static String value(Part part, String name) throws Exception {
        return (String) part.getProperty(name).getValue();
    }

    /**
     * Sends a synthetic press straight to the viewer's key handler. The widget must be set because
     * KeyEvent's event source may not be null.
     */
    private void key(int code) {
        org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
        event.widget = editor.getGraphicalViewer().getControl();
        event.keyCode = code;
        editor.getGraphicalViewer().getKeyHandler().keyPressed(new KeyEvent(event));
    }

    @Test
    public void theCanvasShowsTheScreen() throws Exception {
        open("Canvas");
        GraphicalViewer viewer = editor.getGraphicalViewer();
        assertTrue(Canvas.part(editor, screen) instanceof TopLevelEditPart);
        assertTrue(Canvas.part(editor, a) instanceof ComponentEditPart);
        assertSame(Canvas.part(editor, screen), selected());
        assertEquals(Boolean.TRUE, viewer.getProperty(SnapToGrid.PROPERTY_GRID_ENABLED));
        // each ribbon tool once, so the bar stays one row above a canvas that shows the screen
        UDTPaletteRoot root = editor.getDomain().getPaletteRoot(null);
        for (String category : root.getContentCategoryIds()) {
            java.util.List<ItemToNameTuple> items = root.getRibbonTools(category);
            // The tool count must equal the count of distinct class-plus-name pairs, so any
            // duplicated tool fails; the category id is the failure message.
            assertEquals(category, items.size(),
                items.stream().map(i -> i.getItemClass() + i.getItemName()).distinct().count());
        }
        // The canvas control must be taller than 200 pixels; its size is printed on failure.
        assertTrue(viewer.getControl().getSize().toString(), viewer.getControl().getSize().y > 200);
    }

    /**
     * The traversal key moves the selection from a to b. Two down arrows then move b from y=40 to
     * y=42, one pixel each, and a single undo returns it to 40, so both nudges count as one
     * undoable step.
     */
    @Test
    public void arrowKeysNudgeAsOneStepAndEnterTraverses() throws Exception {
        open("Keys");
        Canvas.select(editor, a);
        key(InterfaceEditor.TRAVERSAL_KEYCODE);
        assertSame(Canvas.part(editor, b), selected());
        Canvas.select(editor, b);
        key(SWT.ARROW_DOWN);
        key(SWT.ARROW_DOWN);
        // Runs the event loop before the model's location is read.
        Canvas.spin(800);
        assertEquals("100,42", value(b, "g:location"));
        stack().undo();
        assertEquals("100,40", value(b, "g:location"));
    }

    /**
     * With b and a selected, a is the reference, so aligning tops moves b from 100,40 to 100,10
     * and keeps x. Match width then turns b's 60,30 into 40,30, and match height turns that into
     * 40,20.
     */
    @Test
    public void alignsToThePrimarySelectionAndMatchesItsSize() throws Exception {
        open("Align");
        Canvas.select(editor, b, a);
        Canvas.action(editor, GEFActionConstants.ALIGN_TOP).run();
        assertEquals("100,10", value(b, "g:location"));
        // match size from the Design menu
        MenuManager design = (MenuManager) Arrays.stream(editor.getEditorSite().getActionBars().getMenuManager()
            .getItems()).filter(SubContributionItem.class::isInstance).map(i -> ((SubContributionItem) i).getInnerItem())
            .filter(i -> i instanceof MenuManager && "Design".equals(((MenuManager) i).getMenuText())).findFirst().get();
        // The same order is selected again before each action so that a stays the reference part.
        Canvas.select(editor, b, a);
        ((ActionContributionItem) design.find(GEFActionConstants.MATCH_WIDTH)).getAction().run();
        assertEquals("40,30", value(b, "g:size"));
        Canvas.spin(500); // the figure takes the new size on the event loop
        Canvas.select(editor, b, a);
        ((ActionContributionItem) design.find(GEFActionConstants.MATCH_HEIGHT)).getAction().run();
        assertEquals("40,20", value(b, "g:size"));
    }

    @Test
    public void theToolbarShowsTheUngroupIcon() throws Exception {
        open("Ungroup");
        // The item found under SeparateAction.ID must be an action item with an image, or the cast
        // or the assertion fails.
        IContributionItem item = editor.getEditorSite().getActionBars().getToolBarManager().find(SeparateAction.ID);
        assertNotNull(((ActionContributionItem) item).getAction().getImageDescriptor());
    }

    @Test
    public void changesTheTopContainerClass() throws Exception {
        open("ChangeTop");
        UDTPaletteRoot root = editor.getDomain().getPaletteRoot(null);
        // A temporary "top" entry for G:Dialog is registered so the change-top dialog has a class
        // to choose.
        PartCreationEntry dialog = new PartCreationEntry("Dialog", "", null, null, null);
        dialog.setIdentifier("Dialog");
        dialog.setPartClass("G:Dialog");
        dialog.setEditPartType("top");
        root.registerItem(dialog);
        try {
            Canvas.select(editor, screen);
            // Set up before the action runs: the callback selects "Dialog" in the dialog's list,
            // and the dialog is ended with Finish.
            Canvas.answer(controls -> {
                List list = Canvas.find(controls, List.class);
                list.select(list.indexOf("Dialog"));
            }, IDialogConstants.FINISH_ID);
            Canvas.action(editor, UDTActionFactory.CHANGETOP.getId()).run();
            assertEquals("G:Dialog", screen.getPartClass());
            // the screen's editor closed on the screen's removal from the structure and opened again
            assertSame(screen, ((InterfaceInput) Bench.page().getActiveEditor().getEditorInput()).getNode());
        } finally {
            // Removed in finally so that later tests never see the extra entry, even when an
            // assertion fails.
            root.getEntriesByType("top").remove(dialog);
        }
    }

    @Test
    public void groupsShapesAndOffersUngroupAtOnce() throws Exception {
        project = Bench.project("Group");
        screen = Bench.screens(project).get(0);
        Canvas.button(screen, "r", "10,10").setPartClass("G:Rectangle");
        Canvas.button(screen, "e", "60,10").setPartClass("G:Ellipse");
        for (Part shape : screen.getParts()) {
            // The identity matrix "1,0,0,1,0,0" gives each shape an explicit transformation before
            // the editor opens.
            shape.setProperty("g:transformation", "1,0,0,1,0,0");
        }
        editor = Canvas.open(screen);
        // Merging the two shapes leaves the group at index 0. Ungroup must be enabled on it at
        // once, and running it puts the rectangle back at index 0.
        Canvas.select(editor, screen.getParts().get(0), screen.getParts().get(1));
        Canvas.action(editor, UDTActionFactory.MERGE.getId()).run();
        Part group = screen.getParts().get(0);
        assertEquals("G:Group", group.getPartClass());
        Canvas.select(editor, group);
        IAction ungroup = Canvas.action(editor, UDTActionFactory.SEPARATE.getId());
        assertTrue(ungroup.isEnabled());
        ungroup.run();
        assertEquals("G:Rectangle", screen.getParts().get(0).getPartClass());
    }

    @Test
    public void offersNoUngroupForAPath() throws Exception {
        project = Bench.project("Path");
        screen = Bench.screens(project).get(0);
        Part path = Canvas.button(screen, "p", "10,10");
        path.setPartClass("G:Path");
        // Two knots are made children of the path; with them, Separate must be disabled when the
        // path is selected.
        for (String knot : new String[] { "k1", "k2" }) {
            Part part = Canvas.button(path, knot, "10,10");
            part.setPartClass("G:Knot");
            part.setProperty("g:transformation", "1,0,0,1,10,10");
        }
        editor = Canvas.open(screen);
        Canvas.select(editor, path);
        assertFalse(Canvas.action(editor, UDTActionFactory.SEPARATE.getId()).isEnabled());
        Canvas.select(editor, screen);
    }

    @Test
    public void formatsTheSelectionFromThePropertyBar() throws Exception {
        open("Format");
        Canvas.select(editor, a);
        // Selecting a part must fill at least one tab of the property bar.
        assertTrue(editor.getPropertyBar().getTabFolder().getItemCount() > 0);
        // Calls the bar's change entry point directly with a "Text" value, which must reach the
        // part's g:text property.
        editor.getPropertyBar().propertyChanged("Text", new StringBuffer("Hello"));
        assertEquals("Hello", value(a, "g:text"));
    }

    @Test
    public void theOutlineUndoesAndRedoes() throws Exception {
        open("Outlined");
        ContentOutline outline = (ContentOutline) Bench.page().showView(IPageLayout.ID_OUTLINE);
        IActionBars bars = outline.getViewSite().getActionBars();
        // Undo and redo run through the Outline view's global handlers, so they must reach the
        // editor's stack; after undo then redo the alias is back to okButton.
        stack().execute(new SetAliasCommand(a, "okButton"));
        try {
            bars.getGlobalActionHandler(ActionFactory.UNDO.getId()).run();
            bars.getGlobalActionHandler(ActionFactory.REDO.getId()).run();
        } finally {
            // Hidden in finally so a failing handler does not leave the outline open for later
            // tests.
            Bench.page().hideView(outline);
        }
        assertEquals("okButton", a.getAlias());
    }

    @Test
    public void aNewScreenIsUndone() throws Exception {
        open("NewScreen");
        stack().execute(new CreateScreenCommand());
        // The command adds a screen, so the count goes from 1 to 2 and returns to 1 after undo.
        assertEquals(2, Bench.screens(project).size());
        stack().undo();
        assertEquals(1, Bench.screens(project).size());
    }

    @Test
    public void takesAScreenshot() throws Exception {
        open("Shot");
        File file = new File(Files.createTempDirectory("shot").toFile(), "screen.png");
        // The override supplies the temporary path as the target file. The saved PNG must match
        // the screen figure's image in width and height.
        new ScreenshotAction(editor) {
            protected String acceptFileName() {
                return file.getPath();
            }
        }.run();
        ImageData rendered = ((BoundedImageFigure) Canvas.part(editor, screen).getFigure()).getImage().getImageData();
        assertEquals(rendered.width, ImageIO.read(file).getWidth());
        assertEquals(rendered.height, ImageIO.read(file).getHeight());
    }

    @Test
    public void togglesTheWidgetBorders() throws Exception {
        open("Borders");
        IAction toggle = Canvas.action(editor, UDTActionFactory.TOGGLEBORDER.getId());
        BoundedImageFigure figure = (BoundedImageFigure) Canvas.part(editor, a).getFigure();
        // The first run checks the action and shows a's custom border. The second hides it and
        // must leave the TOGGLE_BORDER_VISIBILITY preference false.
        toggle.run();
        assertTrue(toggle.isChecked());
        assertTrue(figure.getCustomBorder().isVisible());
        toggle.run();
        assertFalse(Activator.getDefault().getPreferenceStore().getBoolean("TOGGLE_BORDER_VISIBILITY"));
        assertFalse(figure.getCustomBorder().isVisible());
    }

    @Test
    public void showsTheActiveAuraAroundTheSelection() throws Exception {
        String aura = "com.soltano.udt.behavior.wizard.BehaviorAura";
        open("Aura");
        // a script handling an event of a (002's aura lists the scripts)
        String script = WorkbenchHelper.getInstance().getECoreHelper().createProcess(project, null, "sproc", "Greet")
            .getMetaData().getHandle();
        // Wires an actionPerformed event on part "a" to a handler named after the new process's
        // handle, so the aura has an entry to show.
        Event event = UIMLElementFactory.createEvent(a.getAvailableBehavior(true));
        event.setName("actionPerformed");
        event.setPartName("a");
        UIMLElementFactory.createHandler(event).setName(script);
        IAction toggle = Canvas.action(editor, aura);
        assertEquals("Toggle Behaviors", toggle.getText());
        toggle.run();
        assertTrue(toggle.isChecked());
        Canvas.select(editor, a);
        LayerManager layers = (LayerManager) editor.getGraphicalViewer().getRootEditPart();
        // The first AuraFigure on the handle layer is taken; get() fails the test if none is
        // drawn. Its text must be the process name Greet.
        AuraFigure figure = (AuraFigure) layers.getLayer(LayerConstants.HANDLE_LAYER).getChildren().stream()
            .filter(AuraFigure.class::isInstance).findFirst().get();
        assertEquals("Greet", figure.getText());
        toggle.run();
        // The aura action's id is also the preference key, and turning the action off stores false
        // under it.
        assertFalse(Activator.getDefault().getPreferenceStore().getBoolean(aura));
    }

    @Test
    public void savesTheScreenWithABackup() throws Exception {
        open("Saved");
        stack().execute(new SetAliasCommand(a, "okButton"));
        // The executed command dirties the editor. Saving clears that and writes the alias both to
        // the document file and to a file of the same name in the project's backup folder.
        assertTrue(editor.isDirty());
        editor.doSave(new NullProgressMonitor());
        assertFalse(editor.isDirty());
        IFile file = WorkbenchHelper.getInstance().getFileFor(screen.getDocument());
        assertTrue(new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8).contains("okButton"));
        IFile backup = WorkbenchHelper.getInstance().getBackupFolder(project).getFile(file.getName());
        assertTrue(new String(backup.getContents().readAllBytes(), StandardCharsets.UTF_8).contains("okButton"));
    }

    @Test
    public void restoresTheMasterDocumentFromItsBackup() throws Exception {
        open("Restored");
        stack().execute(new SetAliasCommand(a, "okButton"));
        // This save goes through the editor, so the backup holds okButton. The later save of
        // "later" goes through the doc helper only.
        editor.doSave(new NullProgressMonitor());
        IFile file = WorkbenchHelper.getInstance().getFileFor(screen.getDocument());
        stack().execute(new SetAliasCommand(a, "later"));
        WorkbenchHelper.getInstance().getDocHelper().saveDocument(screen.getDocument(), null);
        Canvas.answer(controls -> {
            TableItem row = Canvas.find(controls, Table.class).getItem(0);
            row.setChecked(true);
            // Setting the check mark in code does not notify listeners, so a Selection event with
            // detail CHECK is sent by hand for the dialog to register the chosen backup row.
            org.eclipse.swt.widgets.Event check = new org.eclipse.swt.widgets.Event();
            check.item = row;
            check.detail = SWT.CHECK;
            row.getParent().notifyListeners(SWT.Selection, check);
        }, IDialogConstants.FINISH_ID);
        Canvas.action(editor, UDTActionFactory.RESTOREBACKUP.getId()).run();
        // The restored file must hold okButton and no longer hold later.
        String restored = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(restored.contains("okButton"));
        assertFalse(restored.contains("later"));
    }
}
