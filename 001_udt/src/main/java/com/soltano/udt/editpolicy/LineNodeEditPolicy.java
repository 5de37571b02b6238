/*
 * Builds the commands for drawing an edge between two parts and for moving either end of an
 * existing edge. Creating an edge takes two steps. getConnectionCreateCommand runs at the first
 * click: it makes a CreateEdgeCommand and stores it on the request. getConnectionCompleteCommand
 * runs at the second click: it takes that same command back and adds the target end to it. Every
 * method gets the edge reconciler from the palette root of the host's domain, and the reconciler
 * turns an end part plus an edge into the property map that each command stores.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.ChangeEdgeSourceCommand;
import com.soltano.udt.command.structural.ChangeEdgeTargetCommand;
import com.soltano.udt.command.structural.CreateEdgeCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.IEdgeReconciler;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.HashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * GraphicalNodeEditPolicy which presents a possibilty
 * to connect two parts with a line.
 */
public class LineNodeEditPolicy extends GraphicalNodeEditPolicy {

  /**
   * Finishes edge creation. It reuses the CreateEdgeCommand that getConnectionCreateCommand stored
   * on this same request and adds the target properties to it, so the whole edge becomes one
   * command. If the start command is missing or has another type, the cast fails. When no edit
   * part is under the pointer, target stays null and is passed on as null.
   */
  protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {

    EditPart targetEditPart = request.getTargetEditPart();
    CloneablePart edgemodel = (CloneablePart) request.getNewObject();
    Part edge = edgemodel.getOriginal();
    Part target = null;
    if (targetEditPart != null)
      target = (Part) targetEditPart.getModel();

    UDTPaletteRoot root = ((IDomainEditPart) getHost()).getDomain().getPaletteRoot(null);
    IEdgeReconciler edgeReconciler = root.getEdgeReconciler();

    CreateEdgeCommand command = (CreateEdgeCommand) request.getStartCommand();
    HashMap targetProperties = edgeReconciler.getTargetProperties(target, edge);
    command.addTargetProperties(targetProperties, target);
    return (Command) command;
  }

  /**
   * First click of edge creation, with the host acting as the source. The edge is placed in the
   * source's parent, beside the source. Its source properties come from the reconciler, which is
   * given the current target and the original part behind the palette clone.
   */
  protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
    EditPart sourceEditPart = getHost();
    EditPart targetEditPart = request.getTargetEditPart();
    CloneablePart edgemodel = (CloneablePart) request.getNewObject();
    Part edge = edgemodel.getOriginal();
    Part target = null;
    if (targetEditPart != null)
      target = (Part) targetEditPart.getModel();
    UIMLElement source = (UIMLElement) sourceEditPart.getModel();
    UIMLElement parent = (UIMLElement) source.getParent();
    UDTPaletteRoot root = ((IDomainEditPart) sourceEditPart).getDomain().getPaletteRoot(null);
    IEdgeReconciler edgeReconciler = root.getEdgeReconciler();

    CreateEdgeCommand command = new CreateEdgeCommand(parent, edgemodel);

    HashMap container = edgeReconciler.getSourceProperties(target, edge);
    command.addSourceProperties(container, target);
    // Storing the command on the request is what lets the completing click add to it later.
    request.setStartCommand(command);
    return command;
  }

  /**
   * Builds a command that moves the edge's source to the part now under the pointer, passing it
   * the old source that the reconciler reports. A ModelException is printed and null is returned,
   * so the reconnect gets no command.
   */
  protected Command getReconnectSourceCommand(ReconnectRequest request) {
    try {
      EditPart endPointEditPart = request.getTarget();
      EditPart modelEditPart = request.getConnectionEditPart();

      Part edge = (Part) modelEditPart.getModel();
      Part target = (Part) endPointEditPart.getModel();

      IDomainEditPart domainEditPart = (IDomainEditPart) getHost();
      UDTPaletteRoot root = domainEditPart.getDomain().getPaletteRoot(null);
      IEdgeReconciler edgeReconciler = root.getEdgeReconciler();

      HashMap container = edgeReconciler.getSourceProperties(target, edge);
      Part oldSource = edgeReconciler.getSource(edge);

      ChangeEdgeSourceCommand command = new ChangeEdgeSourceCommand(edge, oldSource);

      command.addSourceProperties(container, target);
      return (Command) command;
    } catch (ModelException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Does the same as getReconnectSourceCommand for the target end, using the reconciler's target
   * properties and current target.
   */
  protected Command getReconnectTargetCommand(ReconnectRequest request) {
    try {
      EditPart endPointEditPart = request.getTarget();
      EditPart modelEditPart = request.getConnectionEditPart();

      Part edge = (Part) modelEditPart.getModel();
      Part target = (Part) endPointEditPart.getModel();

      IDomainEditPart domainEditPart = (IDomainEditPart) getHost();
      UDTPaletteRoot root = domainEditPart.getDomain().getPaletteRoot(null);
      IEdgeReconciler edgeReconciler = root.getEdgeReconciler();

      HashMap container = edgeReconciler.getTargetProperties(target, edge);
      Part oldTarget = edgeReconciler.getTarget(edge);

      ChangeEdgeTargetCommand command = new ChangeEdgeTargetCommand(edge, oldTarget);

      command.addTargetProperties(container, target);
      return (Command) command;
    } catch (ModelException ex) {
      ex.printStackTrace();
    }
    return null;
  }
}
