/*
 * Plain stand-in for the maker's library server, written from the project's callers of
 * IRepositoryInterface (composites, template editor, composite palette): a "Home Library" in a local
 * folder. The system property com.soltano.library.home names the folder; by default it is
 * "UIMLLibrary" in the user's home. Documents, contents and images are read and written as files,
 * sources resolve through the library's redirections (redirections.xml), projects subscribe to
 * composites in their library/projectLibraryLink.xml, and a resource locked by one editor is
 * refused to a second until it is unlocked. Only local libraries log in; remote ones refuse.
 */
package com.soltano.library;

import com.soltano.dom.IDocument;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;
import com.soltano.udt.palette.resource.IRepositoryInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeLibrary implements IRepositoryInterface {

	public static final String LOCATION_PROPERTY = "com.soltano.library.home";

	/** Redirections of moved sources, in the library folder. */
	static final String REDIRECTIONS = "redirections.xml";

	/** A project's subscriptions, in its library folder (the layout the project's link parser reads). */
	static final String PROJECT_LINKS = "projectLibraryLink.xml";

	/** Values in a document's XML that may name a resource file. */
	private static final Pattern VALUES = Pattern.compile("\"([^\"<>]+)\"|>([^<>]+)<");

	private final Set<String> locks = new HashSet<String>();

	private File home() {
		File home = new File(System.getProperty(LOCATION_PROPERTY,
				new File(System.getProperty("user.home"), "UIMLLibrary").getPath()));
		home.mkdirs();
		return home;
	}

	/** The folder a library filter names: the Home Library, a file URL or a path; null if remote. */
	private File folder(String filter) {
		if (filter == null || HOME_LIBRARY.equals(filter)) {
			return home();
		}
		if (filter.startsWith("file:")) {
			return new File(URI.create(filter.replace(" ", "%20")));
		}
		return filter.matches("[A-Za-z][A-Za-z0-9+.-]+:.*") ? null : new File(filter);
	}

	private File file(String filter, String source) {
		File folder = folder(filter);
		if (source.startsWith("file:")) {
			return new File(URI.create(source.replace(" ", "%20")));
		}
		return folder == null ? null : new File(source).isAbsolute() ? new File(source) : new File(folder, source);
	}

	public boolean login(String aUsername, String aPassword, String aLibraryFilter) {
		return isLoggedIn(aLibraryFilter);
	}

	public boolean isLoggedIn(String aLibraryFilter) {
		return folder(aLibraryFilter) != null;
	}

	public InputStream read(String aLibraryFilter, String aSource) {
		try {
			return new FileInputStream(file(aLibraryFilter, aSource));
		} catch (IOException | NullPointerException e) {
			return null;
		}
	}

	public IDocument readDocument(String aLibraryFilter, String aSource) {
		try {
			return new UIMLParser().parse(file(aLibraryFilter, aSource).getPath(), getResolver(), null);
		} catch (ModelException | NullPointerException e) {
			return null;
		}
	}

	public boolean write(String aLibraryFilter, String aTarget, String aContent) {
		try {
			File target = file(aLibraryFilter, aTarget);
			target.getParentFile().mkdirs();
			Files.write(target.toPath(), aContent.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException | NullPointerException e) {
			return false;
		}
	}

	public boolean write(String aLibraryFilter, String aTarget, IDocument aDocument) {
		try {
			new UIMLXMLSerializer().serialize((UIMLDocument) aDocument, file(aLibraryFilter, aTarget).getPath());
			return true;
		} catch (ModelException | NullPointerException e) {
			return false;
		}
	}

	public boolean write(String aLibraryFilter, String aTarget, Image anImage) {
		File target = file(aLibraryFilter, aTarget);
		if (target == null) {
			return false;
		}
		target.getParentFile().mkdirs();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { anImage.getImageData() };
		String name = target.getName().toLowerCase();
		loader.save(target.getPath(), name.endsWith(".gif") ? SWT.IMAGE_GIF
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? SWT.IMAGE_JPEG : SWT.IMAGE_PNG);
		return true;
	}

	/** Resolves a source to its redirection in the Home Library, if it was moved. */
	public IResolver getResolver() {
		return new IResolver() {
			public String resolve(String reference) {
				URL redirection = getSourceRedirection(HOME_LIBRARY, reference);
				return redirection != null ? redirection.toString() : reference;
			}
		};
	}

	public URL getLibraryURL(String aLibraryFilter) {
		try {
			return folder(aLibraryFilter).toURI().toURL();
		} catch (IOException | NullPointerException e) {
			return null;
		}
	}

	public URL getSourceRedirection(String aLibraryFilter, String aLibrarySource) {
		File folder = folder(aLibraryFilter);
		Document links = folder == null ? null : load(new File(folder, REDIRECTIONS));
		if (links != null) {
			NodeList redirections = links.getElementsByTagName("redirection");
			for (int i = 0; i < redirections.getLength(); i++) {
				Element redirection = (Element) redirections.item(i);
				if (same(redirection.getAttribute("old-url"), aLibrarySource)) {
					try {
						return new URL(redirection.getAttribute("new-url"));
					} catch (IOException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	/** Adds the composite at aRedirectURL under the library aLibraryURL to the project library folder aLibraryFilter. */
	public void subscribe(String aLibraryFilter, String aLibraryURL, String aRedirectURL) {
		File linkFile = new File(folder(aLibraryFilter), PROJECT_LINKS);
		Document links = loadOrCreate(linkFile);
		Element composite = links.createElement("composite");
		Element link = links.createElement("link");
		try {
			link.setTextContent(new File(folder(aLibraryURL), aRedirectURL).toURI().toURL().toString());
		} catch (IOException e) {
			return;
		}
		composite.appendChild(link);
		links.getDocumentElement().appendChild(composite);
		save(links, linkFile);
	}

	/** Records in the library aLibraryFilter that the source aLibraryURL moved to aRedirectURL. */
	public void redirect(String aLibraryFilter, String aLibraryURL, String aRedirectURL) {
		File linkFile = new File(folder(aLibraryFilter), REDIRECTIONS);
		Document links = loadOrCreate(linkFile);
		NodeList redirections = links.getElementsByTagName("redirection");
		for (int i = redirections.getLength() - 1; i >= 0; i--) {
			Element old = (Element) redirections.item(i);
			if (same(old.getAttribute("old-url"), aLibraryURL)) {
				old.getParentNode().removeChild(old);
			}
		}
		Element redirection = links.createElement("redirection");
		redirection.setAttribute("old-url", aLibraryURL);
		redirection.setAttribute("new-url", aRedirectURL);
		redirection.setAttribute("timestamp", String.valueOf(System.currentTimeMillis()));
		links.getDocumentElement().appendChild(redirection);
		save(links, linkFile);
	}

	/** Deletes the library file aRedirectURL and unsubscribes the project folder aLibraryFilter from it. */
	public void remove(String aLibraryFilter, String aLibraryURL, String aRedirectURL) {
		File removed = file(aLibraryURL, aRedirectURL);
		removed.delete();
		File linkFile = new File(new File(folder(aLibraryFilter), "library"), PROJECT_LINKS);
		Document links = load(linkFile);
		if (links != null) {
			NodeList linkElements = links.getElementsByTagName("link");
			for (int i = linkElements.getLength() - 1; i >= 0; i--) {
				if (same(linkElements.item(i).getTextContent(), removed.toURI().toString())) {
					Element composite = (Element) linkElements.item(i).getParentNode();
					composite.getParentNode().removeChild(composite);
				}
			}
			save(links, linkFile);
		}
	}

	/** Marks the library file as changed, so that its readers reload it. */
	public void nudge(URL anURLOne, URL anURLTwo) {
		File file = file(null, anURLOne.toString());
		if (file != null) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Copies the files that values of the source document name, relative to its folder, into the
	 * folder aLibraryFilter under the same relative paths.
	 */
	public void copyResources(String aLibraryFilter, IDocument aSource, IDocument aTarget, Map aCopyOptions) {
		String path = ((UIMLDocument) aSource).getPath();
		File target = folder(aLibraryFilter);
		if (path == null || target == null) {
			return;
		}
		File sourceFolder = new File(path).getParentFile();
		Matcher values = VALUES.matcher(aSource.toString());
		while (values.find()) {
			String value = (values.group(1) != null ? values.group(1) : values.group(2)).trim();
			File resource = new File(sourceFolder, value);
			if (!value.isEmpty() && !new File(value).isAbsolute() && resource.isFile()
					&& !resource.equals(new File(path))) {
				try {
					File copy = new File(target, value);
					copy.getParentFile().mkdirs();
					Files.copy(resource.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					// a resource that cannot be copied stays where it is
				}
			}
		}
	}

	public boolean isResourceValid(URL aResource) {
		File file = file(null, aResource.toString());
		return file != null && file.isFile() && file.canRead();
	}

	public boolean lockResource(URL aResource, URL aTarget) {
		synchronized (locks) {
			return locks.add(aResource.toString());
		}
	}

	public boolean unlockResource(URL aResource, URL aTarget) {
		synchronized (locks) {
			return locks.remove(aResource.toString());
		}
	}

	/** Two spellings of one source: URL strings with or without encoded spaces, or file paths. */
	private boolean same(String one, String two) {
		return one.replace("%20", " ").equals(two.replace("%20", " "))
				|| one.startsWith("file:") != two.startsWith("file:") && file(null, one).equals(file(null, two));
	}

	private static Document load(File file) {
		try {
			return file.isFile() ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Document loadOrCreate(File file) {
		Document document = load(file);
		if (document == null) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			document.appendChild(document.createElement("librarylink"));
		}
		return document;
	}

	private static void save(Document document, File file) {
		try {
			file.getParentFile().mkdirs();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
	}
}
