package com.soltano.udt.services.wsdl.types;

/**
* ServiceType to represent a collection of data types
*      
* This is used in the XSD/WSDL generation process to recursively define
* itself, as it is a composite datatype.
*/ 
public class CollectionType extends ServiceType {

	private String classType;
	private ServiceType collectionType;

	/**
	 * Instantiate a collection of servicetypes
	 * @param collectionType -- the collection datatype, i.e. it can be
	 * anything such as a simpletype or any other complex type
	 */
	public CollectionType( ServiceType collectionType ){
		// The class name is copied once here, so later changes to the wrapped type's class name do
		// not show up in this collection.
		this.classType = collectionType.getTypeClassName();
		this.collectionType = collectionType;
	}

	/**
	 * Instantiate a collection of servicetypes
	 * @param collectionType -- the collection datatype, i.e. it can be any other complex type
	 */
	public CollectionType( ServiceType collectionType,  String minOccurs, String maxOccurs ){
		this.classType = collectionType.getTypeClassName();
		this.collectionType = collectionType;
		// These are assigned directly, not through the setters. A null therefore stays null, and
		// no default of 0 or 1 is applied.
		this.maxOccurs = maxOccurs;
		this.minOccurs = minOccurs;
	}

	@Override
	public String getTypeClassName() {
		return this.classType;
	}

	public ServiceType getCollectionType() {
		return this.collectionType;
	}

	@Override
	public String toString(){
		String string = String.format("Collection Type: %s\n", this.classType);
		string += String.format("Collection: %s", this.collectionType.toString());
		return string;
	}

	@Override
	public String toString(int indentCount){
		String indent = getIndent(indentCount);
		String childString = this.collectionType.toString(indentCount +1);
		String string = String.format("%sCollection Type: %s\n", indent, this.classType);
		string += String.format("%sCollection: \n%s", indent, childString);
		return string;
	}

	@Override
	public String printXSD(){
		// The schema comes entirely from the wrapped type. This wrapper adds no element of its
		// own.
		return this.collectionType.printXSD();
	}

	@Override
	public String printXML(){
		// This changes the wrapped type's maxOccurs in place before printing, so it stays
		// unbounded on that object after this call.
		this.collectionType.setMaxOccurs("unbounded");
		return this.collectionType.printXML();
	}
}
