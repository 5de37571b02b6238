/*
 * Answers a delete request on a workspace part without deleting the part itself. It builds one
 * UnScreenCommand for each model node held by the workspace, passing the node's parent class, the
 * node and the workspace, and collects them into a compound command. A ModelException while
 * reading the models is printed and gives null.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.structural.UnScreenCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * EditPolicy which handles the delete request for Workspaces.
 */
public class TaskmodelEditPolicy extends ComponentEditPolicy {

  protected Command createDeleteCommand(GroupRequest deleteRequest) {
    try {
      Part task = (Part) getHost().getModel();
      if (task instanceof Part) {
        Part workspace = task;
        List modelList = workspace.getModels();

        CompoundCommand command = new CompoundCommand();
        for (Iterator it = modelList.iterator(); it.hasNext();) {
          Node subdialog = (Node) it.next();
          command.add(new UnScreenCommand(subdialog.getParentClass(), subdialog, workspace));
        }
        // A workspace without models gets null instead of an empty compound command.
        return command.isEmpty() ? null : command;
      }
    } catch (ModelException ex) {
      ex.printStackTrace();
    }
    return null;
  }

}
