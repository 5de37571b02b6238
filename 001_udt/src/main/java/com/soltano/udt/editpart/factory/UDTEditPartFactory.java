/*
 * Creates the graphical editor's edit parts from model objects. A Part gets a type key: "top" when
 * its context is the root or a SubRootEditPart, otherwise the key returned by the Domain. A static
 * table turns that key into a class, which is built by reflection with the domain, interface id
 * and permissions manager. Structures and Templates get a SubRootEditPart that starts in batching
 * mode, edge models and Triggers get a ModelEdgeEditPart, and anything else gets null. The current
 * interface id and screen id are copied into each new part, so the setters must run before
 * creation.
 */
package com.soltano.udt.editpart.factory;

import com.soltano.core.util.magenta.MagentaEdgeModel;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.xscenario.Trigger;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.NonVisualEditPart;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.editpart.SubRootEditPart;
import com.soltano.udt.editpart.structural.CanvasEditPart;
import com.soltano.udt.editpart.structural.CoDependentEditPart;
import com.soltano.udt.editpart.structural.Component2dEditPart;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.Container2DEditPart;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.editpart.structural.ContentEditPart;
import com.soltano.udt.editpart.structural.DependentEditPart;
import com.soltano.udt.editpart.structural.EdgeEditPart;
import com.soltano.udt.editpart.structural.KnotEditPart;
import com.soltano.udt.editpart.structural.ModelEdgeEditPart;
import com.soltano.udt.editpart.structural.PointEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.palette.domain.Domain;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.RootEditPart;

public class UDTEditPartFactory implements EditPartFactory {
	
	private Domain domain = null;
	private InterfaceID interfaceID = null;
	private String screenID = null;
	private PermissionsManager permissions = null;
	
	/**
	 * Every class here needs a public constructor taking Domain, InterfaceID and
	 * PermissionsManager, since createEditPart(String) looks up exactly that signature. A key that
	 * isn't in the table gives a null class and so a null edit part.
	 */
	private static HashMap<String, Class<?>> typesToClasses = new HashMap<String, Class<?>>();
	static
	{
		typesToClasses.put("component", ComponentEditPart.class);
		typesToClasses.put("container", ContainerEditPart.class);
		typesToClasses.put("top", TopLevelEditPart.class);
		typesToClasses.put("canvas", CanvasEditPart.class);
		
		// Connector class that may or may not be connected to other connectors
		typesToClasses.put("point", PointEditPart.class);
		
		// Connector class used in connector-connector relationship
		typesToClasses.put("edge", EdgeEditPart.class);
		
		// Part that has no renderable peer
		typesToClasses.put("content", ContentEditPart.class);
		
		// Part that is visually locked to another part
		typesToClasses.put("dependent", DependentEditPart.class);
		
		// Part that can be connected to one knot
		typesToClasses.put("co-dependent", CoDependentEditPart.class);
		
		typesToClasses.put("2dcomponent", Component2dEditPart.class);
		
		// A part that cannot be touched and is thus invisible
		typesToClasses.put("nonvisual", NonVisualEditPart.class);
	
		// A part that can be connected to one or many knots
		typesToClasses.put("2dcontainer", Container2DEditPart.class);
	
		// A part that can be connected to one or many edges
		typesToClasses.put("knot", KnotEditPart.class);
	}
	
/***********************************************************************/
//Constructors
/***********************************************************************/

public UDTEditPartFactory(Domain domain, PermissionsManager permissions)
{
	this.domain = domain;
	this.permissions = permissions;
}
	
/***********************************************************************/
//Public Mutators
/***********************************************************************/

public void setInterfaceID(InterfaceID interfaceID) {
	this.interfaceID = interfaceID;
}

public void setScreenID(String screenID) {
	this.screenID = screenID;
}

/***********************************************************************/
//Factory
/***********************************************************************/

public EditPart createEditPart(EditPart context, Object model) 
{	
	if (model instanceof Part) {
		Part part = (Part)model;
		String type = "component";
		
		// Direct children of the viewer's root or of a SubRootEditPart are always "top", whatever
		// the domain says.
		if (context instanceof RootEditPart || context instanceof SubRootEditPart)
			type = "top";
		else
			type = domain.getEditPartClass(part);
		
		EditPart awt = (EditPart)createEditPart(type);
		awt.setModel(model);
		
		// Only SemanticEditPart subclasses carry a screen id.
		if (awt instanceof SemanticEditPart)
			((SemanticEditPart)awt).setScreenID(screenID);

		return awt;
	}
	
	else if (model instanceof Structure || model instanceof Template) {
		SubRootEditPart awt = new SubRootEditPart(domain, interfaceID, permissions);
		awt.setModel(model);
		// The new sub-root queues renderer commands until setBatching(false) runs. batchEnded
		// calls it when the batch depth returns to zero.
		awt.setBatching(true);
		awt.setScreenID(screenID);
		return awt;
	}
	
	else if(model instanceof MagentaEdgeModel)
	{
		// MagentaEdgeModel and Trigger share ModelEdgeEditPart, built with no domain, interface id
		// or screen id.
		ModelEdgeEditPart edgePart=new ModelEdgeEditPart();
		edgePart.setModel(model);
		return edgePart;
	}
	else if(model instanceof Trigger)
	{
		ModelEdgeEditPart edgePart=new ModelEdgeEditPart();
		edgePart.setModel(model);
		return edgePart;
	}
	else return null;
}

/***********************************************************************/
//Helpers
/***********************************************************************/

private EditPart createEditPart(String type)
{
	EditPart part;
	
	try {
		// Any failure is caught below and returns null: an unknown key, a missing constructor, or
		// an exception thrown by the constructor.
		Class<?> c = typesToClasses.get(type);
		Class<?>[] types = {Domain.class, InterfaceID.class, PermissionsManager.class};
		Object[] args = {domain, interfaceID, permissions};
		Constructor<?> con = c.getConstructor(types);
		
		part = (EditPart)con.newInstance(args);
	}
	
	catch (Exception e) {
		e.printStackTrace();
		part = null;
	}
	
	return part;
}
}
