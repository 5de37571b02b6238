package com.soltano.udt.editpolicy;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * ContainerEditPolicy for uiml containers; it provides no create command.
 */
public class UDTContainerEditPolicy extends ContainerEditPolicy {

  /**
   * Null means that creation requests get no command from this container.
   */
  protected Command getCreateCommand(CreateRequest request) {
    return null;
  }

}
