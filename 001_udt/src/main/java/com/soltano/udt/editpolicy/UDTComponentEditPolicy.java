/*
 * Handles deleting parts and changing their properties. A delete request removes the host part
 * from its parent through a DeleteCommand. A request of type "set-property" becomes a
 * SetPropertyCommand. Every other request goes to the inherited ComponentEditPolicy handling.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.SetPropertyRequest;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.command.structural.DeleteCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * ComponentEditPolicy which deletes the edit part model correctly in relation
 * to the current content of the uiml part container.
 */
public class UDTComponentEditPolicy extends ComponentEditPolicy {

  public UDTComponentEditPolicy() {
  }

  protected Command createDeleteCommand(GroupRequest deleteRequest) {
    Part child = (Part) getHost().getModel();
    UIMLElement parent = (UIMLElement) child.getParent();
    return new DeleteCommand(parent, child);
  }

  protected Command getSetPropertyCommand(SetPropertyRequest request) {
    EditPart host = getHost();
    Part part = (Part) host.getModel();
    EditPartViewer viewer = host.getViewer();
    // Stays false when the host has no viewer. Otherwise it takes the viewer's "class properties"
    // value, which becomes the fourth argument of the command.
    Boolean sizeable = false;
    String property = request.getPropertyName();
    Object value = request.getPropertyValue();
    if (viewer != null)
      sizeable = (Boolean) viewer.getProperty("class properties");
    return new SetPropertyCommand(part, property, value, sizeable.booleanValue());
  }

  public Command getCommand(Request request) {
    // The type is a plain string, so only requests whose type is exactly "set-property" are
    // intercepted here.
    if (request.getType().equals("set-property"))
      return getSetPropertyCommand((SetPropertyRequest) request);
    else
      return super.getCommand(request);
  }
}
