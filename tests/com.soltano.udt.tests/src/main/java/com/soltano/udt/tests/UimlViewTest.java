/*
 * Opens the UIML view on a new project and reads the view's private StyledText field. It checks
 * that the content description names the project and that the screen part sits three tabs deep.
 * Renaming the screen leaves the text as it was until setFocus is called, after which the new
 * alias appears.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart2;
import org.junit.Test;

/**
 * The UIML view shows the current project's master document re-indented and follows it on
 * focus.
 */
public class UimlViewTest {

    @Test
    public void theViewShowsTheMasterDocumentAndFollowsItOnFocus() throws Exception {
        IProject project = Bench.project("Source");
        IViewPart view = Bench.page().showView("com.soltano.udt.ui.view.UIMLView");
        // The widget is a private field of the view, reached by reflection; renaming that field
        // makes the lookup fail.
        Field field = view.getClass().getDeclaredField("uimlText");
        field.setAccessible(true);
        StyledText text = (StyledText) field.get(view);
        assertEquals("UIML Document Contents for: Source", ((IWorkbenchPart2) view).getContentDescription());
        assertTrue(text.getText(), text.getText().contains("\n\t\t\t<part alias=\"Screen\" class=\"G:TopContainer\""));

        Bench.screens(project).get(0).setAlias("Start");
        // Changing the model alone does not update the text, so setFocus is what reloads it.
        assertFalse(text.getText().contains("Start"));
        view.setFocus();
        assertTrue(text.getText(), text.getText().contains("\"Start\""));
    }
}
