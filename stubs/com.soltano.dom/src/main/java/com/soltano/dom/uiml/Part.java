/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <part>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import java.util.List;

public interface Part extends UIMLElement {

	void abolishSiblingSourceRelationship(Part edge) throws ModelException;

	void abolishSiblingTargetRelationship(Part edge) throws ModelException;

	void establishSiblingSourceRelationship(Part edge) throws ModelException;

	void establishSiblingTargetRelationship(Part edge) throws ModelException;

	void addMeta(Meta meta) throws ModelException;

	Meta getMeta(String name);

	void removeMeta(Meta meta) throws ModelException;

	void addPart(Part child) throws ModelException;

	void addPart(Part child, int index) throws ModelException;

	void removePart(Part child) throws ModelException;

	Part getPart(int i);

	List<Part> getParts();

	List getChildren(String tagName) throws ModelException;

	void addProperty(Property property) throws ModelException;

	void removeProperty(Property property) throws ModelException;

	Property getProperty(String name) throws ModelException;

	List<Property> getProperties() throws ModelException;

	void setProperty(String name, Object value) throws ModelException;

	void compressSource() throws ModelException;

	void expandSource(IResolver resolver) throws ModelException;

	void expandSource(boolean flag1, boolean flag2, boolean flag3, IResolver resolver) throws ModelException;

	UIMLElement copyTo(UIMLElement parent) throws ModelException;

	void fireAliasChange(String oldAlias, String newAlias);

	Behavior getAvailableBehavior(boolean create) throws ModelException;

	Style getAvailableStyle(boolean create) throws ModelException;

	Behavior getBehavior() throws ModelException;

	void setBehavior(Behavior behavior) throws ModelException;

	Style getStyle() throws ModelException;

	String getDefaultName();

	List<Node> getModels() throws ModelException;

	String getPartClass();

	void setPartClass(String partClass) throws ModelException;

	List getTriggeredEvents();

	void setHow(String how) throws ModelException;
}
