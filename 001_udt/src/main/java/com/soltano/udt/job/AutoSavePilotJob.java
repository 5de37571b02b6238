/*
 * Periodically backs up the content of dirty UIML document editors that have subscribed to a
 * single shared instance. Each run is an SWT display timer callback: it gathers one manifest per
 * distinct file from the subscribed editors and hands the list to an AutoSaveJob queued on the
 * display. The interval is read from the preferences. A change to that preference replaces the
 * instance and moves the subscribed editors over to the new one. The editor list and the suspend
 * and shutdown flags are guarded by a static job manager lock.
 */
package com.soltano.udt.job;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IHandle;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.Activator;
import com.soltano.udt.editor.IUIMLDocumentEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Periodically collects the content of dirty subscribed document editors and hands it off to an
 * {@link AutoSaveJob}. The interval is taken from the preferences and is restarted when that preference changes.
 *
 */
public class AutoSavePilotJob implements Runnable, IPropertyChangeListener {
	private static AutoSavePilotJob instance = null;
	/**
	 * Static, so an old instance and its replacement made by changeInterval both serialize on the
	 * same lock.
	 */
	private static ILock lock = Job.getJobManager().newLock();
	private static int AUTOSAVE_INTERVAL=30000;

	private List<IEditorPart> editors = new Vector<IEditorPart>();
	private boolean shutdown=false;
	private boolean suspend=false;
	
	private AutoSavePilotJob() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		int temp = store.getInt("autoSaveIntervalPreference");
		// A stored value of zero counts as unset and falls back to the default. For example, 5
		// minutes becomes 5 * 60 * 1000 = 300000 ms.
		if (temp ==0) {
			temp = store.getDefaultInt("autoSaveIntervalPreference");
		}
		// preference is in minutes
		AUTOSAVE_INTERVAL = temp * 60 * 1000;
		
		// Registering here is what lets propertyChange trigger changeInterval. changeInterval
		// unregisters the old instance before replacing it.
		store.addPropertyChangeListener(this);
	}
	
	public synchronized static AutoSavePilotJob getInstance() {
		if (instance==null) {
			instance = new AutoSavePilotJob();
			// The first timer is armed only when the instance is created, so this must first be
			// called on the UI thread that owns the display.
			Display.getCurrent().timerExec(AUTOSAVE_INTERVAL, instance);
		}
		return instance;
	}
	
	public synchronized static void changeInterval() {
		List<IEditorPart> editors = new Vector<IEditorPart>();
		if (instance != null) {
			// Suspending and then shutting down makes the old instance's pending timer run skip
			// its save and not reschedule itself.
			instance.setSuspended(true);
			instance.shutdown();
			// The same list object is passed to the new instance, so no subscription is lost.
			editors = instance.getEditors();
			Activator.getDefault().getPreferenceStore().removePropertyChangeListener(instance);
			instance = null;
		}
		// Builds a fresh instance that reads the current preference and arms its own timer.
		instance = getInstance();
		instance.setEditors(editors);
	}
	
	public synchronized void subscribe(IEditorPart editor) {
		try {
			// The lock is taken as well as the monitor, because run is not synchronized and
			// iterates this list under the lock alone.
			lock.acquire();
			editors.add(editor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { lock.release(); }
	}
	
	public synchronized void unsubscribe(IEditorPart editor) {
		try {
			lock.acquire();
			editors.remove(editor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { lock.release(); }
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			lock.acquire();
			// While suspended, the save is skipped but the timer still reschedules unless shut
			// down.
			if (!suspend) {
				saveAll(getUnsavedContent());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { lock.release(); }
		
		// Each run arms the next one, which forms a single timer chain per instance until shutdown
		// is set.
		if (!shutdown) {
			Display.getCurrent().timerExec(AUTOSAVE_INTERVAL, this);
		}
	}
	
	/**
	 * Collects the content of all dirty document editors, one manifest per file.
	 * 
	 * @return A {@link List} of {@link AutoSaveManifest} objects to be backed up
	 */
	private List<AutoSaveManifest> getUnsavedContent() {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		Set<IFile> filesToBackup = new HashSet<IFile>();
		List<AutoSaveManifest> manifests = new ArrayList<AutoSaveManifest>();
		IUIMLDocumentEditor editor;
		UIMLDocument doc;
		IFile file;
		AutoSaveManifest manifest;
		String content;
		String name;
		String ext;
		IHandle handle;
		String path;
		// Editors that are not UIML document editors, or have no unsaved changes, are skipped.
		for ( IEditorPart ed : editors ) {
			if ( ed instanceof IUIMLDocumentEditor && ed.isDirty() ) {
				editor = (IUIMLDocumentEditor)ed;
				doc = editor.getDocument();
				file = helper.getFileFor(doc);
				
				// When several editors show the same file, only the first one met produces a
				// manifest.
				if (!filesToBackup.contains(file)) {
					manifest = new AutoSaveManifest();
				
					handle = doc.getHandle();
					
					content = doc.toString();
					name = handle.toString();
					ext = file.getFileExtension();
					
					// For example, a handle of "forms/main" and a file extension of "uiml" give
					// the name "forms/main.uiml".
					path = Path.fromOSString(name).addFileExtension(ext).toOSString();

					// getBytes uses the platform default charset.
					manifest.data = content.getBytes();
					manifest.file = file;
					manifest.name = path;

					manifests.add(manifest);
					filesToBackup.add(file);
				}
			}
		}
		
		return manifests;
	}
	
	private void saveAll(List<AutoSaveManifest> manifests) {
		AutoSaveJob job = new AutoSaveJob(manifests);
		
		// The backup runs later on the UI thread, after this run has released the lock.
		Display.getCurrent().asyncExec(job);
	}
	
	public void shutdown() {
		try {
			lock.acquire();
			shutdown = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { lock.release(); }
	}
	
	public void setSuspended(boolean  suspended) {
		try {
			lock.acquire();
			suspend = suspended;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { 
			lock.release(); 
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Changes to any other preference are ignored.
		if ( event.getProperty().equals("autoSaveIntervalPreference")) {
			changeInterval();
		}
	}

	public synchronized List<IEditorPart> getEditors() {
		// The live list is returned, not a copy.
		return editors;
	}

	public synchronized void setEditors(List<IEditorPart> editors) {
		try {
			lock.acquire();
			this.editors = editors;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			lock.release();
		}
	}
}
