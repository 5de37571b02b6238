package com.soltano.udt.services.wsdl.types;

/**  
* ServiceType to represent simple data types
*      
* A simple type has a single, informative data type
* Simple types can easily represent strings, integers, etc
*/
public class SimpleType extends ServiceType {

	private String classType;

	/**
	 * Instantiate simple datatype
	 * @param classType -- the class type
	 */
	public SimpleType(String classType) {
		this.classType = classType;
	}

	/**
	 * Instantiate simple datatype
	 * @param classType -- the class type
	 * @param maxOccurs -- enumerated maximum occurance, as a string. 
	 * For example, a value of 1 means the component is singular, the value 'unbounded' means it is a list
	 */
	public SimpleType( String classType, String minOccurs, String maxOccurs ){
		this.classType = classType;
		// Only this constructor also sets componentType; the one-argument form leaves it null.
		this.componentType = classType;
		// This goes through the setters, so null arguments become 1 and 0 instead of leaving the
		// attributes out.
		this.setMaxOccurs(maxOccurs);
		this.setMinOccurs(minOccurs);
	}

	@Override
	public String getTypeClassName(){
		return this.classType;
	}

	@Override
	public String toString(){
		return String.format("%s\n", this.classType);
	}

	@Override
	public String toString(int indentCount){
		// indentCount is ignored. The caller supplies any prefix, as ComplexType does with its
		// member indent.
		return String.format("%s\n", this.classType);
	}

	@Override
	public String printXSD(){
		String string = "<xs:element";
		if ( componentName != null )  string += " name=\"" + componentName + "\"";
		string += " type=\"" + this.classType + "\"";
		if ( this.minOccurs != null ) string += " minOccurs=\"" + this.minOccurs + "\"";
		if ( this.maxOccurs != null ) string += " maxOccurs=\"" + this.maxOccurs + "\"";
		string += "/>";
		return string;
	}

	@Override
	public String printXML(){
		// The output is exactly the same as printXSD.
		String string = "<xs:element";
		if ( componentName != null )  string += " name=\"" + componentName + "\"";
		string += " type=\"" + this.classType + "\"";
		if ( this.minOccurs != null ) string += " minOccurs=\"" + this.minOccurs + "\"";
		if ( this.maxOccurs != null ) string += " maxOccurs=\"" + this.maxOccurs + "\"";
		string += "/>";
		return string;
	}
}
