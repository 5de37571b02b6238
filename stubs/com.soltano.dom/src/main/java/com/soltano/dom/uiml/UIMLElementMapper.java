/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: tag names of the
 * UIML element interfaces.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;

public class UIMLElementMapper {

	private static final Object[][] TAGS = { { UIML.class, "uiml" }, { Head.class, "head" }, { Meta.class, "meta" },
			{ Template.class, "template" }, { Interface.class, "interface" }, { Structure.class, "structure" },
			{ Part.class, "part" }, { Style.class, "style" }, { Property.class, "property" },
			{ Constant.class, "constant" }, { Behavior.class, "behavior" }, { Rule.class, "rule" },
			{ Action.class, "action" }, { Call.class, "call" }, { Event.class, "event" }, { Handler.class, "handler" },
			{ Param.class, "param" }, { ReturnValue.class, "return-value" }, { Data.class, "data" },
			{ Peers.class, "peers" }, { Presentation.class, "presentation" }, { D_Class.class, "d-class" },
			{ D_Property.class, "d-property" }, { D_Method.class, "d-method" }, { D_Param.class, "d-param" },
			{ Listener.class, "listener" }, { Resolution.class, "resolution" }, { Scope.class, "scope" },
			{ Participant.class, "participant" }, { Node.class, "node" } };

	/** The tag of the element interface (or of a class implementing one). */
	public static String getTagNameByElementClass(Class<?> type) throws ModelException {
		for (Object[] entry : TAGS) {
			if (((Class<?>) entry[0]).isAssignableFrom(type)) {
				return (String) entry[1];
			}
		}
		throw new ModelException("no UIML element for " + type.getName());
	}
}
