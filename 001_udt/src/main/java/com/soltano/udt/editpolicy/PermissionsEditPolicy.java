/*
 * Blocks editing when the viewer forbids changes. Any request gets the unexecutable command only
 * when the viewer's "modify permission" property is Boolean false; when the property is missing or
 * true, null is returned and other policies decide.
 */
package com.soltano.udt.editpolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * EditPolicy which checks wether the content of the model editor could be
 * changed.
 */

public class PermissionsEditPolicy extends AbstractEditPolicy {

  public PermissionsEditPolicy() {
  }

  public Command getCommand(Request request) {
    EditPart editPart = getHost();
    EditPartViewer viewer = editPart.getViewer();
    Boolean modifiable = (Boolean) viewer.getProperty("modify permission");
    if ((modifiable == null) || (modifiable.booleanValue()))
      return null;
    else
      return UnexecutableCommand.INSTANCE;
  }
}
