/*
 * Builds the outline tree's edit parts. A Part's Domain key selects a tree edit part class, which
 * is built by reflection with the editor's domain, the interface id and the model element itself.
 * Structures and Templates both become a UDTRootTreeEditPart bound to the editor's current screen
 * id. Unlike the graphical factory, nesting doesn't force the "top" key, and other models yield
 * null.
 */
package com.soltano.udt.editpart.factory;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.tree.CanvasTreeEditPart;
import com.soltano.udt.editpart.tree.CoDependentTreeEditPart;
import com.soltano.udt.editpart.tree.Component2dTreeEditPart;
import com.soltano.udt.editpart.tree.ComponentTreeEditPart;
import com.soltano.udt.editpart.tree.Container2DTreeEditPart;
import com.soltano.udt.editpart.tree.ContainerTreeEditPart;
import com.soltano.udt.editpart.tree.ContentTreeEditPart;
import com.soltano.udt.editpart.tree.DependentTreeEditPart;
import com.soltano.udt.editpart.tree.NonVisualTreeEditPart;
import com.soltano.udt.editpart.tree.PointTreeEditPart;
import com.soltano.udt.editpart.tree.TopLevelTreeEditPart;
import com.soltano.udt.editpart.tree.UDTRootTreeEditPart;
import com.soltano.udt.palette.domain.Domain;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class UDTTreeEditPartFactory implements EditPartFactory
{	
	private InterfaceID interfaceID = null;
	private InterfaceEditor editor;
	
	/**
	 * Every class here needs a public constructor taking Domain, InterfaceID and UIMLElement. The
	 * keys "knot" and "edge" reuse the point and 2D container tree parts.
	 */
	private static HashMap<String, Class<?>> typesToClasses = new HashMap<String, Class<?>>();
	static
	{
		typesToClasses.put("component", ComponentTreeEditPart.class);
		typesToClasses.put("container", ContainerTreeEditPart.class);
		typesToClasses.put("top", TopLevelTreeEditPart.class);
		typesToClasses.put("canvas", CanvasTreeEditPart.class);
		
		// Connector class that may or may not be connected to other connectors
		typesToClasses.put("point", PointTreeEditPart.class);
		
		// Part that has no renderable peer
		typesToClasses.put("content", ContentTreeEditPart.class);
		
		// Part that is visually locked to another part
		typesToClasses.put("dependent", DependentTreeEditPart.class);
		
		// Part that can be connected to one knot
		typesToClasses.put("co-dependent", CoDependentTreeEditPart.class);
		
		// Nicer component
		typesToClasses.put("2dcomponent", Component2dTreeEditPart.class);
		
		// Invisible part
		typesToClasses.put("nonvisual", NonVisualTreeEditPart.class);
		
		// Nicer Container
		typesToClasses.put("2dcontainer", Container2DTreeEditPart.class);
		
		// Magenta Only - Connector
		typesToClasses.put("knot", PointTreeEditPart.class);
		
		// Magenta Only - Connection
		typesToClasses.put("edge", Container2DTreeEditPart.class);
	}
	
	
	
	public UDTTreeEditPartFactory(InterfaceEditor editor)
	{
		this.editor = editor;
	}
	
	public void setInterfaceID(InterfaceID interfaceID)
	{
		this.interfaceID = interfaceID;
	}
	
	public EditPart createEditPart(EditPart context, Object model) 
	{	
		EditPart awt = null;
		
		if (model instanceof Part) 
		{
			Part part = (Part)model;
			// The domain and screen id are read from the editor at each call, so later changes
			// there apply to new parts. The model is passed to the constructor and then set again
			// with setModel.
			awt = createEditPart((String)editor.getDomain().getEditPartClass(part), model);
			awt.setModel(model);
		}

		else if (model instanceof Structure) 
		{
			// Top Level part
			awt = new UDTRootTreeEditPart(model, editor.getDomain());
			((UDTRootTreeEditPart)awt).setScreenID(editor.getScreenID());
		}
		
		else if (model instanceof Template) 
		{
			// Both root kinds take the model directly in the constructor rather than through the
			// reflective lookup.
			awt = new UDTRootTreeEditPart(model, editor.getDomain());
			((UDTRootTreeEditPart)awt).setScreenID(editor.getScreenID());
		}
		
		return awt;
	}
	
	private EditPart createEditPart(String type, Object model)
	{
		EditPart part;
		
		try {
			// Any failure, such as an unknown key or a missing constructor, is printed and gives
			// null.
			Class<?> c = typesToClasses.get(type);
			Class<?>[] types = {Domain.class, InterfaceID.class, UIMLElement.class};
			Object[] args = {editor.getDomain(), interfaceID, (UIMLElement)model};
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
