/*
 * Makes delete requests on the host return GEF's UnexecutableCommand, so the component can never
 * be deleted.
 */
package com.soltano.udt.palette.generic.editpolicy;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class UndeletableComponentEditPolicy extends ComponentEditPolicy {
	protected Command createDeleteCommand(GroupRequest deleteRequest) { 
	    return UnexecutableCommand.INSTANCE; 
    }
}
