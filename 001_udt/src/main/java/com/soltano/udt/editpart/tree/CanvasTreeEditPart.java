/*
 * Tree node whose children are the direct Part children of its Part model, returned as a fresh
 * list. Everything else, including the edit policies and palette exclusions, comes from
 * ContainerTreeEditPart.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.domain.Domain;

import java.util.LinkedList;
import java.util.List;

/**
 * a tree that represents the glue between the analytical and the visual
 * representation
 * 
 * 
 */
public class CanvasTreeEditPart extends ContainerTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {
	public CanvasTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);
	}

	/**
	 * Copies the parts into a new LinkedList, so the tree works on its own list rather than the
	 * model's. The model must be a Part or the cast fails.
	 */
	public List getModelChildren() {
		Part part = (Part) getModel();
		List structured_parts = new LinkedList();
		for (Part child : (List<Part>) (List) part.getParts()) {
			structured_parts.add(child);
		}
		return structured_parts;
	}
}
