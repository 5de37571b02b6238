/*
 * Base for refactoring changes that act on a single DOM node, which is reported as the modified
 * element.
 */
package com.soltano.udt.refactoring;

import com.soltano.dom.INode;

import org.eclipse.ltk.core.refactoring.Change;

public abstract class DOMChange extends Change {

	protected INode node = null;

	public DOMChange(INode node) {
		this.node = node;
	}

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.core.refactoring.Change#getModifiedElement() */
	public Object getModifiedElement() {
		return node;
	}
}
