/*
 * Contract for a repository of libraries, where most operations take a library filter string that
 * selects the library meant. It covers login state, reading sources as streams or documents,
 * writing text, documents or images, resolving library URLs and redirections, subscriptions,
 * copying resources between documents and locking resources. ResourceExtensionProcessor creates
 * implementations from extensions and adds them to the RepositoryManager.
 */
package com.soltano.udt.palette.resource;

import com.soltano.dom.IDocument;
import com.soltano.dom.IResolver;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public interface IRepositoryInterface {
	public String HOME_LIBRARY = "Home Library";

	public boolean login(String aUsername, String aPassword, String aLibraryFilter);

	/**
	 * CompositeCreationEntry passes its factory's full location URL string as the filter here to
	 * choose which icons to show.
	 */
	public boolean isLoggedIn(String aLibraryFilter);
	
	public InputStream read(String aLibraryFilter, String aSource);
	
	public IDocument readDocument(String aLibraryFilter, String aSource);
	
	public boolean write(String aLibraryFilter, String aTarget, String aContent);
	
	public boolean write(String aLibraryFilter, String aTarget, IDocument aDocument);
	
	public boolean write(String aLibraryFilter, String aTarget, Image anImage);
	
	public IResolver getResolver(); 
	
	public URL getLibraryURL(String aLibraryFilter);
	
	public URL getSourceRedirection(String aLibraryFilter, String aLibrarySource);
	
	public void subscribe(String aLibraryFilter, String aLibraryURL, String aRedirectURL);
	
	public void redirect(String aLibraryFilter, String aLibraryURL, String aRedirectURL);
	
	public void remove(String aLibraryFilter, String aLibraryURL, String aRedirectURL);

	public void nudge(URL anURLOne, URL anURLTwo);
	
	public void copyResources(String aLibraryFilter, IDocument aSource, IDocument aTarget, Map aCopyOptions);
	
	public boolean isResourceValid(URL aResource);
	
	public boolean lockResource(URL aResource, URL aTarget);
	
	public boolean unlockResource(URL aResource, URL aTarget);
	
}
