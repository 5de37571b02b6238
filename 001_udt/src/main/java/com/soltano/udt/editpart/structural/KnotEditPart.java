/*
 * PointEditPart subclass that also declares GEF's NodeEditPart and listeners for sibling source
 * and target adds and removes. It has no code of its own, so each method these interfaces need
 * comes from PointEditPart or its superclasses.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.SiblingSourceAddListener;
import com.soltano.dom.event.SiblingSourceRemoveListener;
import com.soltano.dom.event.SiblingTargetAddListener;
import com.soltano.dom.event.SiblingTargetRemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.NodeEditPart;

public class KnotEditPart extends PointEditPart
												implements NodeEditPart,PropertyChangeListener,
												SiblingSourceAddListener, SiblingSourceRemoveListener,
												SiblingTargetAddListener, SiblingTargetRemoveListener,
												AttributeChangeListener
{
    
    /**
     * Forwards its arguments unchanged to PointEditPart.
     */
    public KnotEditPart(Domain domain,InterfaceID id,PermissionsManager permissionsManager) {
        super(domain,id,permissionsManager);
    }

}
