/*
 * Handles drops from outside the editor. Only a DropTargetRequest of type "content" can produce a
 * command. Type "part" goes to getDropPartCommand, which returns null, and any other request also
 * gets null. getTargetEditPart always returns the host, so the host is the drop target for every
 * request this policy is asked about.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.content.ApplyContentCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.request.DropTargetRequest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * EditPolicy which handles the external dnd of contents with a transfer for
 * uiml.
 */
public class TransferDropTargetEditPolicy extends AbstractEditPolicy {

  public TransferDropTargetEditPolicy() {
    super();
  }

  public Command getCommand(Request request) {
    if (request instanceof DropTargetRequest) {
      DropTargetRequest dropTargetRequest = (DropTargetRequest) request;
      Object type = dropTargetRequest.getType();
      if (type.equals("content")) {
        return getDropContentCommand(dropTargetRequest);
      } else if (type.equals("part")) {
        return getDropPartCommand(dropTargetRequest);
      } else
        return null;
    } else
      return null;
  }

  private Command getDropContentCommand(DropTargetRequest request) {

    ApplyContentCommand command = null;
    // Works only for a supported format. The request's translator is set up with the active editor
    // and a one-element list holding the host. The palette entry for the host's part class must
    // accept that translator before an ApplyContentCommand is built with the dropped data. Any
    // exception, such as a missing active page or palette entry, is printed and gives null.
    if (request.isSupportedFormat()) try {
      IDomainEditPart host = (IDomainEditPart) getHost();
      UDTPaletteRoot root = host.getDomain().getPaletteRoot(null);
      Part part = (Part) host.getModel();
      Object sharedString = request.getData();
      ContentTranslator translator = request.getTranslator();
      IEditorPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      List editParts = new ArrayList();
      editParts.add(host);
      translator.setWorkbenchPart(workbenchPart);
      translator.setEditParts(editParts);
      if (root.getEntryByPartClass(part.getPartClass()).supportsTranslator(translator))
        command = new ApplyContentCommand(translator, part, sharedString);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return command;
  }

  private Command getDropPartCommand(DropTargetRequest request) {
    return null;
  }

  public EditPart getTargetEditPart(Request request) {
    return getHost();
  }
}
