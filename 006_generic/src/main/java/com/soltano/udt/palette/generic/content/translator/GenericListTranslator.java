/*
 * Stores an ordered list of strings in the g:content property of a Part, as a Constant of model
 * "list" whose child constants hold the values. setModel must be called first, because getData and
 * setData use the model field it sets and throw IllegalStateException while that field is null.
 * setData builds the new Constant inside a document batch and applies it through a
 * SetPropertyCommand.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.util.LinkedList;
import java.util.List;

/**
* Makes it possible to define a list of strings as the `content` part of any component.
* 
* Data: List<String> - the values of the list, in order
* 
* Model: Part - The part where the g:content will be located
*/
public class GenericListTranslator extends ContentTranslator{
	
	public static final String PROPERTY_CONTENT = "g:content";
	public static final String CONTENT_LIST = "list";
	
	private Part model = null;
	

	@Override
	public Object getData() throws IllegalStateException {
		if(model == null)
			throw new IllegalStateException("The model must be set");
		
		Constant list = null;
		
		try{
			Property prop = model.getProperty(PROPERTY_CONTENT);
			// A part with no content yet reads as an empty list rather than an error.
			if(prop == null){ 
				return new LinkedList<String>();
			}
			list = (Constant)prop.getValue();
			
		}catch(ModelException me){
			throw new IllegalStateException("The content could not be read", me);
		}
		
		List<Object> strValues = new LinkedList<Object>();
		// Child constants are read in order, so the values come back in the order setData wrote
		// them.
		for(Constant c: (List<Constant>) (List) list.getConstants()){
			strValues.add(c.getValue());
		}
		
		return strValues;
		
		
	}

	@Override
	public void setData(Object data) throws IllegalArgumentException, IllegalStateException {
		if(model == null)
			throw new IllegalStateException("The model must be set");
		
		if(!(data instanceof List<?>))
			throw new IllegalArgumentException("The data must be a List of Strings");
		
		UIMLDocument doc = model.getDocument();
		try{
			// The batch is committed in the finally block, so it is closed even when building or
			// applying the list fails.
			doc.beginBatch();
			Constant list = (Constant)(doc.generateElement(Constant.class));
			list.setModel(CONTENT_LIST);
			try{
				for(Object obj : (List<?>)data){
					// A non-String element throws ClassCastException, which reaches the caller as
					// IllegalArgumentException.
					String val = (String)obj;
					Constant elem = UIMLElementFactory.createConstant(list);
					elem.setValue(val);
				}
			}catch(ModelException me){
				// The rethrown ModelException reaches the outer catch and becomes an
				// IllegalStateException.
				throw me;
			}
			execute(new SetPropertyCommand(model, PROPERTY_CONTENT, list));
			
		}catch(ClassCastException cce){
			throw new IllegalArgumentException("The data must be a List of Strings", cce);
		}catch(Exception ex){
			throw new IllegalStateException("The content could not be set", ex);
		}
		finally {
			doc.commitBatch();
		}
		
	}

	/**
	 * @see com.soltano.udt.palette.content.ContentTranslator#setModel(java.lang.Object)
	 */
	@Override
	public void setModel(Object model) throws IllegalArgumentException {
		if(model instanceof Part)
			this.model = (Part)model;
		else
			throw new IllegalArgumentException("The model must be a UIML DOM Part");
	}

	protected boolean isCascadeable() { return true; }
}
