/*
 * Describes an element whose value is restricted to a fixed set of strings over a base type.
 * Values are kept in a HashSet, so duplicates collapse and output order need not match insertion
 * order. printXSD and printXML both delegate to printSchema and return identical text.
 */
package com.soltano.udt.services.wsdl.types;

import java.util.HashSet;
import java.util.Set;

public class EnumerationType extends ServiceType {

	private Set<String> enumerations;
	private String restrictionBase;

	public EnumerationType() {
		this.enumerations = new HashSet<String>();
	}

	public void setRestrictionBase( String restrictionBase ) {
		this.restrictionBase = restrictionBase;
	}

	public String getRestrictionBase() {
		return this.restrictionBase;
	}

	public Set<String> getEnumerationValues() {
		return this.enumerations;
	}

	public void addEnumerationValue( String value) {
		this.enumerations.add(value);
	}

	public void removeEnumerationValue( String value) {
		this.enumerations.remove(value);
	}

	@Override
	public String toString( int indentCount ) {

		StringBuffer buff = new StringBuffer();
		String indent = getIndent(indentCount);
		buff.append( String.format("%sEnumerated Type: %s\n", indent, componentName));

		String memberIndent = getIndent( indentCount + 1 );
		for (String val : this.enumerations ){
			buff.append( String.format("%s%s\n", memberIndent, val) );
		}
		return buff.toString();
	}

	@Override
	public String printXSD() {
		return printSchema(); 
	}

	@Override
	public String printXML() {
		return printSchema(); 
	}

	private String printSchema(){
		String res = "<xs:element";
		// The name, minOccurs and maxOccurs attributes appear only when set; the base setters turn
		// a null argument into 0 and 1.
		if ( componentName != null ) res += " name=\"" + componentName + "\"";
		if ( minOccurs != null ) res += " minOccurs=\"" + minOccurs + "\"";
		if ( maxOccurs != null ) res += " maxOccurs=\"" + maxOccurs + "\"";
		res += ">\n";
		res += "\t<xs:simpleType>\n";
		// restrictionBase is concatenated as is, so if it was never set the attribute reads null.
		res += "\t\t<xs:restriction base=\"" + restrictionBase + "\">\n";
		for ( String v : this.enumerations ) {
			res +=  "\t\t\t<xs:enumeration value=\"" + v + "\"/>\n";
		}
		res += "\t\t</xs:restriction>\n";
		res += "\t</xs:simpleType>\n";
		res += "</xs:element>";
		return res;
	}
}
