/*
 * Edit policy that lets a palette quick-connect tool be dropped onto the host edit part. Every
 * create request is claimed and targeted at the host. A command is built only when the new object
 * is a QuickConnectManifest whose name appears in the palette's list of quick connects for the
 * host's model part.
 */
package com.soltano.udt.palette.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.command.QuickConnectCommand;
import com.soltano.udt.palette.domain.IDomainDependant;
import com.soltano.udt.palette.qconnect.QuickConnectManifest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class QuickConnectEditPolicy extends AbstractEditPolicy
{
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// super class override
	// //////////////////////////////////////////////////////////////////////////////////////////////

	public Command getCommand( Request request )
	{
		if( request.getType().equals( RequestConstants.REQ_CREATE ) )
		{
			return this.getCreateCommand( (CreateRequest) request );
		}

		return super.getCommand( request );
	}

	protected Command getCreateCommand( CreateRequest request )
	{
		Object newObject = request.getNewObject();
		QuickConnectCommand command = null;

		if( newObject instanceof QuickConnectManifest )
		{
			QuickConnectManifest manifest = (QuickConnectManifest) newObject;
			String quickConnectName = manifest.getName();
			// The host must implement IDomainDependant and its model must be a Part, or these
			// casts fail.
			IDomainDependant domainDependant = (IDomainDependant) this.getHost();
			Part model = (Part) this.getHost().getModel();
			// Loads the domain palette on first use, with no progress monitor.
			UDTPaletteRoot root = domainDependant.getDomain().getPaletteRoot( null );

			if( root.getQuickConnectManifests( model ).contains( quickConnectName ) )
			{
				command = new QuickConnectCommand( model, manifest );
			}
		}

		// A null result, for any other new object or for a manifest not listed for this part,
		// tells GEF the create cannot be executed.
		return command;
	}

	public boolean understandsRequest( Request request )
	{
		if( request.getType().equals( RequestConstants.REQ_CREATE ) )
		{
			return true;
		}

		return super.understandsRequest( request );
	}

	public EditPart getTargetEditPart( Request request )
	{
		if( request.getType().equals( RequestConstants.REQ_CREATE ) )
		{
			return this.getHost();
		}

		return super.getTargetEditPart( request );
	}
}
