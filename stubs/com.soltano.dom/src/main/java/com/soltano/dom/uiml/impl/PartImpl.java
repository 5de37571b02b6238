/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the <part>
 * element [id, class, alias, source, origin, how]: child parts, its own style, behavior and metas,
 * the properties in force for it, edge relationships, and composite sources (expand, compress).
 */
package com.soltano.dom.uiml.impl;

import com.soltano.dom.IResolver;
import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.SiblingSourceAddEvent;
import com.soltano.dom.event.SiblingSourceRemoveEvent;
import com.soltano.dom.event.SiblingTargetAddEvent;
import com.soltano.dom.event.SiblingTargetRemoveEvent;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Participant;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.parser.UIMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.xerces.dom.CoreDocumentImpl;

public class PartImpl extends UIMLElementImpl implements Part {

	private static final long serialVersionUID = 1L;

	public PartImpl(CoreDocumentImpl doc, String tagName) {
		super(doc, tagName);
	}

	// ---- attributes

	public String getPartClass() {
		return attr("class");
	}

	public void setPartClass(String partClass) throws ModelException {
		setAttr("class", partClass);
		AttributeChangeEvent event = new AttributeChangeEvent(this);
		event.attribute = "class";
		fire(event);
	}

	public void setHow(String how) throws ModelException {
		setAttr("how", how);
	}

	public String getDefaultName() {
		return getAlias() != null && getAlias().length() > 0 ? getAlias() : getId();
	}

	// ---- children

	public void addPart(Part child) throws ModelException {
		add(child);
	}

	public void addPart(Part child, int index) throws ModelException {
		add(child, index);
	}

	public void removePart(Part child) throws ModelException {
		remove(child);
	}

	public Part getPart(int i) {
		List<Part> parts = getParts();
		return i >= 0 && i < parts.size() ? parts.get(i) : null;
	}

	public List<Part> getParts() {
		return getChildren(Part.class);
	}

	public List getChildren(String tagName) {
		List<UIMLElement> result = new ArrayList<UIMLElement>();
		for (UIMLElement child : getChildren()) {
			if (child.getTagName().equals(tagName)) {
				result.add(child);
			}
		}
		return result;
	}

	public Meta getMeta(String name) {
		return ElementKinds.first(childrenWith(Meta.class, "name", name));
	}

	public void addMeta(Meta meta) throws ModelException {
		add(meta);
		((ElementKinds.MetaImpl) meta).fireMetaChange("", meta.getContent());
	}

	public void removeMeta(Meta meta) throws ModelException {
		remove(meta);
		MetaChangeEvent event = new MetaChangeEvent(this);
		event.oldContent = meta.getContent() != null ? meta.getContent() : "";
		fire(event);
	}

	public Style getStyle() {
		return child(Style.class);
	}

	public Style getAvailableStyle(boolean create) throws ModelException {
		return child(Style.class, create);
	}

	public Behavior getBehavior() {
		return child(Behavior.class);
	}

	public Behavior getAvailableBehavior(boolean create) throws ModelException {
		return child(Behavior.class, create);
	}

	public void setBehavior(Behavior behavior) throws ModelException {
		if (getBehavior() != null) {
			remove(getBehavior());
		}
		if (behavior != null) {
			add(behavior);
		}
	}

	// ---- properties

	/** Styles that may hold properties for this part, the most specific first. */
	private List<Style> styles() throws ModelException {
		List<Style> styles = new ArrayList<Style>();
		UIMLElement root = getRootElement();
		Style own = getStyle();
		Style top = root instanceof Interface ? ((Interface) root).getActiveStyle() : null;
		boolean imported = getSource().length() > 0 || getOrigin().length() > 0;
		for (Style style : imported ? new Style[] { top, own } : new Style[] { own, top }) {
			if (style != null) {
				styles.add(style);
			}
		}
		for (Style style : root.<Style>getDescendants(Style.class)) {
			if (!styles.contains(style)) {
				styles.add(style);
			}
		}
		return styles;
	}

	/** Properties in force for the part by name: by part-name, then unnamed in its own style, then by class. */
	private Map<String, Property> effective() throws ModelException {
		Map<String, Property> result = new LinkedHashMap<String, Property>();
		List<Style> styles = styles();
		for (Style style : styles) {
			for (Property p : style.getPropertiesByPartName(getId())) {
				result.putIfAbsent(((ElementKinds.PropertyImpl) p).getName(), p);
			}
		}
		if (getStyle() != null) {
			for (ElementKinds.PropertyImpl p : getStyle().<ElementKinds.PropertyImpl>getChildren(Property.class)) {
				if (p.getPartName() == null && p.getPartClass() == null) {
					result.putIfAbsent(p.getName(), p);
				}
			}
		}
		if (getPartClass() != null) {
			for (Style style : styles) {
				for (Property p : ((UIMLElementImpl) style).childrenWith(Property.class, "part-class", getPartClass())) {
					result.putIfAbsent(((ElementKinds.PropertyImpl) p).getName(), p);
				}
			}
		}
		return result;
	}

	public Property getProperty(String name) throws ModelException {
		return effective().get(name);
	}

	public List<Property> getProperties() throws ModelException {
		return new ArrayList<Property>(effective().values());
	}

	/** Sets the part's own property (created in its available style when it has none, or only a class one). */
	public void setProperty(String name, Object value) throws ModelException {
		ElementKinds.PropertyImpl property = (ElementKinds.PropertyImpl) getProperty(name);
		if (property == null || property.getPartClass() != null) {
			property = (ElementKinds.PropertyImpl) UIMLElementFactory.createProperty(getAvailableStyle(true));
			property.setName(name);
			property.setPartName(getId());
		}
		property.setValue(value);
	}

	public void removeProperty(Property property) throws ModelException {
		if (property != null && property.getParent() != null) {
			ElementKinds.PropertyImpl p = (ElementKinds.PropertyImpl) property;
			List<PartImpl> parts = p.affectedParts();
			p.getParent().remove(p);
			p.notifyParts(parts, null);
		}
	}

	/** Puts a removed property back where it was (else into the available style). */
	public void addProperty(Property property) throws ModelException {
		ElementKinds.PropertyImpl p = (ElementKinds.PropertyImpl) property;
		(p.lastParent != null ? p.lastParent : (UIMLElementImpl) getAvailableStyle(true)).add(p);
		p.notifyParts(p.affectedParts(), p.getValue());
	}

	// ---- relations

	public void establishSiblingSourceRelationship(Part edge) throws ModelException {
		SiblingSourceAddEvent event = new SiblingSourceAddEvent(this);
		event.sibling = edge;
		fire(event);
	}

	public void abolishSiblingSourceRelationship(Part edge) throws ModelException {
		SiblingSourceRemoveEvent event = new SiblingSourceRemoveEvent(this);
		event.sibling = edge;
		fire(event);
	}

	public void establishSiblingTargetRelationship(Part edge) throws ModelException {
		SiblingTargetAddEvent event = new SiblingTargetAddEvent(this);
		event.sibling = edge;
		fire(event);
	}

	public void abolishSiblingTargetRelationship(Part edge) throws ModelException {
		SiblingTargetRemoveEvent event = new SiblingTargetRemoveEvent(this);
		event.sibling = edge;
		fire(event);
	}

	/** Events of the document's behaviors triggered by this part (part-name = id). */
	public List getTriggeredEvents() {
		List<Event> events = new ArrayList<Event>();
		UIMLElement root = (UIMLElement) getOwnerDocument().getDocumentElement();
		for (ElementKinds.EventImpl event : root.<ElementKinds.EventImpl>getDescendants(Event.class)) {
			if (getId() != null && getId().equals(event.attr("part-name"))) {
				events.add(event);
			}
		}
		return events;
	}

	/** Task-model nodes of the document that reference this part. */
	public List<Node> getModels() throws ModelException {
		List<Node> models = new ArrayList<Node>();
		UIMLElement root = (UIMLElement) getOwnerDocument().getDocumentElement();
		for (Node node : root.<Node>getDescendants(Node.class)) {
			if (node.getPartIDs().contains(getId())) {
				models.add(node);
			}
		}
		return models;
	}

	// ---- copies and composites

	public UIMLElement copyTo(UIMLElement parent) throws ModelException {
		return copyInto((UIMLElementImpl) parent);
	}

	public void expandSource(IResolver resolver) throws ModelException {
		expandSource(false, true, true, resolver);
	}

	/**
	 * Pulls the content of the template the source names ("url#template-id", or a scope id standing
	 * for it) into this part: its child elements (ids made local as "<this id>_<template id>",
	 * part-names following) marked with origin = scope id, its style properties and behavior
	 * events merged into this part's own (existing ones win, elements already there are skipped).
	 * The resolution gets a scope (target-source = the URL) with a participant per copied id, and
	 * the part's source becomes the scope id.
	 */
	public void expandSource(boolean flag1, boolean flag2, boolean flag3, IResolver resolver) throws ModelException {
		String url = doc().resolveSource(getSource());
		if (url == null || url.length() == 0) {
			throw new ModelException("part " + getId() + " has no source");
		}
		int hash = url.lastIndexOf('#');
		String templateId = hash < 0 ? null : url.substring(hash + 1);
		UIMLDocument source = (UIMLDocument) new UIMLParser().parse(hash < 0 ? url : url.substring(0, hash), resolver, null);
		UIML uiml = source != null ? source.getUIML() : null;
		Template template = null;
		for (Template t : uiml != null ? uiml.getTemplates() : new ArrayList<Template>()) {
			if (template == null || t.getId() != null && t.getId().equals(templateId)) {
				template = t;
			}
		}
		if (template == null || !(template.getChild() instanceof PartImpl)) {
			throw new ModelException("no template in " + url);
		}
		PartImpl root = (PartImpl) template.getChild();
		Scope scope = scopeFor(url);
		String scopeId = scope.getId();

		Map<String, String> ids = new HashMap<String, String>();
		ids.put(root.getId(), getId());
		for (UIMLElementImpl e : root.<UIMLElementImpl>getDescendants(UIMLElementImpl.class)) {
			if (e.getId() != null) {
				ids.put(e.getId(), getId() + "_" + e.getId());
			}
		}
		for (UIMLElementImpl child : root.<UIMLElementImpl>getChildren(UIMLElementImpl.class)) {
			if (child instanceof Style || child instanceof Behavior) {
				UIMLElementImpl mine = (UIMLElementImpl) (child instanceof Style ? getAvailableStyle(true) : getAvailableBehavior(true));
				for (UIMLElementImpl item : child.<UIMLElementImpl>getChildren(UIMLElementImpl.class)) {
					UIMLElementImpl copy = imported(item, ids, scopeId);
					if (copy instanceof Property ? !hasProperty(mine, (ElementKinds.PropertyImpl) copy) : !isPresent(copy)) {
						mine.add(copy);
					}
				}
			} else {
				UIMLElementImpl copy = imported(child, ids, scopeId);
				if (!isPresent(copy)) {
					add(copy);
				}
			}
		}
		for (Map.Entry<String, String> entry : ids.entrySet()) {
			if (((UIMLElementImpl) scope).childrenWith(UIMLElementImpl.class, "local-id", entry.getValue()).isEmpty()) {
				UIMLElementImpl participant = (UIMLElementImpl) doc().generateElement("participant");
				participant.setAttr("original-id", entry.getKey());
				participant.setAttr("local-id", entry.getValue());
				participant.setAttr("instance-id", getId());
				scope.add(participant);
			}
		}
		setSource(scopeId);
	}

	/** The resolution's one scope for the url, shared by every part of that source (created when missing). */
	private Scope scopeFor(String url) throws ModelException {
		UIML uiml = getDocument().getUIML();
		Resolution resolution = uiml.getResolution();
		if (resolution == null) {
			resolution = (Resolution) doc().generateElement("resolution");
			uiml.add(resolution);
		}
		if (resolution.getScopeByTargetSource(url) != null) {
			return resolution.getScopeByTargetSource(url);
		}
		UIMLElementImpl scope = (UIMLElementImpl) doc().generateElement("scope");
		resolution.add(scope);
		scope.setId("scope");
		scope.setAttr("target-source", url);
		return (Scope) scope;
	}

	/** Copy of a template element in this document, ids and part-names mapped, origin = scope id. */
	private UIMLElementImpl imported(UIMLElementImpl element, Map<String, String> ids, String scopeId) {
		UIMLElementImpl copy = (UIMLElementImpl) getOwnerDocument().importNode(element, true);
		List<UIMLElementImpl> all = copy.getDescendants(UIMLElementImpl.class);
		all.add(0, copy);
		for (UIMLElementImpl e : all) {
			for (String attribute : new String[] { "id", "part-name" }) {
				if (e.attr(attribute) != null && ids.containsKey(e.attr(attribute))) {
					e.setAttr(attribute, ids.get(e.attr(attribute)));
				}
			}
			e.setAttr("origin", scopeId);
		}
		return copy;
	}

	/** Whether the style already holds a property of that name for the same part or class. */
	private boolean hasProperty(UIMLElementImpl style, ElementKinds.PropertyImpl property) {
		String partName = getId().equals(property.getPartName()) ? null : property.getPartName();
		for (ElementKinds.PropertyImpl p : style.<ElementKinds.PropertyImpl>getChildren(Property.class)) {
			if (Objects.equals(p.getName(), property.getName()) && Objects.equals(p.getPartClass(), property.getPartClass())
					&& Objects.equals(getId().equals(p.getPartName()) ? null : p.getPartName(), partName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPresent(UIMLElementImpl copy) {
		return copy.getId() != null && getOwnerDocument() != null && doc().getElement(copy.getId()) != null;
	}

	/**
	 * Cuts the link to the source: the properties in force stay so (those of its own style that
	 * others override while it is imported go) and the part leaves the scope it took part in.
	 */
	public void localize() throws ModelException {
		Map<String, Property> inForce = effective();
		for (ElementKinds.PropertyImpl p : getStyle() != null ? getStyle().<ElementKinds.PropertyImpl>getChildren(Property.class)
				: new ArrayList<ElementKinds.PropertyImpl>()) {
			if (getId().equals(p.getPartName()) && inForce.get(p.getName()) != p) {
				((UIMLElementImpl) getStyle()).remove(p);
			}
		}
		Resolution resolution = getDocument().getUIML().getResolution();
		for (UIMLElementImpl participant : resolution != null ? resolution.<UIMLElementImpl>getDescendants(Participant.class)
				: new ArrayList<UIMLElementImpl>()) {
			if (getId().equals(participant.attr("instance-id"))) {
				((UIMLElementImpl) participant.getParentNode()).remove(participant);
			}
		}
		super.localize();
	}

	/** Removes the content an expansion of the current source brought in (elements with origin = source). */
	public void compressSource() throws ModelException {
		String source = getSource();
		for (UIMLElementImpl e : this.<UIMLElementImpl>getDescendants(UIMLElementImpl.class)) {
			if (source.length() > 0 && source.equals(e.getOrigin()) && e.getParentNode() != null
					&& !source.equals(((UIMLElementImpl) e.getParentNode()).getOrigin())) {
				((UIMLElementImpl) e.getParentNode()).remove(e);
			}
		}
	}
}
