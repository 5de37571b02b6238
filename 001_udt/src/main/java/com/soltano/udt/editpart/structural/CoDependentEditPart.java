package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.palette.domain.Domain;

/**
 * A Co-Dependent edit part is used to represent a property of
 * a component (e.g. its location) that is dependent on another property (e.g. the
 * location of another component).
 */
public class CoDependentEditPart extends ContainerEditPart implements AddListener,
		RemoveListener, PropertyChangeListener, AttributeChangeListener {

	/**
	 * Creates a new CoDependentEditPart.
	 * @param domain	the Domain associated with this EditPart
	 * @param id		the InterfaceID associated with this EditPart
	 * @param manager	the permissions manager for this EditPart
	 */
	public CoDependentEditPart(Domain domain, InterfaceID id, PermissionsManager manager) {
		// Adds nothing to ContainerEditPart. Edit policies, model children and listener handling
		// are all inherited, and the class only fixes the type for co-dependent properties.
		super(domain, id, manager);
	}
}
