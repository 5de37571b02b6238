package com.soltano.udt.editor.template;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.editor.iface.InterfaceInput;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Template specific implementation of the IEditorInput
 */
public class TemplateInput
	extends InterfaceInput
{
	/**
	 * Null until setUrl() is called; isRemote() and save() dereference it, so it must be set
	 * first.
	 */
	private URL url = null;
	
	/**
	 * Instantiate the Input's values
	 * @param file the file being edited
	 * @param node the top level UIMLElement representing the Screen
	 */
	public TemplateInput(IFile file, Object node)
	{
		super(file, node);		
	}
	
	/**
	 * Returns a string for use in tooltips
	 * @return the tooltip for the InterfaceEditor
	 */
	public String getToolTipText() 
	{
		final String common = "Composite";
		String alias  = getName();		
		return common + " " + "\"" + alias + "\"";
	}
	
	/**
	 * Saves the document, in its corresponding location.
	 * @throws InterruptedException when the user doesn't log in, or the local save fails.
	 */
	public void save()
		throws InterruptedException
	{
		UIMLDocument doc = getDocument();
		
		// Only http URLs are written through the repository service; anything else is saved
		// locally through the workbench.
		if (isRemote())
		{
			RepositoryManager rsman = RepositoryManager.getInstance();
			IRepositoryInterface service = rsman.getRepositoryInterface();
			  
			String urlString = url.toString();
			String folder;
			String title;
			  
			int slashIndex = urlString.lastIndexOf("/");
			folder = urlString.substring(0, slashIndex + 1);
			title = urlString.substring(slashIndex + 1);
			  
			boolean loggedIn = service.isLoggedIn(folder);
			if (!loggedIn)
			{
				// Prompts for login with no credentials supplied; a refusal aborts the save before
				// anything is written.
				loggedIn = service.login(null, null, folder);
			}

			if (!loggedIn)
			{
				throw new InterruptedException("Must be logged in to save.");
			}
			else
			{
				service.write(folder, title, doc);
			}		
		}
		else
		{
			// Resources are copied into the library before the document is saved.
			propogateResourcesToLibrary();
			NullProgressMonitor monitor = new NullProgressMonitor();
			try 
			{
				WorkbenchHelper.getInstance().getDocHelper().saveDocument(doc, monitor);
			} 
			catch (ModelException e) 
			{
				// A failed local save is logged and aborts the save, so the editor does not treat it as saved.
				SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
				InterruptedException aborted = new InterruptedException(e.getMessage());
				aborted.initCause(e);
				throw aborted;
			}
		}
			
		// Runs after both remote and local saves.
		propogateImageToLibrary();
	}
	
	private void propogateImageToLibrary()
	{
		RepositoryManager rsman = RepositoryManager.getInstance();
		IRepositoryInterface service = rsman.getRepositoryInterface();
		
		URL libraryURL = service.getLibraryURL("Home Library");		
		Object node = getNode();
		if (!(node instanceof Part))
			return;
		
		try 
		{
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			Part root = (Part) node;
			Object rootobj = root.getHandle();
			String rootPartPath = rootobj.toString();

			IProject project = helper.getCurrentProject();
			IFolder resourceFolder = helper.getResourceFolder(project);
			IPath iPath = Path.fromOSString(rootPartPath);
			// The image path is the root Part's handle path with its extension replaced, e.g.
			// screens/main.uiml becomes screens/main.jpg, in the project's resource folder.
			iPath = iPath.removeFileExtension().addFileExtension("jpg");
			String osPath = iPath.toOSString();
			IFile file = resourceFolder.getFile(osPath);
			
			if (file.exists())
			{
				String fileName = getFile().getName();
				try 
				{
					URI libraryURI = libraryURL.toURI();
					File libraryDir = new File(libraryURI);
					
					File libraryFile = new File(libraryDir, fileName);
					// The library is nudged only when a file with this input's file name already
					// exists there.
					if (libraryFile.exists())
					{
						URL libFileURL = libraryFile.toURI().toURL();
						URL fileURL = file.getLocationURI().toURL();
						service.nudge(libFileURL, fileURL);
					}
				} 
				catch (MalformedURLException e) 
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e) 
				{
					e.printStackTrace();
				}
			}
		} 
		catch (CoreException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Copies the document's resources into the home library
	 */
	private void propogateResourcesToLibrary()
	{
		RepositoryManager rsman = RepositoryManager.getInstance();
		IRepositoryInterface service = rsman.getRepositoryInterface();
		
		URL libraryURL = service.getLibraryURL("Home Library");
		UIMLDocument doc = getDocument();
		
		File file;
		try 
		{
			URI uri = libraryURL.toURI();
			file = new File(uri);
		} 
		catch (URISyntaxException e1) 
		{
			SoltanoLogger.error("com.soltano.udt", e1.getMessage(), e1);
			return;
		}
		
		// Resources are copied only when the library URL resolves to an existing directory.
		if (file.exists() && file.isDirectory())
		{
    		HashMap<String, File> aHashMap = new HashMap<String, File>();
    		// The same document is passed for both document arguments, with a new empty map.
    		service.copyResources(file.toString(), doc, doc, aHashMap);
		}		
	}

	/**
	 * Determines if the file represented in this IEditorInput is local or remote.
	 * @return true if the file is remote, false otherwise.
	 */
	public boolean isRemote()
	{
		String protocol = url.getProtocol();
	    // Only the exact protocol "http" counts as remote; https and file URLs are treated as
	    // local.
	    if (protocol.equals("http"))
	    	return true;
	    return false;
	}
	
	/**
	 * Returns the URL
	 * @return the URL
	 */
	public URL getURL()
	{
		return url;
	}
	
	/**
	 * Sets the URL
	 * @param url the new URL
	 */
	public void setUrl(URL url)
	{
		this.url = url;
	}
}
