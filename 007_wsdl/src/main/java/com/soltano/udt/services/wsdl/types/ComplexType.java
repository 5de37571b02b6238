/*
 * Models a named XSD complex type built from named member types. Callers name it with
 * setTypeClassName and add members. printXSD writes the type definition followed by the
 * definitions of nested complex or collection members. printXML writes one element with each
 * member's element nested inside it.
 */
package com.soltano.udt.services.wsdl.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* ServiceType to represent a complex data type
* A complex data type has multiple template values. 
*/
public class ComplexType extends ServiceType {

	private String classType;
	/**
	 * LinkedHashMap keeps members in the order they were first added, so the generated schema
	 * lists elements in that order; re-adding a name replaces its type but keeps its original
	 * position.
	 */
	private Map<String, ServiceType> members;

	/**
	 * Initialize a complex type
	 */
	public ComplexType(){
		// Until setTypeClassName is called, String.format writes this null name as the text null.
		this.classType = null;
		this.members = new LinkedHashMap<String, ServiceType>();
	}

	public String getTypeClassName() {
		return this.classType;
	}

	public void setTypeClassName( String classType ) {
		this.classType = classType;
	}

	/**
	 * Adds a member to the complex type
	 * @param name -- the name of the member to add
	 * @param type -- the type of the member to add
	 */
	public void addMember( String name, ServiceType type ){
		this.members.put(name, type);
	}

	/**
	 * Returns the live map, so changes made through it affect later printing.
	 */
	public Map<String, ServiceType> getMembers(){
		return this.members;
	}

	@Override
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append( String.format("ComponentName: %s ,Complex Type: %s\n", this.getComponentName(), this.classType));
		for (String component : this.members.keySet() ){
			ServiceType type = this.members.get(component);
			buff.append( String.format("\t%s: %s", component, type.toString()) );
		}
		return buff.toString();
	}

	@Override
	public String toString( int indentCount ){
		StringBuffer buff = new StringBuffer();
		String indent = getIndent(indentCount);
		buff.append( String.format("%sComplex Type: %s\n", indent, this.classType) );

		String memberIndent = getIndent( indentCount + 1 );
		for (String component : this.members.keySet() ){
			ServiceType type = this.members.get(component);
			buff.append( String.format("%s%s: %s", memberIndent, component, type.toString(indentCount + 1)) );
		}

		return buff.toString();
	}

	@Override
	public String printXSD(){
		StringBuffer buff = new StringBuffer();
		List<ServiceType> children = new ArrayList<ServiceType>();
		buff.append(String.format("<xs:complexType name=\"%s\">\n", this.classType));
		for ( String component : this.members.keySet() ){
			ServiceType type = this.members.get(component);
			// Complex and collection members are written here only as an element reference, with a
			// type attribute only when a component type was set. Their full definitions are queued
			// in children and appended after this type's closing tag, so definitions are never
			// nested inside each other.
			if ((type instanceof ComplexType) || (type instanceof CollectionType )) {
				String string = String.format("<xs:element name=\"%s\" ", component);
				if (type.getComponentType() != null) string += String.format("type= \"%s\"",type.getComponentType());
				string += "/>";
				buff.append(string);
				children.add(type);
			}else{
				// Simple and other members write their own complete element inline.
				buff.append(type.printXSD());
			}
		}
		buff.append("</xs:complexType>");
		//print all the children
		for (ServiceType t : children) buff.append(t.printXSD());
		return buff.toString();
	}

	@Override
	public String printXML(){
		StringBuffer buff = new StringBuffer();
		String string = String.format("<xs:element name=\"%s\"", this.getComponentName());
		if (this.getMinOccurs() != null) string  += String.format(" minOccurs=\"%s\"", this.getMinOccurs());
		if (this.getMaxOccurs() != null) string  += String.format(" maxOccurs=\"%s\"", this.getMaxOccurs());
		buff.append(string+">");
		// A CollectionType member's printXML first sets its wrapped type's maxOccurs to unbounded.
		for ( String component : this.members.keySet() ){
			buff.append( this.members.get(component).printXML() );
		}
		buff.append("</xs:element>");
		return buff.toString();
	}
}
