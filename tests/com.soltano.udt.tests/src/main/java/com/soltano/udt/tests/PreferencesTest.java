/*
 * Opens the screen editor's preference pages one at a time in a non-blocking preference dialog and
 * edits their controls as a user would, then checks the stored values. onPage builds the dialog
 * for a single page id and hands its controls to a PageWork callback. It closes the dialog even if
 * an assertion fails. Each test then resets the keys it changed, so later tests start from the
 * defaults.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The preference pages of the screen editor store their values in the com.soltano.udt store.
 */
public class PreferencesTest {

    /**
     * Prefix of the page ids; onPage appends the page's simple name.
     */
    private static final String PAGES = "com.soltano.udt.preference.";

    /**
     * Read once when the class loads; the assertions and the resets both go through this store.
     */
    private static final IPreferenceStore STORE = Activator.getDefault().getPreferenceStore();

    /** Opens the page alone, lets the test work on its controls and closes it again. */
    private static void onPage(String id, PageWork work) throws Exception {
        // The full id is passed both as the page to select and as the only page shown.
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGES + id, new String[] { PAGES + id }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            PreferencePage page = (PreferencePage) dialog.getSelectedPage();
            List<Control> controls = new ArrayList<Control>();
            Bench.collect(page.getControl(), controls);
            work.on(page, controls);
        } finally {
            dialog.close();
        }
    }

    /**
     * Callback that receives the opened page and all its controls; it may throw, so assertion
     * errors and checked exceptions pass out through onPage.
     */
    private interface PageWork {
        void on(PreferencePage page, List<Control> controls) throws Exception;
    }

    @Test
    public void numbersAreStoredWithinTheirRange() throws Exception {
        // Pairs of page name and the key that page's number field writes; the test expects both
        // pages to start at 10 and to accept 1 to 100.
        String[][] pages = { { "GridPreferencePage", "gridWidthPreference" },
            { "AutoSavePreferencePage", "autoSaveIntervalPreference" } };
        for (String[] p : pages) {
            onPage(p[0], (page, controls) -> {
                Text field = (Text) controls.stream().filter(c -> c instanceof Text).findFirst().get();
                assertEquals("10", field.getText());
                field.setText("101");
                // The key-up event follows setText so that the page sees the change as typing
                // would deliver it; 101 is one past the top of the range.
                field.notifyListeners(SWT.KeyUp, new Event());
                assertFalse(page.isValid());
                assertEquals("Value must be an Integer between 1 and 100", page.getErrorMessage());
                field.setText("37");
                field.notifyListeners(SWT.KeyUp, new Event());
                assertTrue(page.performOk());
                // 37 lies inside 1 to 100, so the page is valid again and performOk stores the
                // value as an int.
                assertEquals(37, STORE.getInt(p[1]));
            });
            // Restores the default after each page, so a later run again sees 10.
            STORE.setToDefault(p[1]);
        }
    }

    @Test
    public void theLookAndFeelIsChosenFromTheRenderersList() throws Exception {
        onPage("LookAndFeelPreferencePage", (page, controls) -> {
            List<Button> radios = new ArrayList<Button>();
            // The look-and-feel choices appear as radio buttons; at least two are needed to
            // switch.
            controls.stream().filter(c -> c instanceof Button && (c.getStyle() & SWT.RADIO) != 0)
                .forEach(c -> radios.add((Button) c));
            assertTrue(radios.size() > 1);
            // Picks the first unselected radio; setting its selection and then sending the event
            // mimics a click.
            Button other = radios.stream().filter(b -> !b.getSelection()).findFirst().get();
            other.setSelection(true);
            other.notifyListeners(SWT.Selection, new Event());
            assertTrue(page.performOk());
        });
        // The stored class name must have moved away from the Metal look and feel and still end in
        // LookAndFeel.
        assertNotEquals("javax.swing.plaf.metal.MetalLookAndFeel", STORE.getString("lookAndFeelPreference"));
        assertTrue(STORE.getString("lookAndFeelPreference").endsWith("LookAndFeel"));
        STORE.setToDefault("lookAndFeelPreference");
    }
}
