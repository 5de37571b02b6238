/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a UIML document.
 * It is a Xerces DOM document whose elements are the UIML element classes; it knows its file path,
 * project, dirty state, batches, listeners and event queue. toString() gives its XML.
 */
package com.soltano.dom.uiml.impl;

import com.soltano.dom.IElement;
import com.soltano.dom.IEventManager;
import com.soltano.dom.IHandle;
import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.BatchEndEvent;
import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.event.BatchStartEvent;
import com.soltano.dom.event.BatchStartListener;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.event.SiblingSourceAddEvent;
import com.soltano.dom.event.SiblingSourceAddListener;
import com.soltano.dom.event.SiblingSourceRemoveEvent;
import com.soltano.dom.event.SiblingSourceRemoveListener;
import com.soltano.dom.event.SiblingTargetAddEvent;
import com.soltano.dom.event.SiblingTargetAddListener;
import com.soltano.dom.event.SiblingTargetRemoveEvent;
import com.soltano.dom.event.SiblingTargetRemoveListener;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementMapper;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.event.AliasChangeEvent;
import com.soltano.dom.uiml.event.AliasChangeListener;
import com.soltano.dom.uiml.event.DirtyChangeEvent;
import com.soltano.dom.uiml.event.DirtyChangeListener;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.event.MetaChangeListener;
import com.soltano.dom.uiml.event.PropertyChangeEvent;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.dom.uiml.exception.UIMLException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class UIMLDocumentImpl extends CoreDocumentImpl implements UIMLDocument {

	private static final long serialVersionUID = 1L;

	private String path;
	private UIMLProject project;
	private boolean dirty;
	private int batchDepth;
	private int number;
	private final List<Object> listeners = new ArrayList<Object>();
	private final List<Object> startListeners = new ArrayList<Object>();
	private final List<Object> endListeners = new ArrayList<Object>();
	/** Open batchBegun() handles; while one is open, events are queued. */
	private final List<IHandle> queueing = new ArrayList<IHandle>();
	private final List<Object[]> queue = new ArrayList<Object[]>();
	/** Element events raised inside beginBatch/commitBatch, delivered when the outermost batch commits. */
	private final List<Object[]> held = new ArrayList<Object[]>();
	private final IEventManager eventManager = new EventManager();

	/** An empty document. */
	public UIMLDocumentImpl() {
		super();
	}

	UIMLDocumentImpl(String path) {
		this();
		this.path = path;
	}

	/** Elements of this document are the UIML element classes by tag. */
	public Element createElement(String tagName) {
		return ElementKinds.create(this, tagName);
	}

	public UIMLElement generateElement(String tagName) throws ModelException {
		return (UIMLElement) createElement(tagName);
	}

	public UIMLElement generateElement(Class<?> type) throws ModelException {
		return generateElement(UIMLElementMapper.getTagNameByElementClass(type));
	}

	public UIML getUIML() throws UIMLException {
		Element root = getDocumentElement();
		return root instanceof UIML ? (UIML) root : null;
	}

	public IElement getElement(String id) {
		Element root = getDocumentElement();
		if (id == null || !(root instanceof UIMLElementImpl)) {
			return null;
		}
		if (id.equals(((UIMLElementImpl) root).getId())) {
			return (IElement) root;
		}
		for (UIMLElementImpl e : ((UIMLElementImpl) root).<UIMLElementImpl>getDescendants(UIMLElementImpl.class)) {
			if (id.equals(e.getId())) {
				return e;
			}
		}
		return null;
	}

	/** A new number for making ids unique. */
	int nextNumber() {
		return ++number;
	}

	/**
	 * Gives the elements with ids below root (not yet attached) ids not used in this document and
	 * points part-name references inside root to the new ids; returns old id -> new id.
	 */
	Map<String, String> uniqueIds(UIMLElementImpl root) throws ModelException {
		Map<String, String> renamed = new HashMap<String, String>();
		List<UIMLElementImpl> all = root.getDescendants(UIMLElementImpl.class);
		all.add(0, root);
		for (UIMLElementImpl e : all) {
			String id = e.getId();
			if (id != null && getElement(id) != null) {
				String fresh = id;
				while (getElement(fresh) != null || renamed.containsValue(fresh)) {
					fresh = id + "_" + nextNumber();
				}
				e.setAttr("id", fresh);
				renamed.put(id, fresh);
			}
		}
		for (UIMLElementImpl e : all) {
			String ref = e.attr("part-name");
			if (ref != null && renamed.containsKey(ref)) {
				e.setAttr("part-name", renamed.get(ref));
			}
		}
		return renamed;
	}

	/** The URL a source stands for: a scope id is replaced by the scope's target source. */
	String resolveSource(String source) throws ModelException {
		UIML uiml = getUIML();
		Resolution resolution = uiml != null ? uiml.getResolution() : null;
		if (resolution != null && source != null) {
			for (Scope scope : resolution.<Scope>getChildren(Scope.class)) {
				if (source.equals(scope.getId())) {
					return scope.getTargetSource();
				}
			}
		}
		return source;
	}

	public Presentation getPresentation() throws ModelException {
		UIML uiml = getUIML();
		Peers peers = uiml != null ? uiml.getActivePeers() : null;
		return peers != null ? peers.getActivePresentation() : null;
	}

	public String getBase() throws ModelException {
		Presentation presentation = getPresentation();
		return presentation != null ? ((UIMLElementImpl) presentation).attr("base") : null;
	}

	public String getPath() {
		return path;
	}

	void setPath(String path) {
		this.path = path;
	}

	/** The path without its extension. */
	public IHandle getHandle() {
		final String p = path == null ? "" : path.lastIndexOf('.') > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))
				? path.substring(0, path.lastIndexOf('.')) : path;
		return new IHandle() {
			public String toString() {
				return p;
			}
		};
	}

	public UIMLProject getProject() throws ModelException {
		return project;
	}

	public void setProject(UIMLProject project) throws ModelException {
		this.project = project;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		if (this.dirty != dirty) {
			this.dirty = dirty;
			DirtyChangeEvent event = new DirtyChangeEvent(this);
			event.newValue = dirty;
			fire(listeners, event);
		}
	}

	public void addListener(Object listener, boolean flag) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void beginBatch() throws ModelException {
		batchDepth++;
		fire(startListeners, new BatchStartEvent(this));
	}

	public void commitBatch() {
		if (batchDepth > 0) {
			try {
				for (int i = 0; batchDepth == 1 && i < held.size(); i++) {
					deliverAll((List<?>) held.get(i)[0], (EventObject) held.get(i)[1]);
				}
			} finally {
				if (batchDepth == 1) {
					held.clear();
				}
				batchDepth--;
				fire(endListeners, new BatchEndEvent(this));
			}
		}
	}

	public boolean isBatching() {
		return batchDepth > 0;
	}

	public IEventManager getEventManager() {
		return eventManager;
	}

	public void close() {
		listeners.clear();
		startListeners.clear();
		endListeners.clear();
		queueing.clear();
		queue.clear();
		held.clear();
	}

	/** Reads UIML XML into a new document with that path. */
	public static UIMLDocumentImpl read(InputStream in, String path) throws ModelException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document source = factory.newDocumentBuilder().parse(in);
			UIMLDocumentImpl doc = new UIMLDocumentImpl(path);
			doc.appendChild(doc.importNode(source.getDocumentElement(), true));
			dropBlankText(doc.getDocumentElement());
			return doc;
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new UIMLException("cannot parse " + (path != null ? path : "the stream") + ": " + e.getMessage(), e);
		}
	}

	/** Removes the whitespace-only text between elements (the writer indents anew). */
	private static void dropBlankText(Node node) {
		Node next;
		for (Node n = node.getFirstChild(); n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty() && node.getChildNodes().getLength() > 1) {
				node.removeChild(n);
			} else {
				dropBlankText(n);
			}
		}
	}

	/** The document as UIML XML. */
	public String toString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(this), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Delivers the event to the listeners (a snapshot), queues it while a queueing batch is open, or
	 * holds an element's event while a beginBatch batch is open.
	 */
	void fire(List<Object> targets, EventObject event) {
		if (!queueing.isEmpty()) {
			queue.add(new Object[] { targets, event });
			return;
		}
		if (batchDepth > 0 && targets != listeners && targets != startListeners && targets != endListeners) {
			held.add(new Object[] { targets, event });
			return;
		}
		deliverAll(targets, event);
	}

	private static void deliverAll(List<?> targets, EventObject event) {
		for (Object listener : targets.toArray()) {
			deliver(listener, event);
		}
	}

	private static void deliver(Object l, EventObject e) {
		if (e instanceof AddEvent && l instanceof AddListener) {
			((AddListener) l).addOccurred((AddEvent) e);
		} else if (e instanceof RemoveEvent && l instanceof RemoveListener) {
			((RemoveListener) l).removeOccurred((RemoveEvent) e);
		} else if (e instanceof AttributeChangeEvent && l instanceof AttributeChangeListener) {
			((AttributeChangeListener) l).attributeChangeOccurred((AttributeChangeEvent) e);
		} else if (e instanceof PropertyChangeEvent && l instanceof PropertyChangeListener) {
			((PropertyChangeListener) l).propertyChangeOccurred((PropertyChangeEvent) e);
		} else if (e instanceof AliasChangeEvent && l instanceof AliasChangeListener) {
			((AliasChangeListener) l).aliasChangeOccurred((AliasChangeEvent) e);
		} else if (e instanceof MetaChangeEvent && l instanceof MetaChangeListener) {
			((MetaChangeListener) l).metaChangeOccurred((MetaChangeEvent) e);
		} else if (e instanceof DirtyChangeEvent && l instanceof DirtyChangeListener) {
			((DirtyChangeListener) l).dirtyChangeOccurred((DirtyChangeEvent) e);
		} else if (e instanceof BatchStartEvent && l instanceof BatchStartListener) {
			((BatchStartListener) l).batchStarted((BatchStartEvent) e);
		} else if (e instanceof BatchEndEvent && l instanceof BatchEndListener) {
			((BatchEndListener) l).batchEnded((BatchEndEvent) e);
		} else if (e instanceof SiblingSourceAddEvent && l instanceof SiblingSourceAddListener) {
			((SiblingSourceAddListener) l).siblingSourceAdded((SiblingSourceAddEvent) e);
		} else if (e instanceof SiblingSourceRemoveEvent && l instanceof SiblingSourceRemoveListener) {
			((SiblingSourceRemoveListener) l).siblingSourceRemoved((SiblingSourceRemoveEvent) e);
		} else if (e instanceof SiblingTargetAddEvent && l instanceof SiblingTargetAddListener) {
			((SiblingTargetAddListener) l).siblingTargetAdded((SiblingTargetAddEvent) e);
		} else if (e instanceof SiblingTargetRemoveEvent && l instanceof SiblingTargetRemoveListener) {
			((SiblingTargetRemoveListener) l).siblingTargetRemoved((SiblingTargetRemoveEvent) e);
		}
	}

	/** Batch listeners and the queueing batches of this document. */
	private class EventManager implements IEventManager {

		public void addBatchStartListener(BatchStartListener l) {
			startListeners.add(l);
		}

		public void removeBatchStartListener(BatchStartListener l) {
			startListeners.remove(l);
		}

		public void addBatchEndListener(BatchEndListener l) {
			endListeners.add(l);
		}

		public void removeBatchEndListener(BatchEndListener l) {
			endListeners.remove(l);
		}

		public IHandle batchBegun() {
			IHandle handle = new IHandle() {
			};
			queueing.add(handle);
			return handle;
		}

		public void discardQueuedEvents(IHandle batch) {
			queueing.remove(batch);
			queue.clear();
		}
	}
}
