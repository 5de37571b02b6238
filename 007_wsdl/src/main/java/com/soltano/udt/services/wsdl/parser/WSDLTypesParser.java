package com.soltano.udt.services.wsdl.parser;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.udt.services.wsdl.TypeDefinitionLoader;
import com.soltano.udt.services.wsdl.WSDLStatus;
import com.soltano.udt.services.wsdl.exceptions.WSDLParserException;
import com.soltano.udt.services.wsdl.types.CollectionType;
import com.soltano.udt.services.wsdl.types.ComplexType;
import com.soltano.udt.services.wsdl.types.EnumerationType;
import com.soltano.udt.services.wsdl.types.ServiceType;
import com.soltano.udt.services.wsdl.types.SimpleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Methods for walking through the WSDL TYPES section of a WSDL (schema) 
 * document and transforming the definitions into a ServiceType representation.
 */
public class WSDLTypesParser {
    /**
     * Upper bound on how often one schema node may be open in nested transformType calls. With 7,
     * the first six nested entries proceed and the seventh is cut off with a SimpleType stub,
     * which stops infinite recursion on recursive types.
     */
    private static final int            MAX_SELF_REF        = 7;

    private static final String         ATT_NAME            = "name";
    private static final String         ATT_TYPE            = "type";
    private static final String         ATT_MAX_OCCURS      = "maxOccurs";
    private static final String         ATT_MIN_OCCURS      = "minOccurs";
    private static final String         ATT_BASE            = "base";
    private static final String         ATT_REF             = "ref";
    private static final String         ATT_UNBOUNDED_VALUE = "unbounded";

    private static final String         TAG_SIMPLE_TYPE     = "simpleType";
    private static final String         TAG_RESTRICTION     = "restriction";
    private static final String         TAG_ANY             = "any";

    /**
     * Per-node nesting count used by checkIntoProcessing and checkOutOfProcessing. Keys are the
     * DOM nodes themselves, not type names.
     */
    private Map<Node, Integer>          inProcessing        = new HashMap<Node, Integer>();
    private Map<String, Node>           typeDefLookup;
    private Map<String, ServiceType>    serviceTypes;

    private String                      wsdlURL;

    /**
     * Transforms the TYPES section of the WSDL document into a more generic set 
     * of service types.
     * 
     * @param   wsdlURL Location of the WSDL document, used in error messages
     * @param   def Definition of the WSDL document
     * @return  Map of ServiceType instances keyed by type name
     * @throws  WSDLException
     * @throws  WSDLParserException
     */
    public Map<String, ServiceType> parseTypeSection(String wsdlURL, Definition def) throws WSDLException, 
            WSDLParserException {
        serviceTypes = new HashMap<String, ServiceType>();
        this.wsdlURL = wsdlURL;
        
        // Keys are looked up by unprefixed local name (see getNormalizedName), so member and ref
        // lookups below must normalize first.
        typeDefLookup = TypeDefinitionLoader.generateTypesLookup(def);
        
        Iterator<String> iter = typeDefLookup.keySet().iterator();
        String tName = null;
        ServiceType type = null;
        Node typeDef = null;
        while(iter.hasNext()) {
            tName = iter.next();
            typeDef = typeDefLookup.get(tName);
            type = transformType( typeDef );
            // Types that transform to null are left out of the result without an error.
            if (type!=null) {
                serviceTypes.put(tName, type);
            }
        }
        // The lookup is only needed while transforming, and createComplexType and transformType
        // read it recursively. It must not be cleared before the loop ends.
        typeDefLookup.clear();
        
        return serviceTypes;
    }
    
    /**
     * Transform a Node representation of an XML Schema element definition and 
     * return the definition as a ServiceType instance. Note that understanding this 
     * method requires knowledge of the XML Schema, WSDL specification and the Service Type
     * definitions. 
     * 
     * @param   type XML Schema element node
     * @return  ServiceType instance representing the schema type
     * @throws  WSDLParserException
     */
    private ServiceType transformType(Node type) throws WSDLParserException {
        ServiceType st = null;
        String name = getAttributeValue(type, ATT_NAME);
        String typeAttName = getAttributeValue(type, ATT_TYPE);
        String refAttName = getAttributeValue(type, ATT_REF);
        boolean self=false;
        String normalizedTypeName = null;
        
        // A ref is resolved by local name. If no definition matches, st stays null and the caller
        // drops or skips it.
        if (refAttName != null) {
            String ref = getNormalizedName(refAttName);
            Node refType = typeDefLookup.get(ref);
            if (refType != null) {
                st = transformType(refType);
            }
        } else if (name == null || name.equals("")) {
            // It's an anonymous type - not currently supported
            String msg = "The WSDL found at: " + wsdlURL + " includes Type schema " + " data with unsupported type definitions.";
            // Both a missing name and an empty name abort the whole parse.
            throw new WSDLParserException(new WSDLStatus(msg));
        } else if ( ! checkIntoProcessing( type ) ) {
            // break self refs
           
            // use a primitive
            st = new SimpleType(name);   
            String maxOccurs = getAttributeValue(type, ATT_MAX_OCCURS);
            String minOccurs = getAttributeValue(type, ATT_MIN_OCCURS);
            st.setMaxOccurs(maxOccurs);
            st.setMinOccurs(minOccurs);
            checkOutOfProcessing( type );
            
            // st refers to a different Node that we have already seen
            // so return this result - don't check for children since 
            // that might lead to another recursive definition
            return st;
        } else {
            
            
            if (typeAttName != null) {
                String tmp = getNormalizedName(typeAttName);
                // An element whose type names itself (for example name="Foo" type="tns:Foo") is
                // handled as a simple type, so it does not recurse into its own definition.
                if (tmp.equals(name)) {
                    self=true;
                    normalizedTypeName = tmp;
                } else {
                    // Only the self-reference case stores the unprefixed name. Otherwise the type
                    // attribute keeps its prefix.
                    normalizedTypeName=typeAttName;
                }
                
                
            }
            
            List<Node> childElements = getTypeChildElements(type);
            int childCount = childElements.size();
            
            if (self || childCount == 0) {
                // Transform this element as a possible primitive, enumeration or simple type
                st = createSimpleType(type);
                
                if (st == null) {
                    // Reached only when no simple type could be built. It throws if the node
                    // contains an xsd any wildcard. Otherwise it returns normally and the type is
                    // dropped as null.
                    checkNodeComposition(type);
                }
            } else {
                // There are children - element is a (possible) nested complex type 
                st = createComplexType(name,normalizedTypeName,childElements);
            }
            
            // The nesting count is released whether or not a result was produced.
            checkOutOfProcessing( type );
        }

        return st;
    }
    
    private boolean checkIntoProcessing( Node n ) {
        boolean result=false;
        
        Integer numSeen = inProcessing.get(n);
        
        // Once a count reaches MAX_SELF_REF it is not incremented further, so every later entry
        // keeps returning false until counts are released.
        if(numSeen!=null) {
            if(numSeen<MAX_SELF_REF) {
                inProcessing.put(n, ++numSeen);
            }
        } else {
            numSeen = 1;
            inProcessing.put(n, numSeen);
        }
        
        if(numSeen < MAX_SELF_REF)
            result=true;
        
        return result;
    }
    
    private void checkOutOfProcessing( Node n ) {
        Integer numSeen = inProcessing.get(n);
        
        if(numSeen!=null) {
            if(numSeen>0) {
                inProcessing.put(n, --numSeen);
            }
        }       
    }
    
    private void checkNodeComposition(Node node) throws WSDLParserException {       
        String localName = node.getLocalName();
        NodeList children = node.getChildNodes();      
        
        // The match is case-insensitive and checks every descendant, including text and comment
        // nodes, whose local name is null.
        if(localName!=null && localName.toLowerCase().equals(TAG_ANY) ) {
            String msg = "The WSDL found at: " + wsdlURL + " includes " + "Type schema data " + "with unsupported type " + "definitions.";
            throw new WSDLParserException(new WSDLStatus(msg));
        }
        
        int children_length = children.getLength();
        
        for(int i=0; i<children_length;i++) {
            Node childNode = children.item(i); 
            
            checkNodeComposition( childNode );
        }
    }
    
    /**
     * Creates an instance of a complex type from a list of Nodes that are nested in the XML
     * Schema representation. 
     * 
     * @param   className The complex type class name
     * @param   compTypeName The component type name of the complex type
     * @param   childElements The list of Nodes representing the members of the complex type 
     * @return  ServiceType complex type instance
     * @throws  WSDLParserException
     */
    private ComplexType createComplexType(String className, String compTypeName, List<Node> childElements) throws WSDLParserException {      
        ComplexType compType = new ComplexType();
        compType.setTypeClassName(className);
        compType.setComponentName(className);
        compType.setComponentType(compTypeName);
        
        Node childElement=null;
        for (Node child : childElements) {
            ServiceType memberSD = null;
           
            childElement = child;
            String compName = getAttributeValue(childElement, ATT_NAME);
            String maxOccurs = getAttributeValue(childElement, ATT_MAX_OCCURS);
            String minOccurs = getAttributeValue(childElement, ATT_MIN_OCCURS);
            String type = getAttributeValue(childElement, ATT_TYPE);
            String ref = getAttributeValue(childElement, ATT_REF);
            
            boolean isCollectionType = false;
        
            // A ref-only member uses the referenced name as its type, prefix included.
            if ((type == null) && (ref != null)) {
                // element may reference another element rather than an actual type
                type = getAttributeValue(childElement, ATT_REF);
            }
            
            if (compName == null) {
                // An unnamed member is named after its type or ref as written, prefix included.
                compName = type;
            }
            
            // Only "unbounded" (any case) produces a collection. A numeric maxOccurs such as "5"
            // leaves the member a single value and is only stored as a string.
            if ((maxOccurs != null) && maxOccurs.toLowerCase().equals(ATT_UNBOUNDED_VALUE)) {
                isCollectionType = true;
            }
                  
            if (type != null) {
                // Is there a child element type definition?
                String memberCompType = getNormalizedName(type);
                
                Node typeNode = typeDefLookup.get(memberCompType);
                
                ServiceType memberSt = null;
                
                if (typeNode != null) {
                    // Process sub complex type
                    memberSt = transformType(typeNode);
                } else {
                    // We have a primitive type
                    memberSt=createSimpleType(childElement);
                }
                
                // Use element name as component name for complex types
                if ((memberSt instanceof ComplexType) ) {
                    memberSt.setComponentName(compName);
                }
                
                // Members with unresolvable types are logged and skipped, and the rest of the
                // complex type is still built.
                if (memberSt == null) {
                    String msg = "The Schema found at :" + wsdlURL + " contains an unsupported Type Definition for " + "the member: " + compName + " of type: " + memberCompType;
                    SoltanoLogger.log(new WSDLStatus(msg));
                    continue;
                }
                if (isCollectionType) {
                    // Now set the correct members of the CollectionType and add
                    CollectionType ct = new CollectionType(memberSt, minOccurs, maxOccurs);
                    ct.setComponentType(memberCompType);
                    memberSD = ct;
                } else {
                    memberSD=memberSt;    
                    memberSD.setComponentType(memberCompType);
                }
            } else if (isEnumeratedType(childElement)) {
                // enumerated type
                ServiceType enumType = createEnumType(childElement);
                
                if (isCollectionType) {
                    CollectionType ct = new CollectionType(enumType, minOccurs, maxOccurs);
                    memberSD = ct;
                } else {
                    memberSD = enumType;
                }
            } else if ((type == null) && (ref == null)) {
                // To determine if there are nested element for a complex type 
                // interrogate the sub nodes...
                List<Node> nestedChildElements = getTypeChildElements(childElement);
                int childCount = nestedChildElements.size();
                
                ServiceType nsd = null;
                
                // A nested anonymous element with no named descendants yields no member.
                if (childCount > 0) {
                    // Process sub complex type
                    nsd = createComplexType(compName,compTypeName,nestedChildElements);
                }
                
                if (nsd != null) {
                    if (isCollectionType) {
                        CollectionType ct = new CollectionType(nsd, minOccurs, maxOccurs);
                        ct.setComponentType(compName);
                        memberSD = ct;
                    } else {
                        memberSD = nsd;     
                        memberSD.setComponentType(compName);
                    }
                }
            }
            
            // Members without a name are silently dropped. The name and occurrence bounds set here
            // override any set earlier, and for collections they go on the CollectionType wrapper.
            if (compName != null && memberSD != null ) {
                compType.addMember(compName, memberSD);
                memberSD.setComponentName(compName);
                memberSD.setMaxOccurs(maxOccurs);
                memberSD.setMinOccurs(minOccurs);
            }
        }
        
        return compType;
    }
    
    /**
     * Returns the name minus any namespace prefix.
     * 
     * @param   name Possibly prefixed name
     * @return  Name without the namespace prefix
     */
    private String getNormalizedName(String name) {
        int pos = name.lastIndexOf(":");
        
        // Uses pos > 0, so "xsd:string" becomes "string" and "a:b:c" becomes "c", while a leading
        // colon (":x") is left as it is.
        if (pos > 0 ) {
            name = name.substring(pos + 1);
        }
        
        return name;
        
    }
    /**
     * Determines if a node represents an enumerated type. Note that nested 
     * items will be processed.
     * 
     * @param   node Enumeration type node
     * @return  If the node is an enumeration type
     */
    private boolean isEnumeratedType(Node node) {
        boolean isEnum = false;
        
        NodeList children = node.getChildNodes();
        int children_length = children.getLength();
        
        // Only a childless element whose local name is "enumeration" (any case) counts. The search
        // is depth-first and stops at the first match.
        if (children_length > 0) {
            // Is there a nested enumeration node?
            for(int i=0; i<children_length;i++) {
                Node child = children.item(i);    
                isEnum=isEnumeratedType(child);
                if(isEnum)
                    return isEnum;
            }
        } else {
            // Now interrogate for the enumerated type
            String localName = node.getLocalName();
            
            if (localName != null && localName.toLowerCase().equals("enumeration")) {
                isEnum = true;
            }
        }
        return isEnum;
    }
   
    /**
     * Creates a ServiceType instance for a simple type; for example: int, string.
     * 
     * @param   n Simple type Node
     * @return  ServiceType instance
     */
    private SimpleType createSimpleType(Node n) {
        SimpleType st=null;
        String type = getAttributeValue(n, ATT_TYPE);
        String name = getAttributeValue(n, ATT_NAME);
        // Compared case-sensitively, unlike the "enumeration" and "any" checks.
        String localName = getNormalizedName(n.getNodeName());
        
        if (type != null) {
        
            String minOccurs = getAttributeValue(n, ATT_MIN_OCCURS);
            String maxOccurs = getAttributeValue(n, ATT_MAX_OCCURS);
            
            type = getNormalizedName(type);
            // Type names are stored without prefix in this branch.
            st = new SimpleType(type, minOccurs, maxOccurs);
            st.setComponentName(name);
        } else if( localName.equals("simpleType")) {
            Node restrictionNode = getRestriction(n);
            if(restrictionNode!=null) {
                String base = getAttributeValue(restrictionNode,ATT_BASE);
                if(base!=null) {
                    // The restriction base keeps its namespace prefix, and no occurrence bounds
                    // are set here.
                    st = new SimpleType(base);
                    st.setComponentName(name);
                }
            }
        }
        return st;
    }

    public Node getRestriction(Node n) {
        Node restr=null;
        NodeList children = n.getChildNodes();
        // Depth-first in document order. The first restriction found wins, including one nested
        // deep inside other children.
        for(int i=0;i<children.getLength(); i++) {
            Node child = children.item(i);
            if(getNormalizedName(child.getNodeName()).equals(TAG_RESTRICTION)) {
                restr = child;
            } else {
                restr=getRestriction(child);
            }
            if(restr!=null)
                break;
        }
        return restr;
    }
    
    /**
     * Create an instance of an enumeration type that is represented by the schema node.
     * 
     * @param   n Node containing the enumeration type definition
     * @return  Service type instance of the enumeration element
     */
    private EnumerationType createEnumType(Node n) {
        EnumerationType eType = new EnumerationType();
        String typeName = getAttributeValue(n, ATT_NAME);
        String maxOccurs = getAttributeValue(n, ATT_MAX_OCCURS);
        String minOccurs = getAttributeValue(n, ATT_MIN_OCCURS);

        eType.setComponentName(typeName);
        eType.setMaxOccurs(maxOccurs);
        eType.setMinOccurs(minOccurs);
        
        populateEnumType(n, eType);
        
        return eType;
    }
    
    /**
     * Populates an enumeration type based on the content of an enumeration node.
     * 
     * @param   n Enumeration node
     * @param   et EnumerationType instance for adding the enumerated literals
     */
    private void populateEnumType(Node n, EnumerationType et) {
        
        NamedNodeMap attributes = n.getAttributes();
        
        if(attributes!=null) {
            // Any node in the subtree with a base attribute overwrites the restriction base, so
            // the last one in document order wins.
            Node base = attributes.getNamedItem(ATT_BASE);
            if (base != null) {
                et.setRestrictionBase(base.getNodeValue());
            }
        }
        
        NodeList children = n.getChildNodes();
        int children_length = children.getLength();
        
        if (children_length > 0) {
            for(int i=0; i<children_length;i++) {
                Node child = children.item(i);    
                populateEnumType( child, et  );
            }
        } else {
            // Now interrogate for the enumerated type
            String localName = n.getLocalName();
            NamedNodeMap attrs = n.getAttributes();
            
            // Values are added in document order. Duplicates are passed on unchanged.
            if (localName != null && localName.toLowerCase().equals("enumeration")) {
                Node attr = attrs.getNamedItem("value");
                if (attr != null) {
                    // Now add the new enumeration
                    et.addEnumerationValue(attr.getNodeValue());
                }
            }
        }
    }
    
    /**
     * Returns a list of nested elements for the current type.
     * 
     * @param   n the schema node to process
     * @return  nested child elements
     */
    private List<Node> getTypeChildElements(Node n) throws WSDLParserException {
        LinkedList<Node> children = new LinkedList<Node>();      
        getTypeElements(n, children);       
        return children;
    }
    
    /**
     * Collects the nested elements of a node that carry a name or ref attribute.
     * 
     * @param   node the node whose children are searched
     * @param   childElements list receiving the found elements
     */
    private void getTypeElements(Node node, List<Node> childElements)
            throws WSDLParserException {
        
        NodeList children = node.getChildNodes();
        int children_length = children.getLength();
        
        if (children_length > 0) {
            for(int i=0;i<children_length;i++) {
                Node child = children.item(i);
                
                String name = getAttributeValue(child, ATT_NAME);
                String ref = getAttributeValue(child, ATT_REF);
                      
                // Nodes without name or ref (sequence, complexType, text) are looked through.
                // Named nodes are collected but not descended into, so only the nearest named
                // descendants are returned. This includes any node with a name attribute, not only
                // elements.
                if ((name == null) && (ref == null)) {
                    getTypeElements(child, childElements);
                } else {
                    childElements.add(child);
                }
            }
            return;
        }
    }

    /**
     * Returns the value of the specific attribute.
     * 
     * @param   node the node holding the attribute
     * @param   attributeName name of the attribute
     * @return  Value of this node's attribute
     */
    private String getAttributeValue(Node node, String attributeName) {
        NamedNodeMap attributes = node.getAttributes();
        
        String attValue = null;
        
        // Non-element nodes such as text have no attribute map and yield null, the same as an
        // absent attribute.
        if (attributes != null) {
            Node attributeNode = attributes.getNamedItem(attributeName);
            
            if (attributeNode != null) {
                attValue = attributeNode.getNodeValue();
            }
        }
        
        return attValue;
    }
}
