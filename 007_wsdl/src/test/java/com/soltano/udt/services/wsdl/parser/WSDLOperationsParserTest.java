/*
 * Runs WSDLOperationsParser.getServices on the calc.wsdl test resource and checks the one Add
 * operation it yields: name, SOAP address, literal use, return type and parameters. The second
 * test derives a one-way copy of that resource by deleting its output elements and expects a
 * "void" return type.
 */
package com.soltano.udt.services.wsdl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.soltano.udt.services.wsdl.operations.WSDLOperation;
import com.soltano.udt.services.wsdl.types.ComplexType;
import com.soltano.udt.services.wsdl.types.ServiceType;

public class WSDLOperationsParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheOperationsOfASoapService() throws Exception {
        String url = getClass().getResource("/wsdl/calc.wsdl").toString();

        List<WSDLOperation> operations = new WSDLOperationsParser().getServices(url);

        assertEquals(1, operations.size());
        WSDLOperation add = operations.get(0);
        assertEquals("Add", add.getOperationName());
        assertEquals("http://localhost:8080/calc", add.getSOAPAddress());
        assertFalse(add.getIsEncoded());
        // document/literal: the single-member response wrapper gives way to its member
        assertEquals("int", add.getReturnType().getTypeClassName());
        List<ServiceType> params = add.getParameters();
        assertEquals(1, params.size());
        // The single parameter is the request wrapper type itself, named Add, and is not unwrapped
        // the way the return type is.
        assertEquals("Add", ((ComplexType) params.get(0)).getTypeClassName());
        assertEquals(0, add.getAuthenticationParameters().size());
    }

    @Test
    public void aOneWayOperationReturnsVoid() throws Exception {
        String calc = new String(getClass().getResourceAsStream("/wsdl/calc.wsdl").readAllBytes(), StandardCharsets.UTF_8);
        Path oneWay = folder.newFile("oneway.wsdl").toPath();
        // Both outputs must go: the first replace drops the portType output message, the second
        // the binding's output body. A replace whose text is absent leaves the WSDL unchanged.
        Files.writeString(oneWay, calc.replace("<output message=\"tns:AddReply\"/>", "")
                .replace("<output><soap:body use=\"literal\"/></output>", ""));

        List<WSDLOperation> operations = new WSDLOperationsParser().getServices(oneWay.toUri().toString());

        assertEquals("void", operations.get(0).getReturnType().getTypeClassName());
    }
}
