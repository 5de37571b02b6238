package com.soltano.udt.job;

import com.soltano.dom.uiml.UIMLProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A class that works with a Linked Library File (<code>.xml</code>) XML parser.
 * Manipulate and parse link manifest file.
 */
public class ProjectLinkParser {

	public static final String LIBRARY_LINK_FILE = "projectLibraryLink.xml";
	/**
	 * Joins a project's parent folder and LIBRARY_LINK_FILE: "/ws/proj" gives
	 * "/ws/proj/library/projectLibraryLink.xml".
	 */
	public static final String PROJECT_LIBRARY = "/library/";
	private static final String LINK_ROOT_ELEM = "librarylink";
	private static final String COMPOSITE_ELEM = "composite";
	private static final String SERVICE_ELEM = "service";
	private static final String STYLE_ELEM = "style";
	private static final String LINK_ELEM = "link";

	// redirection link file element attributes
	public static final String REDIRECTION_ELEM = "redirection";
	public static final String ATT_OLD = "old-url";
	public static final String ATT_NEW = "new-url";
	public static final String ATT_TIMESTAMP = "timestamp";
	private static final String BEHAVIOR_ELEM = "behavior";

	/**
	 * Overwrites any existing link file and writes it as ISO-8859-1. The library folder must
	 * already exist, or FileOutputStream throws FileNotFoundException.
	 */
	public static File createProjectLink(UIMLProject project) throws IOException {

		// get project folder and library folder
		String projectPath = project.getPath();
		File projectFile = new File(projectPath);
		String libFolderPath = projectFile.getParent() + PROJECT_LIBRARY;
		String projectLibLinkPath = libFolderPath + LIBRARY_LINK_FILE;
		File projectLibLink = new File(projectLibLinkPath);

		// create document object
		Document doc = new DocumentImpl();
		Element root = doc.createElement(LINK_ROOT_ELEM);

		// serialize the tree to the file

		FileOutputStream fos = new FileOutputStream(projectLibLink);
		OutputFormat oformat = new OutputFormat("XML", "ISO-8859-1", true);
		oformat.setIndent(1);
		oformat.setIndenting(true);

		XMLSerializer serializer = new XMLSerializer(fos, oformat);
		serializer.asDOMSerializer();
		serializer.serialize(root);

		fos.close();
		return projectLibLink;
	}



	/**
	 * Parse the specified <code>projectLibraryLink.xml</code> File for any URLs
	 * that point to Composite TUIML files.
	 * 
	 * @param linkFile
	 * @return
	 * @throws ProjectLinkParserException
	 */
	public static List<URL> parseCompositeLinks(File linkFile) throws ProjectLinkParserException {
		List<URL> links = new LinkedList<URL>();
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node compNode = nodes.item(i);
				// Only direct children of the root named composite are read. Text nodes never
				// match because their node name is "#text".
				if (compNode.getNodeName().equals(COMPOSITE_ELEM)) {

					// parse all link children of composite element
					NodeList linkNodes = compNode.getChildNodes();
					int len = linkNodes.getLength();
					String linkText = null;
					for (int j = 0; j < len; j++) {
						Node linkNode = linkNodes.item(j);
						if (linkNode.getNodeType() == Node.ELEMENT_NODE) {
							if (linkNode.getNodeName().equals(LINK_ELEM)) {
								// When a composite holds several link elements, only the last
								// one's text is kept. A composite with no link is skipped.
								linkText = linkNode.getTextContent();
							}
						}
					}
					// create a URL object and add to list
					if (linkText != null) {
						// One malformed URL fails the whole parse with ProjectLinkParserException,
						// and no links are returned.
						URL link = new URL(linkText);
						links.add(link);
					}
				}
			}
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to parse composite links from XML document.", e);
		}
		return links;
	}

	/**
	 * Inserts a new URL into the <code>projectLibraryLink.xml</code> file.
	 * 
	 * @param linkFile
	 *            The <code>File object<code>
	 * @param url
	 *            The <code>URL</code> of the Composite Widget object. 
	 * @return <code>true</code> if URL was inserted successfully.
	 * @throws ProjectLinkParserException
	 */
	public static boolean insertCompositeLink(File linkFile, URL url) throws ProjectLinkParserException {
		// Failure always throws, so this method never returns false.
		boolean success = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();

			// create composite elements with one link element
			Element comp = doc.createElement(COMPOSITE_ELEM);
			Element link = doc.createElement(LINK_ELEM);
			link.setTextContent(url.toString());
			comp.appendChild(link);

			// add the composite element to the root

			root.appendChild(comp);

			// save the file..
			saveFile(linkFile, doc);
			success = true;
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to insert composite link into XML document.", e);
		}
		return success;
	}

	/**
	 * Updates a Composite link in <code>projectLibraryLink.xml</code>.
	 *  
	 * @param linkFile
	 *            The <code>File object<code>.
	 * @param oldURL
	 *            The old <code>URL</code> of the Composite Widget object.
	 * @param newURL
	 *            The new <code>URL</code> of the Composite Widget object.
	 * @return <code>true</code> if URL was updated successfully.
	 * @throws ProjectLinkParserException
	 */
	public static boolean updateCompositeLink(File linkFile, URL oldURL, URL newURL) throws ProjectLinkParserException {
		boolean success = false;
		try {

			String newURLString = newURL.toString();
			String oldURLString = oldURL.toString();
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();

			// get the composite element(s) of the root
			NodeList composites = root.getElementsByTagName(COMPOSITE_ELEM);
			int len = composites.getLength();

			// find the links in the composite element and replace the matching
			// old URL
			for (int i = 0; i < len; i++) {
				NodeList linkNodes = ((Element) composites.item(i)).getElementsByTagName(LINK_ELEM);
				int linkLen = linkNodes.getLength();
				for (int j = 0; j < linkLen; j++) {
					Element link = (Element) linkNodes.item(j);
					// Exact text match against URL.toString(). Every matching link is replaced,
					// and the file is rewritten even if none matched.
					if (link.getTextContent().equals(oldURLString)) {
						link.setTextContent(newURLString);
					}
				}
			}

			// save file again
			saveFile(linkFile, doc);
			success = true;
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to update composite link document.", e);
		}
		return success;
	}

	/**
	 * Removes a <code>URL</code> from <code>projectLibraryLink.xml</code>.
	 * 
	 * @param linkFile
	 *            The <code>File object<code>
	 * @param url
	 *            The <code>URL</code> of the Composite Widget to be removed.
	 * @return <code>true</code> if URL was successfully deleted, otherwise it
	 *         returns <code>false</code>.
	 * @throws ProjectLinkParserException
	 */
	public static boolean removeLink(File linkFile, URL url) throws ProjectLinkParserException {
		boolean found = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node compNode = children.item(i);
				// Any element child of the root is examined, not only composite. An exact text
				// match removes the whole parent element.
				if (compNode.getNodeType() == Node.ELEMENT_NODE) {
					NodeList linkNodes = compNode.getChildNodes();
					for (int j = 0; j < linkNodes.getLength(); j++) {
						Node linkNode = linkNodes.item(j);
						if (linkNode.getNodeType() == Node.ELEMENT_NODE) {
							if (linkNode.getTextContent().equals(url.toString())) {
								root.removeChild(compNode);
								found = true;
								break;
							}
						}
					}
				}
			}
			// The file is rewritten even when nothing matched.
			saveFile(linkFile, doc);
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to remove composite link from XML document.", e);
		}
		return found;
	}

	/**
	 * Removes any <code>URL</code> from <code>projectLibraryLink.xml</code>
	 * which has the specified <code>handle</code> in its URL.
	 * 
	 * @param linkFile
	 *            The <code>File object<code>
	 * @param handle
	 *            The <code>handle</code> of the Composite Widget to be removed.
	 * @return <code>true</code> if the handle was successfully deleted,
	 *         otherwise it returns <code>false</code>.
	 * @throws ProjectLinkParserException
	 */
	public static boolean removeLinkByHandle(File linkFile, String handle) throws ProjectLinkParserException {
		boolean found = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node compNode = children.item(i);
				if (compNode.getNodeType() == Node.ELEMENT_NODE) {
					NodeList linkNodes = compNode.getChildNodes();
					int linkNodeLength = linkNodes.getLength();
					for (int j = 0; j < linkNodeLength; j++) {
						Node linkNode = linkNodes.item(j);
						if (linkNode.getNodeType() == Node.ELEMENT_NODE) {
							// Substring match, so a short handle can remove several composites at
							// once.
							if (linkNode.getTextContent().contains(handle)) {
								root.removeChild(compNode);
								// Steps back because removing compNode shifts the later root
								// children down by one.
								i--;
								found = true;
								break;
							}
						}
					}
				}
			}
			saveFile(linkFile, doc);
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to remove composite link from XML document.", e);
		}
		return found;
	}

	/**
	 * Same layout as insertCompositeLink, under a service element.
	 */
	public static boolean insertServiceLink(File linkFile, URL url) throws ProjectLinkParserException {
		boolean success = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();

			// create service element with one link element
			Element comp = doc.createElement(SERVICE_ELEM);
			Element link = doc.createElement(LINK_ELEM);
			link.setTextContent(url.toString());
			comp.appendChild(link);
			root.appendChild(comp);

			// save the file..
			saveFile(linkFile, doc);
			success = true;
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to insert composite link into XML document.", e);
		}
		return success;
	}

	/**
	 * Same layout as insertCompositeLink, under a style element.
	 */
	public static boolean insertStyleLink(File linkFile, URL url) throws ProjectLinkParserException {
		boolean success = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();

			// create style element with one link element
			Element comp = doc.createElement(STYLE_ELEM);
			Element link = doc.createElement(LINK_ELEM);
			link.setTextContent(url.toString());
			comp.appendChild(link);
			root.appendChild(comp);

			// save the file..
			saveFile(linkFile, doc);
			success = true;
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to insert composite link into XML document.", e);
		}
		return success;
	}

	public static List<URL> parseServiceLinks(File linkFile) throws ProjectLinkParserException {
		return parseLinks(linkFile, SERVICE_ELEM);
	}

	public static List<URL> parseStyleLinks(File linkFile) throws ProjectLinkParserException {
		return parseLinks(linkFile, STYLE_ELEM);
	}

	/**
	 * Parse a document and get the specific links that are contained within
	 * it.
	 * 
	 * @param linkFile
	 *            The <code>projectLibraryLink.xml</code> file that will be
	 *            parsed.
	 * @param category
	 *            The name of the child elements containing links to be
	 *            parsed
	 * @return A list of <code>URL</code> that needs to be linked.
	 * @throws ProjectLinkParserException
	 */
	private static List<URL> parseLinks(File linkFile, String category) throws ProjectLinkParserException {
		List<URL> links = new ArrayList<URL>();
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node compNode = nodes.item(i);
				// Every element child of a matching category is read as a URL, whatever its name,
				// unlike parseCompositeLinks, which reads only link elements.
				if (compNode.getNodeName().equals(category)) {
					NodeList linkNodes = compNode.getChildNodes();
					int len = linkNodes.getLength();
					for (int j = 0; j < len; j++) {
						Node linkNode = linkNodes.item(j);
						if (linkNode.getNodeType() == Node.ELEMENT_NODE) {
							String linkText = linkNode.getTextContent();
							// A malformed URL fails the whole call, and no links are returned.
							URL link = new URL(linkText);
							links.add(link);
						}
					}
				}
			}
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to parse composite links from XML document.", e);
		}
		return links;
	}

	/**
	 * Parse the <code>projectLibraryLink.xml</code> file and return the result
	 * as <code>Document</code>.
	 * 
	 * @param linkFile
	 *            The File of <code>projectLibraryLink.xml</code>
	 * @return <code>Document</code> model
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static Document parseFile(File linkFile) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder builder = null;
		Document doc = null;
		DocumentBuilderFactory factory = null;

		// get an XML parser
		factory = DocumentBuilderFactory.newInstance();
		// Whitespace text nodes can still appear between elements, which is why callers filter by
		// node type or node name.
		factory.setIgnoringElementContentWhitespace(true);

		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);

		// get XML builder
		builder = factory.newDocumentBuilder();

		// parse file
		doc = builder.parse(linkFile);
		return doc;
	}

	/**
	 * Serializes the given <code>Document</code> to a file.
	 * 
	 * @param linkFile
	 *            The File of <code>projectLibraryLink.xml</code>
	 * @param doc
	 *            The <code>Document</code> object to be serialized to
	 *            <code>linkFile</code>
	 * @throws IOException
	 * @throws TransformerException
	 */
	private static void saveFile(File linkFile, Document doc) throws IOException, TransformerException {
		// Opening the stream truncates the file before transforming, so a failed transform leaves
		// it partly written. The stream is closed in every case.
		FileOutputStream fos = new FileOutputStream(linkFile);
		try {
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();
			DOMSource source = new DOMSource(doc);

			StreamResult result = new StreamResult(fos);
			transformer.transform(source, result);
		} finally {
			fos.close();
		}
	}

	/**
	 * Same layout as insertCompositeLink, under a behavior element.
	 */
	public static boolean insertBehaviorLink(File linkFile, URL url) throws ProjectLinkParserException {
		boolean success = false;
		try {
			Document doc = parseFile(linkFile);
			Element root = doc.getDocumentElement();

			// create behavior elements with one link element
			Element comp = doc.createElement(BEHAVIOR_ELEM);
			Element link = doc.createElement(LINK_ELEM);
			link.setTextContent(url.toString());
			comp.appendChild(link);
			root.appendChild(comp);

			// save the file..
			saveFile(linkFile, doc);
			success = true;
		}
		catch (Exception e) {
			throw new ProjectLinkParserException("Unable to insert behavior link into XML document.", e);
		}
		return success;
	}
}
