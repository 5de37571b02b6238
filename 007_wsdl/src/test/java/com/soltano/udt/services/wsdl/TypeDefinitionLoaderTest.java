/*
 * Checks that TypeDefinitionLoader loads a WSDL file from a file URI and that generateTypesLookup
 * gathers the named types of schemas imported by its types section, keyed by bare name with the
 * defining DOM node as value. Each test writes its schema and WSDL into a fresh temporary folder,
 * so the relative schemaLocation only reaches the written schema from the WSDL's own folder. The
 * last test checks that a missing file raises WSDLException.
 */
package com.soltano.udt.services.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class TypeDefinitionLoaderTest {

    /**
     * TemporaryFolder gives each test its own empty directory and deletes it afterwards, so the
     * tests can reuse the file name geo.wsdl.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsTheTypesOfAnImportedSchemaFile() throws Exception {
        File dir = folder.getRoot();
        Files.writeString(new File(dir, "point.xsd").toPath(),
                "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
                + "<xsd:complexType name='Point'><xsd:sequence><xsd:element name='x' type='xsd:int'/>"
                + "</xsd:sequence></xsd:complexType></xsd:schema>");
        File wsdl = new File(dir, "geo.wsdl");
        // The import namespace is the folder URI with its trailing slash cut, so file:/tmp/junit1/
        // becomes file:/tmp/junit1.
        Files.writeString(wsdl.toPath(),
                "<definitions targetNamespace='urn:geo' xmlns='http://schemas.xmlsoap.org/wsdl/'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types><xsd:schema targetNamespace='urn:geo'>"
                + "<xsd:import namespace='" + dir.toURI().toString().replaceAll("/$", "")
                + "' schemaLocation='point.xsd'/></xsd:schema></types></definitions>");

        Definition def = TypeDefinitionLoader.getWSDLDefinition(wsdl.toURI().toString());
        Map<String, Node> lookup = TypeDefinitionLoader.generateTypesLookup(def);

        // The key is the local name "Point" without a prefix, while the node keeps the prefixed
        // name "xsd:complexType" as written in the schema.
        assertEquals("urn:geo", def.getTargetNamespace());
        assertTrue(lookup.containsKey("Point"));
        assertEquals("xsd:complexType", lookup.get("Point").getNodeName());
    }

    @Test
    public void loadsEveryTypeOfASchemaImportedFromItsOwnNamespace() throws Exception {
        File dir = folder.getRoot();
        // This schema declares its own target namespace and holds both a complex type and a
        // top-level element, so the lookup must take in elements as well as types.
        Files.writeString(new File(dir, "shapes.xsd").toPath(),
                "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:shapes'>"
                + "<xsd:complexType name='Point'><xsd:sequence><xsd:element name='x' type='xsd:int'/>"
                + "</xsd:sequence></xsd:complexType><xsd:element name='Radius' type='xsd:int'/></xsd:schema>");
        File wsdl = new File(dir, "geo.wsdl");
        Files.writeString(wsdl.toPath(),
                "<definitions targetNamespace='urn:geo' xmlns='http://schemas.xmlsoap.org/wsdl/'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types><xsd:schema targetNamespace='urn:geo'>"
                + "<xsd:import namespace='urn:shapes' schemaLocation='shapes.xsd'/></xsd:schema></types></definitions>");

        Map<String, Node> lookup = TypeDefinitionLoader.generateTypesLookup(
                TypeDefinitionLoader.getWSDLDefinition(wsdl.toURI().toString()));

        assertTrue(lookup.containsKey("Point"));
        assertTrue(lookup.containsKey("Radius"));
    }

    @Test(expected = WSDLException.class)
    public void anUnreadableLocationFails() throws Exception {
        // Nothing is written at missing.wsdl, so reading it fails.
        TypeDefinitionLoader.getWSDLDefinition(new File(folder.getRoot(), "missing.wsdl").toURI().toString());
    }
}
