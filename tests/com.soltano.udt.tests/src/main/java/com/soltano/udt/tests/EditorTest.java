/*
 * Drives the screen editor through the workbench instead of Canvas.open. A double-click on the
 * navigator item of a project's first screen must open this editor on that screen, showing the
 * licence message, and the outline must then show one tree item whose property source reads the
 * screen's values. A double-click on the navigator's new-object thumbnail must add a second
 * screen, open it in the same editor and leave the project's master unchanged on disk. Both tests
 * get the navigator and its viewer from NavigatorTest's helpers.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.editor.iface.InterfaceInput;
import com.soltano.udt.editpart.tree.TopLevelTreeEditPart;
import com.soltano.udt.navigator.screen.ScreenNavigator;
import com.soltano.udt.ui.outline.UDTOutline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.Test;

/**
 * A screen opens in the screen editor, which shows the licence refusal; the navigator adds a screen;
 * the outline of the screen and the property source of its tree part.
 */
public class EditorTest {

    /**
     * The site id both tests compare with the active editor's.
     */
    private static final String EDITOR = "com.soltano.udt.editor.InterfaceEditor";

    @Test
    public void aScreenOpensInTheScreenEditorWhichShowsTheLicenceMessage() throws Exception {
        IProject project = Bench.project("Opened");
        ScreenNavigator navigator = NavigatorTest.navigator();
        Part screen = Bench.screens(project).get(0);
        ((Control) NavigatorTest.viewer(navigator).testFindItem(screen)).notifyListeners(SWT.MouseDoubleClick, new Event());
        // The double-click opens and activates the editor, so the active editor is the one just
        // opened.
        IEditorPart editor = Bench.page().getActiveEditor();
        assertEquals(EDITOR, editor.getSite().getId());
        assertSame(screen, ((InterfaceInput) editor.getEditorInput()).getNode());
        List<Control> controls = new ArrayList<Control>();
        // All controls under the workbench shell are collected, so the message label is found
        // wherever it sits in the part.
        Bench.collect(editor.getSite().getShell(), controls);
        assertTrue(controls.stream().anyMatch(c -> c instanceof Label && ((Label) c).getText().startsWith(
            "No valid licence is installed for All.\nPlease install a valid licence using the wizard")));

        // showView opens the outline or brings it forward, and its current page is then the
        // outline of the active screen editor.
        ContentOutline outline = (ContentOutline) Bench.page().showView(IPageLayout.ID_OUTLINE);
        UDTOutline page = (UDTOutline) outline.getCurrentPage();
        Tree tree = (Tree) page.getControl();
        assertEquals(1, tree.getItemCount());
        assertEquals("Screen", tree.getItem(0).getText());
        // The tree part's property source (the Properties view asks it) reads the screen's values
        IPropertySource source = ((TopLevelTreeEditPart) tree.getItem(0).getData()).getPropertySource(tree.getItem(0).getData());
        // The property source reads the screen's g:size; "300,300" is the value expected for this
        // project's first screen.
        assertEquals("300,300", source.getPropertyValue("g:size"));
        assertTrue(source.getPropertyDescriptors().length > 0);
    }

    @Test
    public void theNavigatorAddsAScreen() throws Exception {
        // Closing earlier editors means the active editor afterwards can only be the one the
        // double-click opened.
        Bench.page().closeAllEditors(false);
        IProject project = Bench.project("Added");
        ScreenNavigator navigator = NavigatorTest.navigator();
        Control creator = Arrays.stream(Bench.thumbnails(NavigatorTest.viewer(navigator)))
            .filter(c -> c instanceof NewObjectThumbnail).findFirst().get();
        creator.notifyListeners(SWT.MouseDoubleClick, new Event());
        List<Part> screens = Bench.screens(project);
        // The new screen is second in the project's list, and it is the node the active editor was
        // opened on.
        assertEquals(2, screens.size());
        assertEquals(EDITOR, Bench.page().getActiveEditor().getSite().getId());
        assertSame(screens.get(1), ((InterfaceInput) Bench.page().getActiveEditor().getEditorInput()).getNode());
        assertFalse(Bench.master(project).isDirty());
    }
}
