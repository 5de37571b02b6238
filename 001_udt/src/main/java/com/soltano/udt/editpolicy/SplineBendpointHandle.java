/*
 * Bendpoint handle attached to an owner edit part, whose validate does nothing, so it never
 * recomputes its own bounds.
 */
package com.soltano.udt.editpolicy;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.BendpointHandle;

public class SplineBendpointHandle extends BendpointHandle {

  public SplineBendpointHandle(Object part, GraphicalEditPart owner) {
    super();
    setOwner(owner);
  }

  public void validate() {
  }
}
