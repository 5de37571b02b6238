package com.soltano.udt.services.wsdl.types;

/**
* ServiceType is an abstract data type which is used to define
* data types such as complex, collection types etc. This is an easy representation 
* for large composite types. 
* 
* This is used in the WSDL/XSD generation process
*/ 
public abstract class ServiceType{

	/**
	 * These are kept as strings so that maxOccurs can hold unbounded. Null means the attribute is
	 * left out of the output.
	 */
	protected String minOccurs;
	protected String maxOccurs;
	protected String componentName = null;
	protected String componentType = null;
	protected String xml;

	public ServiceType(){}

	/**
	 * The base versions return null, and subclasses override them to produce output.
	 */
	public String printXSD(){return null;}

	public String printXML(){return null;}

	public String getTypeClassName(){return null;}

	/**
	 * Set minimum occurances of type
	 * @param min
	 */
	public void setMinOccurs( String min ) {
		// Null becomes 0, so a value set through here is never left empty.
		this.minOccurs = (min == null) ? "0" : min;

	}

	/**
	 * Set maximum occurances of type
	 * @param max
	 */
	public void setMaxOccurs( String max ) {
		// Null becomes 1, the single-occurrence default.
		this.maxOccurs = (max == null) ? "1" : max;
	}

	/**
	 * Used for objects stored in a collection, i.e.
	 * the original full type with namespace is saved
	 * @param type
	 */
	public void setComponentType( String type ) {
		this.componentType = type;
	}

	/**
	 * Allocate component name
	 * @param name
	 */
	public void setComponentName( String name ) {
		this.componentName = name;
	}

	/**
	 * @return enumerated minimum occurance, as a string.
	 * For example, a value of 0 means optional, 1 means required
	 */
	public String getMinOccurs(){
		return this.minOccurs;
	}

	/**
	 * @return enumerated maximum occurance, as a string. 
	 * For example, a value of 1 means the component is singular, the value 'unbounded' means it is a list
	 */
	public String getMaxOccurs(){
		return this.maxOccurs;
	}

	public String getComponentName() {
		return this.componentName;
	}

	/**
	 * @return component type, often it is null -- used to when saving collection types
	 */
	public String getComponentType() {
		return this.componentType;
	}

	public abstract String toString( int indentCount );

	protected String getIndent( int indentCount ){
		String indent = "";
		// This adds one tab per level. A count of zero or less yields an empty string.
		for ( int i = 0; i < indentCount; i++) indent += "\t";
		return indent;
	}

}
