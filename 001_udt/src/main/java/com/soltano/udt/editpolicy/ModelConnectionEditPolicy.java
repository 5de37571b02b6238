/*
 * Connection policy for model lines that returns no delete command, so deleting a line gets
 * nothing from this policy.
 */
package com.soltano.udt.editpolicy;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * ConnectionEditPolicy for model lines; it provides no delete command.
 */
public class ModelConnectionEditPolicy extends ConnectionEditPolicy {

  public static String TOGGLE_MODEL_LINE = "com.soltano.udt.editpolicy.ModelLine";

  protected Command getDeleteCommand(GroupRequest request) {
    return null;
  }
}
