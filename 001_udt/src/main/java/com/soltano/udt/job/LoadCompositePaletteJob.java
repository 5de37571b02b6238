package com.soltano.udt.job;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IParser;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.palette.factory.CompositeCreationFactory;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that rebuilds the Composites drawer of each open UDTEditor. It loads the TUIML files in
 * the current project's library folder, then the composites listed in that folder's link file. It
 * runs on the UI thread because it changes palette contents.
 */
public class LoadCompositePaletteJob extends UIJob{

	private boolean skipLoadForRecent;
	/**
	 * Static, so the check works across separate job instances. Holds the parent folder of the
	 * project last handled by a job created with skipLoadForRecent.
	 */
	private static String recentProject = "";
	
	/**
	 * Constructor.
	 * @param name the name of the job
	 * @param skipLoadForRecent load only if another project is being edited.
	 */
	public LoadCompositePaletteJob(String name, boolean skipLoadForRecent) {
		super(name);
		this.skipLoadForRecent = skipLoadForRecent;
	}

	/**
	 * Main Method for Job that parses the UIMLProject Object for the project
	 * that the user is currently working on and loads the library/composites in
	 * the Composite Drawer in the UDTEditor. (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus runInUIThread(final IProgressMonitor monitor) {

		UIMLProject currentUIMLProject = WorkbenchHelper.getInstance().getCurrentUIMLProject();
		String workingDirPath = new File(currentUIMLProject.getPath()).getParent();
		
		// Only jobs created with skipLoadForRecent read and update recentProject. Other jobs
		// always reload and leave it as it is.
		if(skipLoadForRecent){
			if(workingDirPath.equals(recentProject))
				return Status.OK_STATUS;
			// This is recorded before any editor is searched. A run that later cancels still
			// counts as the recent load, so the next skipping run for the same folder returns at
			// once.
			recentProject = workingDirPath;
		}
		
		// get handle to the UDTEditor
		IEditorReference[] editorRefs = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		boolean udtEditorFound = false;
		for (IEditorReference editorRef : editorRefs) {
			// Passing false returns only editors already created. Editors not yet restored give
			// null and are skipped, not created here.
			IEditorPart editor = editorRef.getEditor(false);
			if (editor instanceof UDTEditor) {
				UDTEditor udtEditor = (UDTEditor) editor;

				// get a handle to the Composite Drawer
				PaletteDrawer compositeDrawer = udtEditor.getDomain()
						.getPaletteRoot(null).getCompositesDrawer();
				monitor.setTaskName("Preparing Template drawer");
				// reset the contents of the Composite Drawer
				removeEntries(compositeDrawer);

				monitor.setTaskName("Searching Template Library");
				// PROJECT_LIBRARY has slashes on both sides, so "/ws/proj" becomes
				// "/ws/proj/library/" and a file name can be appended directly.
				String libPath = workingDirPath + ProjectLinkParser.PROJECT_LIBRARY;

				// does <project> + "/library" exist? if yes, list the TUIML
				// files in it
				File folder = new File(libPath);
				if (folder.exists() && folder.isDirectory()) {

					// get an array of TUIML files found with the library
					File[] projectLibrary = folder.listFiles(new TUIMLFileFilter());
					List<URL> compositeLinks = null;

					// convert File[] to List<URL> and add to "Project Library" entries
					List<URL> linksInLibDir = new ArrayList<URL>();
					for (File file : projectLibrary) {
						try {
							// A file that cannot be turned into a URL is left out without logging.
							linksInLibDir.add(file.toURI().toURL());
						} catch (MalformedURLException e) {

						}
					}

					// search for "projectLibraryLink.xml" in ProjectName/library folder
					String projectLibFile = libPath + ProjectLinkParser.LIBRARY_LINK_FILE;
					File projectLib = new File(projectLibFile);
					// The link file is optional. Without it, only the files found in the folder
					// are loaded.
					if (projectLib.exists()) {
						try {
							compositeLinks = ProjectLinkParser.parseCompositeLinks(projectLib);
						} catch (ProjectLinkParserException e) {
							SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
							// An unreadable link file cancels the whole run. By then the drawer
							// has already been cleared and nothing has been added.
							return Status.CANCEL_STATUS;
						}
					}
					monitor.setTaskName("Creating Palette Entries");
					// Folder files are added before linked composites, which sets their order in
					// the drawer.
					loadCompositesToPalette(linksInLibDir, compositeDrawer);
					if (compositeLinks != null)
						loadCompositesToPalette(compositeLinks, compositeDrawer);
				}
				// Set for any UDTEditor, even when no library folder exists. OK is returned if at
				// least one editor was handled.
				udtEditorFound = true;
			}
		}
		if (udtEditorFound)
			return Status.OK_STATUS;
		else
			return Status.CANCEL_STATUS;
	}

	/**
	 * Helper method to remove a <code>List</code> of
	 * <code>CompositeCreationEntry</code>s found in the specified
	 * <code>PaletteDrawer</code>.
	 * 
	 * @param drawer
	 *            the <code>PaletteDrawer</code> that contains the Composite
	 *            widgets.
	 */
	private void removeEntries(PaletteDrawer drawer) {
		List children = drawer.getChildren();

		// Copied first, because removing entries while iterating the drawer's own child list would
		// change that list during the loop.
		LinkedList<PaletteEntry> entries = new LinkedList<PaletteEntry>(children);
		for (PaletteEntry paletteEntry : entries) {
			drawer.remove(paletteEntry);
		}

	}

	/**
	 * Checks for any valid TUIML files in the repository and accordingly
	 * populate the Composite Drawer by creating <code>CompositeEntry</code>
	 * objects for each valid composite.
	 * 
	 * @param entries
	 *            <code>List</code> containing links to TUIML Composites. This
	 *            does not have to be a valid <code>List</code> of
	 *            <code>URL</code>s.
	 * @param compositeDrawer
	 *            <code>PaletteDrawer</code> containing the Composite Drawer in
	 *            the UDTEditor.
	 */
	private void loadCompositesToPalette(List<URL> entries, PaletteDrawer compositeDrawer) {
		// if there is no list, don't do anything
		if (entries == null)
			return;

		// prepare icons for the Composite widget.
		ImageDescriptor compIcon = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_16");
		ImageDescriptor compIconL = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_32");
		ImageDescriptor compIconDis = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_DISABLED_16");
		ImageDescriptor compIconDisL = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_DISABLED_32");
		ImageDescriptor compIconConnect = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_CONNECT_16");
		ImageDescriptor compIconConnectL = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_CONNECT_32");
		ImageDescriptor compIconNoConnect = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_NO_CONNECT_16");
		ImageDescriptor compIconNoConnectL = UDTImages.getImageDescriptor("IMG_COMPOSITE_WIDGET_NO_CONNECT_32");

		// based on the list of TUIML files, populate the Composite Category.
		IRepositoryInterface repositoryInterface = RepositoryManager.getInstance().getRepositoryInterface();

		// for each entry in the list, create a CompositeEntry if the TUIML
		// document is valid.
		for (URL entry : entries) {
			// Only URLs ending in ".tuiml" that the repository accepts are parsed. All other
			// entries are skipped without logging.
			if (entry.toString().endsWith(".tuiml") && repositoryInterface.isResourceValid(entry)) {
				try {
					IParser parser = new UIMLParser();
					URL toBeParsed = null;
					InputStream is = null;

					// fix URLs that have spaces in them.
					String parseThis = entry.toString().replaceAll(" ", "%20");

					// check if redirection list has the URL before attempting to
					// parse it.
					toBeParsed = new URL(parseThis);

					URL custom = null;
					// A redirection recorded for this source under "Home Library" replaces the
					// URL. It then becomes the entry's id and the factory's context.
					custom = repositoryInterface.getSourceRedirection(repositoryInterface
							.getLibraryURL("Home Library").toString(), parseThis);
					if (custom != null) {
						toBeParsed = custom;
					}

					// now parse the file and check the return value. If not
					// the proper datatype, continue to next file.
					UIMLDocument doc = null;
					// file URLs are read from disk. Any other scheme is parsed from the encoded
					// original string with the repository's resolver, so a redirection changes
					// what is parsed only when it is a file URL.
					if (toBeParsed.toString().startsWith("file")) {
						// toURI throws URISyntaxException for a URL that is not a valid URI. That
						// is logged and the entry is skipped.
						File f = new File(toBeParsed.toURI());
						is = new FileInputStream(f);
						try {
							doc = (UIMLDocument) parser.parse(is, null, null);
						} finally {
							try {
								is.close();
							} catch (IOException ioe) {
								SoltanoLogger.error("com.soltano.udt", ioe.getMessage(), ioe);
							}
						}
					} else {
						doc = (UIMLDocument) parser.parse(parseThis, repositoryInterface.getResolver(), null);
					}
					// Only the first template is examined. If its child is not a Part, no entry is
					// added.
					Template template = doc.getUIML().getTemplate(0);
					if (template.getChild() instanceof Part) {
						String alias = template.getAlias();
						// The template alias is both the palette label and the name passed to the
						// factory.
						CreationFactory factory = getCreationFactory(toBeParsed, alias);
						CompositeCreationEntry cce = new CompositeCreationEntry(alias, factory, "A Composite",
								compIcon, compIconL);
						cce.setIconSmallConnect(compIconConnect);
						cce.setIconLargeConnect(compIconConnectL);
						cce.setIconSmallNoConnect(compIconNoConnect);
						cce.setIconLargeNoConnect(compIconNoConnectL);
						cce.setIconSmallNormal(compIcon);
						cce.setIconLargeNormal(compIconL);
						cce.setIconSmallDisabled(compIconDis);
						cce.setIconLargeDisabled(compIconDisL);
						// The id is the URL actually used, which is the redirected one when a
						// redirection exists.
						cce.setId(toBeParsed.toString());
						// add the composite entry to the Composite Drawer
						compositeDrawer.add(cce);
					}
				} catch (ModelException e) {
					// Each failure is logged and skips only this entry, so the remaining entries
					// still load.
					SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
				} catch (FileNotFoundException e) {
					SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
				} catch (URISyntaxException e) {
					SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
				} catch (MalformedURLException e) {
					SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns a Composite Creation Factory using the specified contextURL and
	 * alias as parameters.
	 * 
	 * @param contextURL
	 *            A URL containing the Composite Object
	 * @param alias
	 *            A String containing the alias of the Composite Widget
	 * @return the Composite Creation Factory
	 */
	private CreationFactory getCreationFactory(URL contextURL, String alias) {
		return new CompositeCreationFactory(contextURL, alias);
	}

	/**
	 * Custom FileFilter that accepts files whose names end with "tuiml".
	 * 
	 */
	private class TUIMLFileFilter implements FileFilter {

		/**
		 * Matched without the dot, so any name ending in "tuiml" passes, e.g. "notuiml".
		 */
		private static final String TEMPLATE_FILE_TYPE = "tuiml";

		@Override
		public boolean accept(File pathname) {
			String fileName = pathname.getName().toLowerCase();
			return fileName.endsWith(TEMPLATE_FILE_TYPE);
		}
	}
}
