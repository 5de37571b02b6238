package com.soltano.udt.toolkit;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.communication.Request;
import com.soltano.udt.editpart.structural.ComponentEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;

/**
 * Helper class that builds a Request object for various actions
 */
public class RequestBuilder {
	/**
	 * Adds creation to the request
	 * @param request
	 * @param editPart
	 */
	public static void addCreate(Request request, EditPart editPart) {
		EditPart parent = editPart.getParent();
		Part model = (Part) editPart.getModel();
		String partId = model.getId();
		String partClass = model.getPartClass();
		String parentId = null;
		int index = -1;
		// A component parent supplies its id and the part's position among its children. A part at
		// the diagram root takes its parent id from the model's parent element. Any other parent
		// sends a null parent id and index -1.
		if (parent instanceof ComponentEditPart) {
			Part parentModel = (Part) parent.getModel();
			parentId = parentModel.getId();
			
			// This is -1 if the model is not in the parent's parts list.
			index = parentModel.getParts().indexOf(model);
		} else if (parent instanceof ScalableFreeformRootEditPart) {
			UIMLElement root = (UIMLElement)model.getParent();
			parentId = root.getId();
		}
		
		Request.Command createCommand = RequestFactory.createPartCreateCommand(parentId, partClass, partId, index);
		request.appendCommand(createCommand);
	}

	/**
	 * Adds deletion to the request
	 * @param request
	 * @param element
	 */
	public static void addDelete(Request request, UIMLElement element) {
		Request.Command deleteCommand = RequestFactory.createPartRemoveCommand(element.getId());
		request.appendCommand(deleteCommand);
	}	
	
	/**
	 * Adds a SetProperty for each known property on the given part
	 * @param request
	 * @param editPart
	 */
	public static void addAllProperties(Request request, EditPart editPart) {
		// Any failure stops the loop and is only printed. Commands already appended stay in the
		// request.
		try {
			Part part = (Part) editPart.getModel();
			List properties = part.getProperties();
			for (int i = 0; i < properties.size(); i++) {
				Property prop = (Property) properties.get(i); 
				addProperty(request, prop.getName(), prop.getValue(), editPart);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds a SetProperty
	 * @param request
	 * @param propertyName The name of the property to set
	 * @param value
	 * @param editPart
	 */
	public static void addProperty(Request request, String propertyName, Object value, EditPart editPart) {
		Part part = (Part) editPart.getModel();
		String partId = part.getId();
		
		PropertyData data = RequestFactory.createPropertyData(value);
		
		Request.Command command = null;
		// A null or empty property name adds nothing to the request.
		if ((propertyName == null) || (propertyName.equals(""))) return;
			
			// A null or empty-string value resets the property to its default instead of sending a
			// value.
			if ((value == null) || ((value instanceof String) && (((String)value).equals("")))) {
				command = RequestFactory.createSetPropertyDefaultCommand(partId, propertyName);
			} else {
				command = RequestFactory.createSetPropertyCommand(partId, propertyName, data);
			}
		
		request.appendCommand(command);		
	}

	/**
	 * Adds a command to do a full redraw
	 * @param request
	 * @param partId
	 */
	public static void addDraw(Request request, String partId) {
		Request.Command imageCommand = RequestFactory.createGetImageUncompressedCommand(partId);	
		Request.Command metadataCommand = RequestFactory.createGetMetadataCommand(partId);	
		
		// The image command always comes before the metadata command in the request.
		request.appendCommand(imageCommand);
		request.appendCommand(metadataCommand);
	}
}
