/*
 * Loads a WSDL definition from a URL and builds a lookup from names to the DOM nodes of the schema
 * declarations it can reach. getWSDLDefinition hands a UrlWSDLLocator to a WSDL4J reader that
 * follows wsdl:import. generateTypesLookup then walks each inline schema, its includes and its
 * imports, and every helper feeds nodes into a map through parseTypeDefinitions. Imported schemas
 * are scanned one level further: their import-like children are fetched and parsed as separate
 * documents.
 */
package com.soltano.udt.services.wsdl;

import com.ibm.wsdl.extensions.schema.SchemaImpl;
import com.ibm.wsdl.extensions.schema.SchemaReferenceImpl;
import com.ibm.wsdl.factory.WSDLFactoryImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaImport;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypeDefinitionLoader {
	
	/**
	 * Passes -1, which UrlWSDLLocator turns into its default connect timeout of two minutes.
	 */
	public static Definition getWSDLDefinition(String url) throws WSDLException {
		return getWSDLDefinition(url, -1);
	}

	public static Definition getWSDLDefinition(String url, int timeOut) throws WSDLException {
		Definition ret = null;
		WSDLFactory factory = new WSDLFactoryImpl();
		WSDLReader reader = factory.newWSDLReader();
		// Verbose off stops WSDL4J printing progress messages; importDocuments on makes the reader
		// fetch wsdl:import targets through the locator.
		reader.setFeature("javax.wsdl.verbose", false);
		reader.setFeature("javax.wsdl.importDocuments", true);
		UrlWSDLLocator locator = new UrlWSDLLocator(url, timeOut);
		ret = reader.readWSDL(locator);
		return ret;
	}

	/**
	 * Only SchemaImpl elements of the types section are read; a null definition or a missing types
	 * section yields an empty map. Any failure while following imports, network and parse errors
	 * included, is rethrown as a WSDLException.
	 */
	public static Map<String, Node> generateTypesLookup(Definition def) throws WSDLException {
		Map<String, Node> ret = new HashMap<String, Node>();
		
		if (def != null) {
			Types types = def.getTypes();
			
			if (types != null) {
				@SuppressWarnings("rawtypes")
				List exts = types.getExtensibilityElements();
				
				for (int i = 0; i < exts.size(); i++) {
					ExtensibilityElement ext = (ExtensibilityElement) exts.get(i);
					
					if (ext instanceof SchemaImpl) {
						SchemaImpl si = (SchemaImpl) ext;
						Element element = si.getElement();
						parseTypeDefinitions(element, ret);
						
						// Included schemas go into the same map under the same rules as the inline
						// declarations.
						List<?> includes = si.getIncludes();
						
						if (includes != null && !includes.isEmpty()) {
							for (int j = 0; j < includes.size(); j++) {
								SchemaReferenceImpl include = (SchemaReferenceImpl) includes.get(j);
								Element e = include.getReferencedSchema().getElement();
								parseTypeDefinitions(e, ret);
							}
						}
						
						try {
							// Imported declarations are merged last, so they overwrite inline
							// entries with equal names.
							Map<String, Node> imports = handleImports(si);
							ret.putAll(imports);
						} catch (Exception e) {
							throw new WSDLException("Unable to parse Imports", "Type defintion Loader", e);
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * getImports maps each namespace to a list of imports; every SchemaImport across all lists is
	 * searched, and later results win on name clashes.
	 */
	private static Map<String, Node> handleImports(Schema si) throws WSDLException, Exception {
		Map<String, Node> retVal = new HashMap<String, Node>();
		@SuppressWarnings("unchecked")
		Map<String, Vector<Object>> imports = si.getImports();
		
		if (imports != null) {
			Iterator<Vector<Object>> iter = imports.values().iterator();
			
			while (iter.hasNext()) {
				Vector<Object> vector = iter.next();
				for (int i = 0; i < vector.size(); i++) {
					
					if (vector.get(i) instanceof SchemaImport) {
						SchemaImport imp = (SchemaImport) vector.get(i);
						Map<String, Node> searchImports = searchImportXSD(imp);
						retVal.putAll(searchImports);
					}
				}
			}
		}
		
		return retVal;
	}

	/**
	 * An import whose schema the reader did not resolve contributes nothing.
	 */
	private static Map<String, Node> searchImportXSD(SchemaImport import1) throws Exception {
		Map<String, Node> retVal = new HashMap<String,Node>();
		Schema referencedSchema = import1.getReferencedSchema();
		
		if (referencedSchema != null) {
			Element element = referencedSchema.getElement();
			parseTypeDefinitions(element, retVal);
			NodeList nodes = element.getChildNodes();
			int numNodes = nodes.getLength();
		
			for (int i = 0; i < numNodes; i++) {
				Node currentNode = nodes.item(i);
				NamedNodeMap attributes = currentNode.getAttributes();
				
				if (attributes != null) {
					// Example: namespace "urn:a" with schemaLocation "b.xsd" gives "urn:a/b.xsd";
					// namespace alone gives "urn:a"; schemaLocation alone gives "/b.xsd".
					String namespace = "";
					Node nameSpaceItem = attributes.getNamedItem("namespace");
					Node locationItem = attributes.getNamedItem("schemaLocation");
		
					if (nameSpaceItem != null) {
						namespace = nameSpaceItem.getTextContent();
					}
		
					// location is built as "<namespace>/<schemaLocation>"
					if (locationItem != null) {
						namespace += "/" + locationItem.getTextContent();
					}
		
					// Children with neither attribute are not fetched.
					if (nameSpaceItem != null || locationItem != null) {
						retVal.putAll(getImportSchema(namespace));
					}
				}
			}
		}
		
		return retVal;
	}

	/**
	 * Records only the top-level declarations of the fetched document; its own imports are not
	 * followed. Parse and I/O errors propagate to generateTypesLookup.
	 */
	private static Map<String, Node> getImportSchema(String location) throws Exception {
		HashMap<String,Node> map = new HashMap<String, Node>();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities of the fetched schema
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(location);
		Element element = doc.getDocumentElement();
		parseTypeDefinitions(element, map);
		return map;
	}

	/**
	 * Scans direct children only; text and comment nodes have no attribute map and are skipped. A
	 * named child with any child nodes, whitespace text included, is always stored and replaces an
	 * earlier entry. A named child with no child nodes is stored only if it has a type attribute
	 * and its name is still unused. Example: an empty <element name="x" type="xs:int"/> after a
	 * complexType "x" leaves the complexType in place, while the reverse order replaces the
	 * element.
	 */
	private static void parseTypeDefinitions(Element element, Map<String, Node> map) {
		NodeList nodeList = element.getChildNodes();
		int length = nodeList.getLength();
		
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			NamedNodeMap attributes = node.getAttributes();
			
			if (attributes != null) {
				Node nameNode = attributes.getNamedItem("name");
				Node typeNode = attributes.getNamedItem("type");
				NodeList dependents = node.getChildNodes();
				
				if (nameNode != null) {
					String name = nameNode.getNodeValue();
					
					if (dependents.getLength() > 0 || (typeNode != null && !map.containsKey(name))) {
						map.put(name, node);
					}
				}
			}
		}
	}
}
