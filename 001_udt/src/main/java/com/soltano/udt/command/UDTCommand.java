package com.soltano.udt.command;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.palette.command.QueryableCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.gef.commands.Command;

/**
 * A UDT command is a queryable command that has a map of properties
 * that can be queried for undo/redo. It also provides additional
 * utility functions for setting UIML properties.
 */
public class UDTCommand extends Command implements QueryableCommand
{

	private String errorReason = null;
	/**
	 * Maps each key this command changed to its value before the change, null if there was none.
	 * This is what undo and queries read.
	 */
	protected Map<String,Object> properties;
	
	public UDTCommand() {
		super();
		properties = new HashMap<String,Object>();
	}
	
	protected void setErrorReason(String reason) {
		errorReason = reason;
	}
	
	public String getErrorReason() {
		return errorReason;
	}

	/**
	 * Records the property's prior value, then sets newValue, or removes the property from the
	 * part when newValue is null.
	 */
	protected void setProperty(String key, Object newValue, Part part)
		throws ModelException
	{
		Object original = null;
		Property property = getProperty(key, part);
		original = property.getValue();
		
		if(newValue != null) {
			property.setValue(newValue);
		}
		else {
			part.removeProperty(property);
		}
		properties.put(key, original);
	}
	
	/*
	 * If the part is not an imported part or an interface
	 * part, then the software added part should be
	 * returned.
	 */
	/**
	 * Get the property applied to the part for a particular key.
	 * Depending on the nature of the part, this function will
	 * return either the matching property defined in the active
	 * style, or generate a new property for the inline spec.
	 * @param key
	 * @param part
	 */
	private Property getProperty(String key, Part part)
		throws ModelException
	{
		Property property = null;
		String source = part.getSource();
		String origin = part.getOrigin();
		String name = part.getId();
		Style style = null;
		
		// Empty source and origin mark a part defined locally. Its available style supplies the
		// property for this part's id.
		if(source.equals("") && origin.equals("")) {
			style = part.getAvailableStyle(true);
			property = style.getPropertyForPartName(key, name);
		} else{
			UIMLElement root = (UIMLElement)part.getRootElement();
			if(root instanceof Interface) {
				style = ((Interface)root).getActiveStyle();
				if(style != null) {
					// Find the attached property (name, partName)
					Iterator itr = style.getChildren().iterator();
					while(itr.hasNext()) {
						Property child = (Property)itr.next();
						String p_key = child.getName();
						String p_name = child.getPartName();
						if(p_key.equals(key) && p_name.equals(name)) {
							property = child;
							break;
						}
					}
				} else {
					style = UIMLElementFactory.createStyle(root);
				}
			}
		}
		// Create the property if necessary
		if(property == null) {
			property = UIMLElementFactory.createProperty(style);
			property.setName(key);
			property.setPartName(name);
		}
		
		return property;
	}
	
	/**
	 * Targets the property for every part of this part's class in the active style, creating the
	 * style if absent. A null value removes the property. If the root is not an Interface nothing
	 * changes, but null is still recorded as the original.
	 */
	protected void setPropertyByClass(String key, Object newValue, Part part)
		throws ModelException
	{
		Object original = null;
		String styleClass = part.getPartClass();
		UIMLElement root = (UIMLElement)part.getRootElement();
		
		if(root instanceof Interface) {

			Interface uiml = (Interface)root;
			
			Style style = uiml.getActiveStyle();
			if(style == null) {
				style = UIMLElementFactory.createStyle(uiml);
			}
			
			Property property = style.getPropertyForPartClass(key, styleClass);
			if(property != null) {
				original = property.getValue();
				if(newValue == null) {
					style.removeProperty(property);
				} else {
					batchSetProperty(property, newValue);
				}
			} else if(newValue != null) {
				property = UIMLElementFactory.createProperty(style);
				property.setPartClass(styleClass);
				property.setName(key);
				batchSetProperty(property, newValue);
			}
		}
		// Store the original value
		properties.put(key, original);
	}
	
	/**
	 * Wraps one setValue in its own document batch. Exceptions are printed, not thrown, and
	 * commitBatch always runs.
	 */
	protected void batchSetProperty(Property property, Object newValue) {
		UIMLDocument doc = property.getDocument();
		try {
			doc.beginBatch();
			property.setValue(newValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			doc.commitBatch();
		}
	}
	
}
