/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: creates UIML
 * elements and appends them to their parent (AddEvent); new parts get a unique id at once.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

import org.w3c.dom.Document;

public class UIMLElementFactory {

	private UIMLElementFactory() {
	}

	private static <T> T create(UIMLElement parent, Class<T> kind) throws ModelException {
		UIMLElement element = parent.getDocument().generateElement(kind);
		parent.add(element);
		return kind.cast(element);
	}

	/** The root element of the document (the existing one if it has one). */
	public static UIML createUIML(UIMLDocument doc) throws ModelException {
		if (doc.getUIML() == null) {
			((Document) doc).appendChild((org.w3c.dom.Node) doc.generateElement(UIML.class));
		}
		return doc.getUIML();
	}

	public static Part createPart(UIMLElement parent) throws ModelException {
		return createPart(parent, null);
	}

	public static Part createPart(UIMLElement parent, Integer index) throws ModelException {
		Part part = (Part) parent.getDocument().generateElement(Part.class);
		part.setId("part");
		if (index == null) {
			parent.add(part);
		} else {
			parent.add(part, index.intValue());
		}
		return part;
	}

	public static Constant createConstant(UIMLElement parent) throws ModelException {
		return create(parent, Constant.class);
	}

	public static Data createData(UIML parent) throws ModelException {
		return create(parent, Data.class);
	}

	public static Event createEvent(Behavior parent) throws ModelException {
		return create(parent, Event.class);
	}

	public static Handler createHandler(Event parent) throws ModelException {
		return create(parent, Handler.class);
	}

	public static Head createHead(UIML parent) throws ModelException {
		return create(parent, Head.class);
	}

	public static Interface createInterface(UIML parent) throws ModelException {
		return create(parent, Interface.class);
	}

	public static Meta createMeta(UIMLElement parent) throws ModelException {
		return create(parent, Meta.class);
	}

	public static Param createParam(Handler parent) throws ModelException {
		return create(parent, Param.class);
	}

	public static Peers createPeers(UIML parent) throws ModelException {
		return create(parent, Peers.class);
	}

	public static Presentation createPresentation(Peers parent) throws ModelException {
		return create(parent, Presentation.class);
	}

	public static Property createProperty(UIMLElement parent) throws ModelException {
		return create(parent, Property.class);
	}

	public static ReturnValue createReturnValue(Handler parent) throws ModelException {
		return create(parent, ReturnValue.class);
	}

	public static Structure createStructure(Interface parent) throws ModelException {
		return create(parent, Structure.class);
	}

	public static Style createStyle(UIMLElement parent) throws ModelException {
		return create(parent, Style.class);
	}

	public static Template createTemplate(UIML parent) throws ModelException {
		return create(parent, Template.class);
	}
}
