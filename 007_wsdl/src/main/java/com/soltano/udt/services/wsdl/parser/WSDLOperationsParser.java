/*
 * Turns a WSDL definition into a flat list of WSDLOperation objects, one per port type operation
 * for each SOAP address on each port. getServices first builds the type map with WSDLTypesParser
 * and records every binding operation and its binding style by operation name. The private helpers
 * read these instance maps, so they only give results after getServices has set them for the
 * current definition. Return types, input parameters, SOAP header parameters and the encoded flag
 * each combine the port type operation with the matching binding data.
 */
package com.soltano.udt.services.wsdl.parser;

import com.soltano.udt.services.wsdl.TypeDefinitionLoader;
import com.soltano.udt.services.wsdl.exceptions.WSDLParserException;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;
import com.soltano.udt.services.wsdl.types.ComplexType;
import com.soltano.udt.services.wsdl.types.ServiceType;
import com.soltano.udt.services.wsdl.types.SimpleType;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class WSDLOperationsParser {

	/**
	 * Type map from WSDLTypesParser keyed by local name, replaced on every getServices call.
	 */
	private Map<String, ServiceType> types;
	/**
	 * Local names of XML Schema built-in types that are accepted as plain parameters even when the
	 * type map lacks them.
	 */
	private Set<String> supportedPrimitives;
	/**
	 * Keyed by bare operation name across every binding seen so far, so a same-named operation in
	 * a later port's binding replaces the earlier entry.
	 */
	private Map<String, BindingOperation> bindingOperations;
	/**
	 * Style from each binding's soap:binding element, or null when it has none, keyed like
	 * bindingOperations.
	 */
	private Map<String, String> bindingStyles;

	public WSDLOperationsParser() {
		populatePrimitivesHashset();
	}

	@SuppressWarnings({ "rawtypes" })
	public List<WSDLOperation> getServices(String url) throws WSDLException, WSDLParserException {
		// Loads the definition with the default timeout before parsing it.
		Definition def = TypeDefinitionLoader.getWSDLDefinition(url);
		return getServices(url, def);
	}

	public List<WSDLOperation> getServices(String url, Definition def) throws WSDLException, WSDLParserException {
		return getServices(url, -1, def);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<WSDLOperation> getServices(String url, int timeOut, Definition def) throws WSDLException, WSDLParserException {
		List<WSDLOperation> ret = new LinkedList<WSDLOperation>();
		// A null definition gives an empty list.
		if (def != null) {
			WSDLTypesParser parser = new WSDLTypesParser();
			types = parser.parseTypeSection(url, def);
			bindingOperations = new HashMap<String, BindingOperation>();
			bindingStyles = new HashMap<String, String>();
			String target = def.getTargetNamespace();
			Map<QName, Service> services = def.getServices();
			Collection<?> cService = services.values();
			for (Object next : cService) {
				Service service = (Service) next;
				QName qn = service.getQName();
				String serviceName = qn.getLocalPart();
				Map<String, Port> portsMap = service.getPorts();
				Collection<?> cPort = portsMap.values();
				for (Object next1 : cPort) {
					Port port = (Port) next1;
					Binding binding = port.getBinding();
					// Ports without a soap:address contribute no operations; a port with several
					// addresses contributes its operations once per address.
					List e = port.getExtensibilityElements();
					for (Object aE : e) {
						ExtensibilityElement singleExt = (ExtensibilityElement) aE;
						if (singleExt instanceof SOAPAddressImpl) {
							SOAPAddressImpl address = (SOAPAddressImpl) singleExt;

							String URI = address.getLocationURI();

							PortType portType = binding.getPortType();
							String bindingStyle = null;
							// When a binding carries more than one soap:binding, the last style
							// wins.
							for (Object bindingExt : binding.getExtensibilityElements()) {
								if (bindingExt instanceof SOAPBindingImpl) {
									bindingStyle = ((SOAPBindingImpl) bindingExt).getStyle();
								}
							}
							// Binding operations are registered before the port type operations
							// are built, so the helpers below can find them by name.
							List bindingOps = binding.getBindingOperations();
							for (int i = 0; i < bindingOps.size(); i++) {
								BindingOperation operation = (BindingOperation) bindingOps.get(i);
								String name = operation.getName();
								bindingOperations.put(name, operation);
								bindingStyles.put(name, bindingStyle);
							}
							List<Operation> operations = portType.getOperations();

							for (Operation currentOperation : operations) {
								String operationName = currentOperation.getName();
								WSDLOperation operation = new WSDLOperation(operationName);

								operation.setServiceName(serviceName);
								operation.setTargetNamespace(target);
								operation.setSOAPAddress(URI);
								operation.setReturnType(getReturnType(currentOperation));
								operation.setParameters(getOperationParams(currentOperation, def));
								operation.setAuthenticationParams(getAuthenticationParams(currentOperation, def));
								// Missing binding data leaves isEncoded true, because
								// checkForUseEncoded defaults to true.
								boolean isEncoded = checkForUseEncoded(bindingOperations.get(operationName));
								operation.setIsEncoded(isEncoded);
								ret.add(operation);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Looks up the first named output part in the type map. For document/literal operations, a
	 * complex type with exactly one member is replaced by that member. For example, a response
	 * element "getXResponse" wrapping a single "return" member yields the "return" type. When
	 * nothing is found, the result is a SimpleType named after the part, or "void" for an
	 * operation without output.
	 */
	private ServiceType getReturnType(Operation operation) {
		ServiceType ret = null;
		String returnTypeName = getReturnTypeValue(operation);
		ret = types.get(returnTypeName);

		String operationName = operation.getName();
		boolean dereference = dereferenceReturnType(bindingOperations.get(operationName));

		// document/literal: a wrapper type with a single member is replaced by that member
		if (dereference) {
			if (ret instanceof ComplexType) {
				ComplexType complex = (ComplexType) ret;
				Map<String, ServiceType> members = complex.getMembers();
				Set<String> k = members.keySet();

				if (k.size() == 1) {
					for (String s : k) {
						ret = members.get(s);
					}
				}
			}
		}
		if (ret == null) {
			if (returnTypeName == null) {
				ret = new SimpleType("void");
			} else {
				ret = new SimpleType(returnTypeName);
			}
		}
		return ret;
	}

	/**
	 * Takes the first part in the message map's order that has a type or element name, preferring
	 * the type name. Returns null when the operation has no output.
	 */
	@SuppressWarnings("rawtypes")
	private String getReturnTypeValue(Operation operation) {
		String ret = null;
		if (operation != null && operation.getOutput() != null) {
			Output ouput = operation.getOutput();
			Message message = ouput.getMessage();
			Map parts = message.getParts();
			Iterator it = parts.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				Part part = (Part) pairs.getValue();
				QName typeName = part.getTypeName();
				QName elementName = part.getElementName();
				if (typeName != null) {
					ret = typeName.getLocalPart();
				} else if (elementName != null) {
					ret = elementName.getLocalPart();
				}
				if (ret != null) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * The style starts from the binding-level soap:binding and is overridden by a non-null
	 * soap:operation style; use comes from the output soap:body. Only style "document" with use
	 * "literal" gives true, and a null binding operation gives false.
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	private boolean dereferenceReturnType(BindingOperation bindingOperation) {
		boolean ret = false;
		if (bindingOperation != null) {
			BindingOutput output = bindingOperation.getBindingOutput();
			List operationExtensions = bindingOperation.getExtensibilityElements();
			String style = bindingStyles.get(bindingOperation.getName());
			String use = null;
			for (Object object : operationExtensions) {
				if (object instanceof SOAPOperationImpl) {
					SOAPOperationImpl soapOperation = (SOAPOperationImpl) object;
					if (soapOperation.getStyle() != null) {
						style = soapOperation.getStyle();
					}
				}
			}
			List outputExtensions = output != null ? output.getExtensibilityElements() : new LinkedList();
			for (Object object : outputExtensions) {
				if (object instanceof SOAPBodyImpl) {
					SOAPBodyImpl body = (SOAPBodyImpl) object;
					use = body.getUse();
				}
			}

			if (style != null && style.equals("document") && use != null && use.equals("literal")) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns false only when the output soap:body states a use other than "encoded"; a missing
	 * binding operation, output or use value leaves it true.
	 */
	@SuppressWarnings("rawtypes")
	private boolean checkForUseEncoded(BindingOperation bindingOperation) {
		boolean ret = true; 
		if (bindingOperation != null) {
			BindingOutput output = bindingOperation.getBindingOutput();
			List operationExtensions = bindingOperation.getExtensibilityElements();
			String use = null;
			List outputExtensions = output != null ? output.getExtensibilityElements() : new LinkedList();
			for (Object object : outputExtensions) {
				if (object instanceof SOAPBodyImpl) {
					SOAPBodyImpl body = (SOAPBodyImpl) object;
					use = body.getUse();
				}
			}

			if(use != null && !use.equals("encoded")){
				ret = false; 
			}
		}
		return ret;
	}
	

	/**
	 * Parts follow the operation's parameterOrder when one is given. A known type under literal
	 * input use is added as the type map's own object. A known type under other use, or a built-in
	 * name such as "int", becomes a new SimpleType named after the type and labelled with the part
	 * name. Parts matching neither case are dropped.
	 */
	@SuppressWarnings("rawtypes")
	private List<ServiceType> getOperationParams(Operation operation, Definition def) throws WSDLParserException {
		List<ServiceType> ret = new LinkedList<ServiceType>();
		Input input = operation.getInput();
		Message message = input.getMessage();
		List messageParts = message.getOrderedParts(operation.getParameterOrdering());
		for (int i = 0; i < messageParts.size(); i++) {
			Part part = (Part) messageParts.get(i);
			String tmp = null;
			QName typeName = part.getTypeName();
			QName elementName = part.getElementName();
			if (typeName != null) {
				tmp = typeName.getLocalPart();
			} else if (elementName != null) {
				tmp = elementName.getLocalPart();
			}
			boolean literal = useIsLiteral(operation, "input", def);
			ServiceType type = types.get(tmp);
			if (type != null && literal) {
				ret.add(type);
			} else if (type != null || supportedPrimitives.contains(tmp)) {
				if (tmp != null) {
					type = new SimpleType(tmp);
					type.setComponentName(part.getName());
				}
				ret.add(type);
			}
		}
		return ret;
	}

	/**
	 * Only the first soap:header among the input binding extensions is used. A found type under
	 * non-literal use is flattened into its members; otherwise the looked-up type is added as a
	 * single entry.
	 */
	@SuppressWarnings("rawtypes")
	private List<ServiceType> getAuthenticationParams(Operation operation, Definition def) throws WSDLParserException {
		List<ServiceType> ret = new LinkedList<ServiceType>();
		List headers = getBindings(operation, "input", def);
		// only the first SOAP header of the input binding is used
		for(int i = 0; i < headers.size(); i ++){
			ExtensibilityElement element = (ExtensibilityElement) headers.get(i);			
			
			if(element instanceof SOAPHeaderImpl){
				SOAPHeaderImpl head = (SOAPHeaderImpl) element;
				String part = head.getPart();
				String use = head.getUse();
				ServiceType type = types.get(part);
				if(type != null && !use.equals("literal")){
					ret = extractEmbeddedServiceTypes(type);
				}
				else{
					ret.add(type);
				}
				break;
			}
		}
		return ret;
	}
	
	/**
	 * A complex type yields its member types in its member map's order; any other type is returned
	 * alone.
	 */
	private List<ServiceType> extractEmbeddedServiceTypes(ServiceType type){
		List<ServiceType> ret = new LinkedList<ServiceType>();
		
		if(type instanceof ComplexType){
			ComplexType complex = (ComplexType)type;
			ret.addAll(complex.getMembers().values());
		}
		else{
			ret.add(type);
		}
		return ret;
	}

	/**
	 * True as soon as any soap:body among the matching binding extensions has use "literal",
	 * compared case-insensitively.
	 */
	@SuppressWarnings("rawtypes")
	private boolean useIsLiteral(Operation operation, String operationType, Definition def) {
		boolean ret = false;
		List extensions = getBindings(operation, operationType, def);
		for (int i = 0; i < extensions.size(); i++) {
			ExtensibilityElement element = (ExtensibilityElement) extensions.get(i);
			if (element instanceof SOAPBodyImpl) {
				SOAPBodyImpl body = (SOAPBodyImpl) element;
				String use = body.getUse();
				if (use.toLowerCase().equals("literal")) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Collects the input or output extensions of every operation with this name in every binding
	 * of the definition, so same-named operations in several bindings all contribute. Any
	 * operationType other than "input" reads the output.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<ExtensibilityElement> getBindings(Operation operation, String operationType, Definition def) {
		List<ExtensibilityElement> ret = new LinkedList();
		String operationName = operation.getName();
		Map bindingMap = def.getBindings();
		Iterator it = bindingMap.values().iterator();

		while (it.hasNext()) {
			Binding currentBinding = (Binding) it.next();
			List tmpOps = currentBinding.getBindingOperations();
			for (Object object : tmpOps) {
				BindingOperation op = (BindingOperation) object;
				if (op.getName().equals(operationName)) {
					if (operationType.equals("input")) {
						BindingInput bindingInput = op.getBindingInput();
						ret.addAll(bindingInput.getExtensibilityElements());
					} else {
						BindingOutput bindingOutput = op.getBindingOutput();
						ret.addAll(bindingOutput.getExtensibilityElements());
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Entries are local names without a prefix, matching the local parts that getOperationParams
	 * compares.
	 */
	private void populatePrimitivesHashset() {
		supportedPrimitives = new HashSet<String>(); 
		
		supportedPrimitives.add("string"); 
		supportedPrimitives.add("normalizedString"); 
		supportedPrimitives.add("token"); 
	
		supportedPrimitives.add("base64Binary"); 
		supportedPrimitives.add("hexBinary"); 

		supportedPrimitives.add("integer"); 
		supportedPrimitives.add("positiveInteger");
		supportedPrimitives.add("negativeInteger");
		supportedPrimitives.add("nonNegativeInteger"); 
		supportedPrimitives.add("nonPositiveInteger"); 
		supportedPrimitives.add("long");
		supportedPrimitives.add("unsignedLong"); 
		supportedPrimitives.add("int"); 
		supportedPrimitives.add("unsignedInt"); 
		supportedPrimitives.add("short");
		supportedPrimitives.add("unsignedShort"); 
		supportedPrimitives.add("byte"); 
		supportedPrimitives.add("unsignedByte");

		supportedPrimitives.add("decimal"); 

		supportedPrimitives.add("float");
		supportedPrimitives.add("double");
		supportedPrimitives.add("boolean");

		supportedPrimitives.add("duration"); 
		supportedPrimitives.add("dateTime");
		supportedPrimitives.add("date"); 
		supportedPrimitives.add("time"); 
		supportedPrimitives.add("gYear");
		supportedPrimitives.add("gYearMonth");
		supportedPrimitives.add("gMonth");
		supportedPrimitives.add("gMonthDay");
		supportedPrimitives.add("gDay");

		supportedPrimitives.add("Name");
		supportedPrimitives.add("QName");
		supportedPrimitives.add("NCName");
		supportedPrimitives.add("anyURI");
	}
}
