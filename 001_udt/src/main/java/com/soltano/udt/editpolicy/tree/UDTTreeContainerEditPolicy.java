/*
 * Turns a drop of existing tree items onto a container into one undoable step. Add requests always
 * target the host, and getAddCommand wraps the model Part of each dragged tree edit part in an
 * AbsoluteAddCommand aimed at the host's UIMLElement, collecting them in a BatchCommand. Other
 * requests fall back to the inherited policy.
 */
package com.soltano.udt.editpolicy.tree;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.structural.AbsoluteAddCommand;
import com.soltano.udt.editpart.tree.UDTAbstractTreeEditPart;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;

import java.util.List;
import java.util.TreeMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;

public class UDTTreeContainerEditPolicy extends UDTContainerEditPolicy {
  
  protected Command createAddCommand(UIMLElement destination,Part newPart) {
    // The empty map means the add carries no layout values.
    return new AbsoluteAddCommand(destination, newPart, new TreeMap<String, Object>());
  }
  
  @Override
  protected @SuppressWarnings("unchecked") Command getAddCommand(GroupRequest request) {
    // The request must be a ChangeBoundsRequest whose edit parts are tree edit parts with Part
    // models; anything else fails with a ClassCastException.
    List<UDTAbstractTreeEditPart> editParts = ((ChangeBoundsRequest)request).getEditParts();
    UIMLElement destination = (UIMLElement) getHost().getModel();
    BatchCommand batchCommand = new BatchCommand(destination);
    batchCommand.setDebugLabel("Add in UDTTreeContainerEditPolicy"); //$NON-NLS-1$
    for(int i = 0; i < editParts.size(); i++) {
      UDTAbstractTreeEditPart editPart = (UDTAbstractTreeEditPart)editParts.get(i);
      Part child = (Part) editPart.getModel();
      batchCommand.add(createAddCommand(destination, child));
    }
    return batchCommand.unwrap();

  }

  /**
   * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
   */
   @Override
  public EditPart getTargetEditPart(Request request) {
    // An add resolves to the host itself, whatever child item lies under the pointer.
    if(request.getType() == REQ_ADD) {
      return getHost();
    } else {
      return super.getTargetEditPart(request);
    }
  }
}
