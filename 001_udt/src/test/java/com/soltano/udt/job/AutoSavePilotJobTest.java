/*
 * Checks that changing the auto-save interval preference replaces the singleton auto-save job and
 * carries the subscribed editors over to the new one. The editor is a proxy, and the test cleans
 * up the job and the preference afterwards so that later tests start from the defaults.
 */
package com.soltano.udt.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.soltano.udt.Preferences;
import com.soltano.udt.preference.PreferenceConstants;
import com.soltano.udt.preference.PreferenceInitializer;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

/**
 * A new auto-save interval restarts the auto-save timer, and the subscribed editors stay
 * subscribed (the timer needs a display).
 */
public class AutoSavePilotJobTest {

	@Test
	public void restartsWithTheSameEditorsWhenTheIntervalChanges() {
		Display.getDefault();
		IPreferenceStore store = Preferences.store();
		new PreferenceInitializer().initializeDefaultPreferences();
		// The proxy compares by identity for equals, so list lookups find this exact editor. Every
		// other call returns null.
		IEditorPart editor = (IEditorPart) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEditorPart.class },
				(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);
		AutoSavePilotJob first = AutoSavePilotJob.getInstance();
		first.subscribe(editor);
		try {
			// After this store change, getInstance returns a different job that still holds the
			// same editor.
			store.setValue(PreferenceConstants.P_AUTOSAVE_INTERVAL, 5);
			AutoSavePilotJob second = AutoSavePilotJob.getInstance();
			assertNotSame(first, second);
			assertEquals(Arrays.asList(editor), second.getEditors());
		} finally {
			// The cleanup goes through getInstance each time, so it acts on the current job,
			// whichever one that is.
			AutoSavePilotJob.getInstance().unsubscribe(editor);
			AutoSavePilotJob.getInstance().shutdown();
			store.setToDefault(PreferenceConstants.P_AUTOSAVE_INTERVAL);
		}
	}
}
