/*
 * Tests the composite workflow on real editors. Each test first calls create, which adds a button
 * to a project's first screen, opens the canvas, answers the creation wizard with a name and
 * returns the new palette entry. insert then drops that entry through a GEF create request, while
 * a queued dialog answer chooses reference or inline insertion. create sets the screen and editor
 * fields that insert, palette and the assertions read, so it must run first in every test. setUp
 * points the library home property at a new temporary folder before any editor opens, and tearDown
 * closes whatever editors the test opened.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Participant;
import com.soltano.udt.action.CreateCompositeAction;
import com.soltano.udt.action.composite.DeleteCompositeAction;
import com.soltano.udt.action.composite.EditCompositeAction;
import com.soltano.udt.command.attribute.SetAliasCommand;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editor.template.TemplateEditor;
import com.soltano.udt.editor.template.TemplateInput;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.tool.CloneablePart;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Composites made from a button of a screen, kept in a Home Library in a temporary
 * folder, on a canvas built as the editor builds it behind the licence check.
 */
public class CompositesTest {

    /**
     * The folder the library home property points to; the first test checks that the composite's
     * template file is written under it.
     */
    private File library;
    /**
     * Set by create to the screen that holds the composite's button; insert drops onto its edit
     * part and reads its last child.
     */
    private Part screen;
    /**
     * Stays null when a test fails before create opens the canvas, which is why tearDown checks
     * it.
     */
    private InterfaceEditor editor;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own new, empty folder, and the property is set before any editor or
        // library is opened in the test.
        library = Files.createTempDirectory("library").toFile();
        System.setProperty("com.soltano.library.home", library.getPath());
        // the outline's tree parts fail on a part without alias (as the insertion first adds one)
        IViewReference outline = Bench.page().findViewReference(IPageLayout.ID_OUTLINE);
        // findViewReference returns null when the outline is not open, and then there is nothing
        // to hide.
        if (outline != null) {
            Bench.page().hideView(outline);
        }
    }

    @After
    public void tearDown() {
        // Closing all editors here keeps one test's editors from becoming the active editor of the
        // next.
        if (editor != null) {
            Canvas.close(editor);
        }
    }

    /** The button made a composite through the action's wizard. */
    private CompositeCreationEntry create(String project, String name) throws Exception {
        // Each test passes its own project name, so every test works on a separate project's first
        // screen.
        screen = Bench.screens(Bench.project(project)).get(0);
        // The button is 40 x 20 at 10,10 on the screen, added before the editor opens so the
        // canvas shows it.
        Part button = Canvas.button(screen, "ok", "10,10");
        editor = Canvas.open(screen);
        // The button is selected and the wizard answer is queued before the action runs: the
        // wizard is modal, so the queued answer runs from the wizard's own event loop, fills the
        // first editable text with the name and presses Finish.
        Canvas.select(editor, button);
        Canvas.answer(controls -> controls.stream().filter(c -> c instanceof Text && ((Text) c).getEditable())
            .map(Text.class::cast).findFirst().get().setText(name), IDialogConstants.FINISH_ID);
        Canvas.action(editor, CreateCompositeAction.ID).run();
        // The entry is found by its label in the composites drawer; get() throws when no entry has
        // that name, failing the test there.
        return (CompositeCreationEntry) editor.getDomain().getPaletteRoot(null).getCompositesDrawer().getChildren()
            .stream().filter(e -> ((CompositeCreationEntry) e).getLabel().equals(name)).findFirst().get();
    }

    /** The composite dropped on the screen at 150,130, inserted by reference or inline. */
    private Part insert(CompositeCreationEntry entry, boolean byReference) {
        // The request carries the entry's factory and the point 150,130 on the canvas, so every
        // insertion in these tests lands at the same place.
        CreateRequest request = new CreateRequest();
        request.setFactory(entry.getFactory());
        request.setLocation(new Point(150, 130));
        // For an inline insertion the answer changes nothing and only presses Finish; for a
        // reference it selects the "Reference:" button and fires Selection itself, because
        // setSelection alone sends no event to the dialog's listeners.
        Canvas.answer(controls -> {
            if (!byReference) {
                return;
            }
            Button reference = controls.stream().filter(c -> c instanceof Button && ((Button) c).getText().equals("Reference:"))
                .map(Button.class::cast).findFirst().get();
            reference.setSelection(true);
            reference.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        }, IDialogConstants.FINISH_ID);
        ((CommandStack) editor.getAdapter(CommandStack.class)).execute(Canvas.part(editor, screen).getCommand(request));
        // The inserted part is taken as the screen's last child, so this expects the command to
        // append it.
        return screen.getParts().get(screen.getParts().size() - 1);
    }

    /** The editor's palette, on the composites tab, with the entry selected. */
    private PaletteViewer palette(InterfaceEditor editor, CompositeCreationEntry entry) {
        editor.getDomain().getPaletteRoot(null).showTab(UDTPaletteRoot.ID_TAB_COMPOSITES);
        // The palette viewer comes from the edit domain, and the edit and delete actions below are
        // built on this viewer with the entry selected.
        PaletteViewer viewer = ((EditDomain) editor.getAdapter(EditDomain.class)).getPaletteViewer();
        viewer.select((EditPart) viewer.getEditPartRegistry().get(entry));
        return viewer;
    }

    @Test
    public void aWidgetBecomesAComposite() throws Exception {
        CompositeCreationEntry entry = create("Composer", "OK Button");
        // The factory's location is a file URL; converting it through a URI gives the template
        // file on disk.
        File file = new File(entry.getFactory().getLocation().toURI());
        assertTrue(file.getPath(), file.getPath().startsWith(library.getPath()));
        String template = Files.readString(file.toPath());
        assertTrue(template, template.contains("class=\"G:Button\""));
        // The thumbnail is expected beside the template with the same base name, e.g. "x.tuiml"
        // next to "x.png".
        assertTrue(new File(file.getParentFile(), file.getName().replace(".tuiml", ".png")).isFile());
    }

    @Test
    public void aCompositeIsInsertedByReference() throws Exception {
        CompositeCreationEntry entry = create("Inserter", "Ok Panel");
        Part inserted = insert(entry, true);
        assertEquals("G:Button", inserted.getPartClass());
        // Only the inserted reference is checked for the composite role policy on its edit part.
        assertNotNull(Canvas.part(editor, inserted).getEditPolicy(SemanticEditPart.COMPOSITE_ROLE));
        // the reference: a scope of the document's resolution that targets the composite
        String origin = ((CloneablePart) entry.getFactory().getNewObject()).getOriginal().getOrigin();
        // The original part behind the entry records an origin that starts with the template's
        // location.
        assertTrue(origin.startsWith(entry.getFactory().getLocation().toString()));
        // The inserted part's source is the id of the resolution scope whose target source is that
        // origin, which links the reference to the composite.
        assertEquals(screen.getDocument().getUIML().getResolution().getScopeByTargetSource(origin).getId(),
            inserted.getSource());
    }

    @Test
    public void aCompositeIsInsertedInlineWhereItIsDropped() throws Exception {
        CompositeCreationEntry entry = create("Inliner", "Login Panel");
        Part copy = insert(entry, false);
        // dropped at 150,130 on the canvas: 130,110 in the screen, whose client area begins at 20,20
        assertEquals("130,110", copy.getProperty("g:location").getValue());
        // a local copy, no participant of the composite's scope
        assertEquals("", copy.getSource());
        // After an inline insertion no Participant exists anywhere below the document's
        // resolution.
        assertTrue(screen.getDocument().getUIML().getResolution().getDescendants(Participant.class).isEmpty());
    }

    @Test
    public void aCompositeTemplateIsEditedUnderALock() throws Exception {
        CompositeCreationEntry entry = create("Templates", "Edited");
        // The first edit is expected to open the template editor, active, on the entry's template
        // URL.
        new EditCompositeAction(palette(editor, entry), editor).run();
        IEditorPart template = Bench.page().getActiveEditor();
        assertEquals(TemplateEditor.TEMPLATE_EDITOR_ID, template.getSite().getId());
        URL location = entry.getFactory().getLocation();
        assertEquals(location, ((TemplateInput) template.getEditorInput()).getURL());
        // a second edit meets the lock
        List<String> shown = new ArrayList<String>();
        // This answer is queued before the second edit because that edit shows a modal message; it
        // records every label's text and presses OK.
        Canvas.answer(controls -> controls.stream().filter(Label.class::isInstance)
            .forEach(c -> shown.add(((Label) c).getText())), IDialogConstants.OK_ID);
        new EditCompositeAction(palette(editor, entry), editor).run();
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("currently being edited by another client")));
        // saving writes the template back to the library
        Part root = (Part) ((TemplateInput) template.getEditorInput()).getNode();
        ((CommandStack) template.getAdapter(CommandStack.class)).execute(new SetAliasCommand(root, "edited"));
        // Saving after the alias change must write "edited" into the template file in the library.
        template.doSave(new NullProgressMonitor());
        assertTrue(Files.readString(new File(location.toURI()).toPath()).contains("edited"));
        // Closing the template editor without saving lets the third edit open the template editor
        // again instead of the lock message.
        Bench.page().closeEditor(template, false);
        new EditCompositeAction(palette(editor, entry), editor).run();
        assertEquals(TemplateEditor.TEMPLATE_EDITOR_ID, Bench.page().getActiveEditor().getSite().getId());
    }

    @Test
    public void aCompositeIsRemovedWithItsReferences() throws Exception {
        CompositeCreationEntry entry = create("Remover", "Gone");
        // Two references and one inline copy of the same entry, all dropped at 150,130.
        Part first = insert(entry, true);
        Part second = insert(entry, true);
        Part copy = insert(entry, false);
        // both references take part in the composite's scope, the copy does not
        Set<String> instances = new HashSet<String>();
        // Participant instance ids go into a set, and it must hold exactly the ids of the two
        // references.
        for (Participant participant : screen.getDocument().getUIML().getResolution().<Participant>getDescendants(Participant.class)) {
            instances.add(participant.getInstanceID());
        }
        assertEquals(new HashSet<String>(Arrays.asList(first.getId(), second.getId())), instances);
        File file = new File(entry.getFactory().getLocation().toURI());
        // The delete's confirmation is answered with OK and no change to its controls.
        Canvas.answer(controls -> { }, IDialogConstants.OK_ID);
        // an error of the change is logged here, not shown in a dialog that waits: the screen and canvas tell
        ErrorDialog.AUTOMATED_MODE = true;
        try {
            new DeleteCompositeAction(editor, palette(editor, entry)).run();
        } finally {
            ErrorDialog.AUTOMATED_MODE = false;
        }
        assertFalse(editor.getDomain().getPaletteRoot(null).getCompositesDrawer().getChildren().contains(entry));
        assertFalse(file.exists());
        // The screen keeps its first part, the button the composite was made from, and the inline
        // copy; both references are gone.
        assertEquals(Arrays.asList(screen.getPart(0), copy), screen.getParts());
        // The viewer's registry has no edit part for either removed reference, while the copy
        // keeps one.
        assertNull(Canvas.part(editor, first));
        assertNull(Canvas.part(editor, second));
        assertNotNull(Canvas.part(editor, copy));
    }
}
