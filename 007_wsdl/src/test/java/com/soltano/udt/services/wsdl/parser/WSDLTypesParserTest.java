/*
 * Feeds test WSDL resources through WSDLTypesParser.parseTypeSection, with the definition loaded
 * by TypeDefinitionLoader, and checks how each schema construct becomes a ServiceType: simple
 * types, complex type members, collections, enumerations and ref-only members. The second test
 * checks that a wildcard in any.wsdl stops the whole parse with a WSDLParserException.
 */
package com.soltano.udt.services.wsdl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import com.soltano.udt.services.wsdl.TypeDefinitionLoader;
import com.soltano.udt.services.wsdl.exceptions.WSDLParserException;
import com.soltano.udt.services.wsdl.types.CollectionType;
import com.soltano.udt.services.wsdl.types.ComplexType;
import com.soltano.udt.services.wsdl.types.EnumerationType;
import com.soltano.udt.services.wsdl.types.ServiceType;
import com.soltano.udt.services.wsdl.types.SimpleType;

public class WSDLTypesParserTest {

    private Map<String, ServiceType> parse(String resource) throws Exception {
        String url = getClass().getResource(resource).toString();
        // The same resource URL string serves as the location given to the parser and as the
        // source of the loaded definition.
        return new WSDLTypesParser().parseTypeSection(url, TypeDefinitionLoader.getWSDLDefinition(url));
    }

    @Test
    public void translatesTheTypesSection() throws Exception {
        Map<String, ServiceType> types = parse("/wsdl/calc.wsdl");

        assertTrue(types.get("Label") instanceof SimpleType);
        assertEquals("string", types.get("Label").getTypeClassName());

        Map<String, ServiceType> members = ((ComplexType) types.get("Add")).getMembers();
        assertEquals("int", members.get("a").getTypeClassName());
        // maxOccurs="unbounded" makes a collection, a number does not
        CollectionType tags = (CollectionType) members.get("tags");
        assertEquals("string", tags.getCollectionType().getTypeClassName());
        assertTrue(members.get("notes") instanceof SimpleType);
        // A numeric maxOccurs is kept as text on a simple type.
        assertEquals("5", members.get("notes").getMaxOccurs());
        EnumerationType mode = (EnumerationType) members.get("mode");
        assertEquals("xsd:string", mode.getRestrictionBase());
        assertTrue(mode.getEnumerationValues().contains("rounded"));
        // a ref-only member is named after its reference
        assertEquals("string", members.get("tns:Label").getTypeClassName());
        // an unsupported member type is logged and skipped, the rest is built
        assertFalse(members.containsKey("shape"));
        // Five members are checked by name above, so one more is counted here without being
        // inspected; "shape" is not among the six.
        assertEquals(6, members.size());
    }

    @Test
    public void anUnsupportedWildcardEndsTheParse() throws Exception {
        try {
            parse("/wsdl/any.wsdl");
            // Reached only if the parse returns normally, which makes the test fail.
            fail();
        } catch (WSDLParserException e) {
            // The status carried by the exception must name the services plug-in as its source.
            assertEquals("com.soltano.udt.services", e.getStatus().getPlugin());
        }
    }
}
