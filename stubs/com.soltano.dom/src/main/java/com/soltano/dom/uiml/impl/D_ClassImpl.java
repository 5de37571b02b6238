/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the <d-class>
 * element [id, maps-to, maps-type, origin] with its d-properties, d-methods, events and listeners.
 */
package com.soltano.dom.uiml.impl;

import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Listener;

import java.util.List;

import org.apache.xerces.dom.CoreDocumentImpl;

public class D_ClassImpl extends UIMLElementImpl implements D_Class {

	private static final long serialVersionUID = 1L;

	public D_ClassImpl(CoreDocumentImpl doc, String tagName) {
		super(doc, tagName);
	}

	public List<D_Method> getD_Methods() {
		return getChildren(D_Method.class);
	}

	public List<D_Property> getD_Properties() {
		return getChildren(D_Property.class);
	}

	public D_Property getD_Property(String name) {
		return ElementKinds.first(childrenWith(D_Property.class, "name", name));
	}

	public List getEvents() {
		return getChildren(Event.class);
	}

	public List getListeners() {
		return getChildren(Listener.class);
	}

	public String getMapsTo() {
		return attr("maps-to");
	}

	public String getMapsType() {
		return attr("maps-type");
	}
}
