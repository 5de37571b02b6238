/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML element
 * classes by tag (part, d-class and the generic element have their own files) and their lookups.
 */
package com.soltano.dom.uiml.impl;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Action;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Call;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Param;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Data;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Head;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Listener;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Param;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Participant;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.ReturnValue;
import com.soltano.dom.uiml.Rule;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.event.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.CoreDocumentImpl;

final class ElementKinds {

	private ElementKinds() {
	}

	/** A new element of the class for the tag (a prefix such as "uiml:" is ignored). */
	static UIMLElementImpl create(CoreDocumentImpl d, String tag) {
		switch (tag.substring(tag.indexOf(':') + 1)) {
		case "uiml": return new UIMLImpl(d, tag);
		case "head": return new HeadImpl(d, tag);
		case "meta": return new MetaImpl(d, tag);
		case "template": return new TemplateImpl(d, tag);
		case "interface": return new InterfaceImpl(d, tag);
		case "structure": return new StructureImpl(d, tag);
		case "part": return new PartImpl(d, tag);
		case "style": return new StyleImpl(d, tag);
		case "property": return new PropertyImpl(d, tag);
		case "constant": return new ConstantImpl(d, tag);
		case "behavior": return new BehaviorImpl(d, tag);
		case "rule": return new RuleImpl(d, tag);
		case "action": return new ActionImpl(d, tag);
		case "call": return new CallImpl(d, tag);
		case "event": return new EventImpl(d, tag);
		case "handler": return new HandlerImpl(d, tag);
		case "param": return new ParamImpl(d, tag);
		case "return-value": return new ReturnValueImpl(d, tag);
		case "data": return new DataImpl(d, tag);
		case "peers": return new PeersImpl(d, tag);
		case "presentation": return new PresentationImpl(d, tag);
		case "d-class": return new D_ClassImpl(d, tag);
		case "d-property": return new D_PropertyImpl(d, tag);
		case "d-method": return new D_MethodImpl(d, tag);
		case "d-param": return new D_ParamImpl(d, tag);
		case "listener": return new ListenerImpl(d, tag);
		case "resolution": return new ResolutionImpl(d, tag);
		case "scope": return new ScopeImpl(d, tag);
		case "participant": return new ParticipantImpl(d, tag);
		case "node": return new TaskNodeImpl(d, tag);
		default: return new UIMLElementImpl(d, tag);
		}
	}

	/** First of the elements whose attribute has the value, or null. */
	static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	static class UIMLImpl extends UIMLElementImpl implements UIML {
		private static final long serialVersionUID = 1L;
		UIMLImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Data getActiveData() { return child(Data.class); }
		public Interface getActiveInterface() { return child(Interface.class); }
		public Peers getActivePeers() { return child(Peers.class); }
		public Head getHead() { return child(Head.class); }
		public List getModels() { return getChildren(Node.class); }
		public Resolution getResolution() { return child(Resolution.class); }
		public Template getTemplate(int i) {
			List<Template> templates = getTemplates();
			return i < templates.size() ? templates.get(i) : null;
		}
		public List<Template> getTemplates() { return getChildren(Template.class); }
	}

	static class HeadImpl extends UIMLElementImpl implements Head {
		private static final long serialVersionUID = 1L;
		HeadImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Meta getMeta(String name) { return first(childrenWith(Meta.class, "name", name)); }
		public String getContent(String metaName) {
			Meta meta = getMeta(metaName);
			return meta != null ? meta.getContent() : null;
		}
	}

	static class MetaImpl extends UIMLElementImpl implements Meta {
		private static final long serialVersionUID = 1L;
		MetaImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getContent() { return attr("content"); }
		public String getName() { return attr("name"); }
		public void setName(String name) { setAttr("name", name); }
		/** MetaChangeEvent to the owning part (old content "" when there was none). */
		public void setContent(String content) {
			String old = getContent();
			setAttr("content", content);
			fireMetaChange(old == null ? "" : old, content);
		}
		void fireMetaChange(Object oldContent, Object newContent) {
			UIMLElementImpl owner = getParent() instanceof Part ? (UIMLElementImpl) getParent() : this;
			MetaChangeEvent event = new MetaChangeEvent(owner);
			event.oldContent = oldContent;
			event.newContent = newContent;
			owner.fire(event);
		}
	}

	static class TemplateImpl extends UIMLElementImpl implements Template {
		private static final long serialVersionUID = 1L;
		TemplateImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public UIMLElement getChild() { return child(UIMLElement.class); }
	}

	static class InterfaceImpl extends UIMLElementImpl implements Interface {
		private static final long serialVersionUID = 1L;
		InterfaceImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Structure getActiveStructure() { return child(Structure.class); }
		public Style getActiveStyle() { return child(Style.class); }
	}

	static class StructureImpl extends UIMLElementImpl implements Structure {
		private static final long serialVersionUID = 1L;
		StructureImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Part getPart(String id) {
			for (Part part : this.<Part>getDescendants(Part.class)) {
				if (part.getId() != null && part.getId().equals(id)) {
					return part;
				}
			}
			return null;
		}
	}

	static class StyleImpl extends UIMLElementImpl implements Style {
		private static final long serialVersionUID = 1L;
		StyleImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Property> getPropertiesByPartName(String id) { return childrenWith(Property.class, "part-name", id); }
		public Property getPropertyForPartClass(String name, String partClass) {
			return named(childrenWith(Property.class, "part-class", partClass), name);
		}
		public Property getPropertyForPartName(String name, String partId) {
			return named(getPropertiesByPartName(partId), name);
		}
		public void removeProperties(Part part) throws ModelException {
			for (Property property : getPropertiesByPartName(part.getId())) {
				removeProperty(property);
			}
		}
		public void removeProperty(Property property) throws ModelException {
			List<PartImpl> parts = ((PropertyImpl) property).affectedParts();
			remove(property);
			((PropertyImpl) property).notifyParts(parts, null);
		}
		static Property named(List<Property> properties, String name) {
			for (Property property : properties) {
				if (name != null && name.equals(((PropertyImpl) property).getName())) {
					return property;
				}
			}
			return null;
		}
	}

	static class PropertyImpl extends UIMLElementImpl implements Property {
		private static final long serialVersionUID = 1L;
		PropertyImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getName() { return attr("name"); }
		public void setName(String name) { setAttr("name", name); }
		public String getPartName() { return attr("part-name"); }
		public void setPartName(String partName) { setAttr("part-name", partName); }
		String getPartClass() { return attr("part-class"); }
		public void setPartClass(String partClass) { setAttr("part-class", partClass); }

		/** A constant child, else the text (null when the property has neither). */
		public Object getValue() {
			Constant constant = child(Constant.class);
			if (constant != null) {
				return constant;
			}
			return child(org.w3c.dom.Text.class) != null ? getTextContent() : null;
		}

		public Object getDereferencedValue() {
			Object value = getValue();
			return value instanceof Constant ? ((Constant) value).getValue() : value;
		}

		/** A String becomes the text, a Constant the only child; the parts it applies to hear of it. */
		public void setValue(Object value) throws ModelException {
			while (getFirstChild() != null) {
				removeChild(getFirstChild());
			}
			if (value instanceof Constant) {
				add((INode) value);
			} else if (value != null) {
				appendChild(getOwnerDocument().createTextNode(value.toString()));
			}
			notifyParts(affectedParts(), value);
		}

		/** Parts the property applies to: by part-name, by part-class, or the part owning its style. */
		List<PartImpl> affectedParts() {
			List<PartImpl> parts = new ArrayList<PartImpl>();
			if (!(getParent() instanceof Style)) {
				return parts;
			}
			UIMLElement root = getRootElement();
			if (getPartName() != null) {
				if (root.getDocument().getElement(getPartName()) instanceof PartImpl) {
					parts.add((PartImpl) root.getDocument().getElement(getPartName()));
				}
			} else if (getPartClass() != null) {
				for (PartImpl part : root.<PartImpl>getDescendants(Part.class)) {
					if (getPartClass().equals(part.getPartClass())) {
						parts.add(part);
					}
				}
			} else if (getParent().getParent() instanceof PartImpl) {
				parts.add((PartImpl) getParent().getParent());
			}
			return parts;
		}

		void notifyParts(List<PartImpl> parts, Object value) {
			for (PartImpl part : parts) {
				PropertyChangeEvent event = new PropertyChangeEvent(part);
				event.name = getName();
				event.newValue = value;
				event.isClass = getPartClass() != null;
				part.fire(event);
			}
		}
	}

	static class ConstantImpl extends UIMLElementImpl implements Constant {
		private static final long serialVersionUID = 1L;
		ConstantImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Constant> getConstants() { return getChildren(Constant.class); }
		public String getMappingId() { return attr("mapping-id"); }
		public void setMappingId(String id) { setAttr("mapping-id", id); }
		public String getModel() { return attr("model"); }
		public void setModel(String model) { setAttr("model", model); }
		public String getName() { return attr("name"); }
		public void setName(String name) { setAttr("name", name); }
		public String getValue() { return attr("value"); }
		public void setValue(String value) { setAttr("value", value); }
	}

	static class BehaviorImpl extends UIMLElementImpl implements Behavior {
		private static final long serialVersionUID = 1L;
		BehaviorImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Event> getEventsByPartName(String partId) { return childrenWith(Event.class, "part-name", partId); }
		/** Rules with an event (in their condition) triggered by the part. */
		public List<Rule> getRulesByTriggeringPart(Part part) {
			List<Rule> rules = new ArrayList<Rule>();
			for (Rule rule : this.<Rule>getChildren(Rule.class)) {
				for (EventImpl event : rule.<EventImpl>getDescendants(Event.class)) {
					if (part.getId() != null && part.getId().equals(event.attr("part-name")) && !rules.contains(rule)) {
						rules.add(rule);
					}
				}
			}
			return rules;
		}
		public void removeAll(List<Event> nodes) throws ModelException {
			for (Event event : nodes) {
				event.getParent().remove(event);
			}
		}
		public void removeRules(Part part) throws ModelException {
			for (Rule rule : getRulesByTriggeringPart(part)) {
				remove(rule);
			}
		}
	}

	static class RuleImpl extends UIMLElementImpl implements Rule {
		private static final long serialVersionUID = 1L;
		RuleImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Action getAction() { return child(Action.class); }
	}

	static class ActionImpl extends UIMLElementImpl implements Action {
		private static final long serialVersionUID = 1L;
		ActionImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Property> getProperties() { return getChildren(Property.class); }
		public List<Property> getPropertiesByPartName(String partName) { return childrenWith(Property.class, "part-name", partName); }
		public void removeProperty(Property property) throws ModelException { remove(property); }
	}

	static class CallImpl extends UIMLElementImpl implements Call {
		private static final long serialVersionUID = 1L;
		CallImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getComponentId() { return attr("component-id"); }
		public String getMethodId() { return attr("method-id"); }
	}

	static class EventImpl extends UIMLElementImpl implements Event {
		private static final long serialVersionUID = 1L;
		EventImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Handler getHandler(String name) { return first(childrenWith(Handler.class, "name", name)); }
		public List<Handler> getHandlers() { return getChildren(Handler.class); }
		public String getName() { return attr("name"); }
		public void setName(String name) { setAttr("name", name); }
		public void removeHandler(Handler handler) throws ModelException { remove(handler); }
		public void setPartName(String partId) { setAttr("part-name", partId); }
	}

	static class HandlerImpl extends UIMLElementImpl implements Handler {
		private static final long serialVersionUID = 1L;
		HandlerImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getName() { return attr("name"); }
		public void setName(String name) { setAttr("name", name); }
	}

	static class ParamImpl extends UIMLElementImpl implements Param {
		private static final long serialVersionUID = 1L;
		ParamImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public void setPartName(String partName) { setAttr("part-name", partName); }
		public void setValue(String value) { setAttr("value", value); }
	}

	static class ReturnValueImpl extends UIMLElementImpl implements ReturnValue {
		private static final long serialVersionUID = 1L;
		ReturnValueImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public void setPartName(String partName) { setAttr("part-name", partName); }
		public void setValue(String value) { setAttr("value", value); }
	}

	static class DataImpl extends UIMLElementImpl implements Data {
		private static final long serialVersionUID = 1L;
		DataImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public void addPart(Part part) {
			try {
				add(part);
			} catch (ModelException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
		public Part getPart(String id) {
			for (Part part : this.<Part>getDescendants(Part.class)) {
				if (id != null && id.equals(part.getId())) {
					return part;
				}
			}
			return null;
		}
		public List getParts() { return getChildren(Part.class); }
		/** Properties inside the data (in its parts' behaviors) that name the part. */
		public List getRulePropertiesByTargetingPart(Part part) {
			List<Property> result = new ArrayList<Property>();
			for (PropertyImpl property : this.<PropertyImpl>getDescendants(Property.class)) {
				if (part.getId() != null && part.getId().equals(property.getPartName())) {
					result.add(property);
				}
			}
			return result;
		}
	}

	static class PeersImpl extends UIMLElementImpl implements Peers {
		private static final long serialVersionUID = 1L;
		PeersImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Presentation getActivePresentation() { return child(Presentation.class); }
	}

	static class PresentationImpl extends UIMLElementImpl implements Presentation {
		private static final long serialVersionUID = 1L;
		PresentationImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public D_Class getD_Class(String id) { return first(childrenWith(D_Class.class, "id", id)); }
		public List<D_Class> getD_Classes() { return getChildren(D_Class.class); }
		/** Scopes of the resolution named in the semicolon-separated source attribute. */
		public List<Scope> getRelatedScopes() throws ModelException {
			List<Scope> scopes = new ArrayList<Scope>();
			UIML uiml = getDocument().getUIML();
			Resolution resolution = uiml != null ? uiml.getResolution() : null;
			for (String id : getIndividualSources(getSource())) {
				Scope scope = resolution != null ? first(((UIMLElementImpl) resolution).childrenWith(Scope.class, "id", id)) : null;
				if (scope != null) {
					scopes.add(scope);
				}
			}
			return scopes;
		}
		public void setBase(String base) { setAttr("base", base); }
	}

	static class D_PropertyImpl extends UIMLElementImpl implements D_Property {
		private static final long serialVersionUID = 1L;
		D_PropertyImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Constant> getConstants() { return getChildren(Constant.class); }
		public String getMapsTo() { return attr("maps-to"); }
		public String getName() { return attr("name"); }
		public String getType() { return attr("type"); }
	}

	static class D_MethodImpl extends UIMLElementImpl implements D_Method {
		private static final long serialVersionUID = 1L;
		D_MethodImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<D_Param> getD_Params() { return getChildren(D_Param.class); }
		public String getName() { return attr("name"); }
		public String getReturnType() { return attr("return-type"); }
	}

	static class D_ParamImpl extends UIMLElementImpl implements D_Param {
		private static final long serialVersionUID = 1L;
		D_ParamImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getName() { return attr("name"); }
		public String getType() { return attr("type"); }
	}

	static class ListenerImpl extends UIMLElementImpl implements Listener {
		private static final long serialVersionUID = 1L;
		ListenerImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getName() { return attr("name"); }
	}

	static class ResolutionImpl extends UIMLElementImpl implements Resolution {
		private static final long serialVersionUID = 1L;
		ResolutionImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public Scope getScopeByTargetSource(String source) { return first(childrenWith(Scope.class, "target-source", source)); }
	}

	static class ScopeImpl extends UIMLElementImpl implements Scope {
		private static final long serialVersionUID = 1L;
		ScopeImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public List<Participant> getParticipants() { return getChildren(Participant.class); }
		public String getTargetSource() { return attr("target-source"); }
	}

	static class ParticipantImpl extends UIMLElementImpl implements Participant {
		private static final long serialVersionUID = 1L;
		ParticipantImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getInstanceID() { return attr("instance-id"); }
		public String getLocalID() { return attr("local-id"); }
		public String getOriginalID() { return attr("original-id"); }
	}

	/** Task-model node [type, label, parts = ids of the screens it references, separated by ";"]. */
	static class TaskNodeImpl extends UIMLElementImpl implements Node {
		private static final long serialVersionUID = 1L;
		TaskNodeImpl(CoreDocumentImpl d, String t) { super(d, t); }
		public String getType() { return attr("type"); }
		public String getLabelText() { return attr("label"); }
		public List getPartIDs() { return getIndividualSources(attr("parts")); }
		public List<Part> getParts() {
			List<Part> parts = new ArrayList<Part>();
			for (Object id : getPartIDs()) {
				if (getDocument().getElement((String) id) instanceof Part) {
					parts.add((Part) getDocument().getElement((String) id));
				}
			}
			return parts;
		}
		public void addPart(Part part) {
			List<String> ids = getIndividualSources(attr("parts"));
			ids.add(part.getId());
			setAttr("parts", String.join(";", ids));
		}
		public void removePart(Part part) {
			List<String> ids = getIndividualSources(attr("parts"));
			ids.remove(part.getId());
			setAttr("parts", ids.isEmpty() ? null : String.join(";", ids));
		}
		public Node getParentClass() {
			for (Object e = getParent(); e instanceof Node; e = ((Node) e).getParent()) {
				if ("class".equals(((Node) e).getType())) {
					return (Node) e;
				}
			}
			return null;
		}
		public void removeNode(Node child) throws ModelException { remove(child); }
	}
}
