/*
 * Edit part for a UIML Part that holds child parts, drawn as a BoundedImageFigure whose children
 * are placed by an XYLayout. Its child edit parts mirror the model part's getParts list:
 * addOccurred and removeOccurred turn model add and remove events into child edit part changes. A
 * removal also builds a delete request that goes to the toolkit through handleToolkitInstruction,
 * after the connections of the removed part are refreshed. updateFigure applies renderer insets on
 * top of the superclass update, and getAdapter builds snap helpers from the viewer's grid and
 * geometry settings.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.utility.Insets;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.editpolicy.ConcreteCompositeEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.editpolicy.TextDirectEditPolicy;
import com.soltano.udt.editpolicy.TransferDropTargetEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.editpolicy.aura.AuraEditPolicy;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.figure.BoundedImageFigure;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;
import com.soltano.udt.toolkit.RequestBuilder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

public class ContainerEditPart extends ComponentEditPart
									implements AddListener, RemoveListener,
									PropertyChangeListener, AttributeChangeListener{
    
	/**
	 * Passes the domain, interface id and permissions manager straight to ComponentEditPart.
	 */
	public ContainerEditPart(Domain domain,InterfaceID i,PermissionsManager permissionsManager) {
		super(domain,i,permissionsManager);
	}

	/**
	 * Installs any static edit policies used by this edit part.
	 */
	protected void createEditPolicies() {
	        // GEF keys each policy by its role, so a later install under a role already used here
	        // replaces the earlier policy; the quoted strings are roles of this editor rather than
	        // GEF constants.
	        installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new AbsoluteLayoutEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());
	        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
		installEditPolicy(SNAP_FEEDBACK,new SnapFeedbackPolicy());
		installEditPolicy ("border_feedback", new BorderFeedbackEditPolicy());
		installEditPolicy ("permissions_role", new PermissionsEditPolicy());
		installEditPolicy ("taskmodel_role", new TaskmodelEditPolicy());
		installEditPolicy ("concrete_composite_role", new ConcreteCompositeEditPolicy());
		installEditPolicy ("transfer_drop_target_role", new TransferDropTargetEditPolicy() );
                installEditPolicy ("quick_connect_role", new QuickConnectEditPolicy());
                installEditPolicy (EditPolicy.SELECTION_FEEDBACK_ROLE, new AuraEditPolicy());
                
                // type exclusions for point, edge, shape and dependent parts
                ChildExclusiveEditPolicy ep=installExclusions();
                ep.defineTypeExclusion("point", null);
                ep.defineTypeExclusion("edge", null);
                ep.defineTypeExclusion("shape", null);
                ep.defineTypeExclusion("dependent", null);
                
                // These run after the fixed policies, so any policy they install under a role used
                // above replaces it.
                installHoverFeedback();
                installCompositePolicies();
                installCustomPolicies();
	}
	
	/**
	 * updateFigure casts the figure back to BoundedImageFigure and calls layout on its manager, so
	 * both the figure type and the layout manager set here are required.
	 */
	protected IFigure createFigure() {
		BoundedImageFigure f=new BoundedImageFigure();
		f.setLayoutManager(new XYLayout());
		return f;
	}
	
	/**
	 * GEF compares this list with the current child edit parts when refreshing, creating or
	 * removing children so their order follows the model's part order.
	 */
	protected List <?>getModelChildren() {
		return ((Part)getModel()).getParts();
	}
	
	public void updateFigure(Metadata.PartMetadata metadata) {            
            
        	super.updateFigure(metadata);
            
                // Insets left null or equal to the UNCHANGED_INSETS marker leave the figure's
                // current insets in place.
                Insets i=metadata.getInsets();
		
		BoundedImageFigure figure=(BoundedImageFigure) getFigure();
		LayoutManager mgr=figure.getLayoutManager();
		if (i != null  && !Metadata.PartMetadata.UNCHANGED_INSETS.equals(i)){
    		    
                    // The renderer insets are read field by field into draw2d's constructor order
                    // of top, left, bottom, right.
                    org.eclipse.draw2d.geometry.Insets new_insets=new org.eclipse.draw2d.geometry.Insets(i.getTop(),i.getLeft(),i.getBottom(),i.getRight());
    		    figure.setInsets(new_insets);
    		    // Laying out at once moves the children inside the new insets rather than waiting
    		    // for the next layout pass.
    		    mgr.layout(figure);
		}
	}

	/** 
	 * Creates and adds an edit part for a newly added child part.
	 */
	@Override
	public void addOccurred(AddEvent e) {
		// listen for already rendered new children
                
		if (e.child instanceof Part){
		    // Only Part children are handled, and no edit part is created if one already exists
		    // for the part, so a repeated event for the same part adds nothing.
		    Part new_part=(Part)e.child;   

		    if (getCorrespondingEditPart( new_part ) == null){
		    	EditPart part = createChild(new_part);
		        // A connection edit part made by createChild is not added as a child of this
		        // container.
		        if (part instanceof  AbstractConnectionEditPart){
		            return;   // connection edit parts are done separately
		        }
		        addChild(part,e.index);
		    }		        
		}
	}
        
        /**
         * GEF's addChild treats -1 as append, so with 3 children an index of 5 becomes -1 and the
         * part goes last; an index of 3 stays valid as an append position.
         */
        @Override
        protected void addChild(EditPart part,int i){
        
            // an index beyond the current children appends at the end
            if((this.children==null) || i>this.children.size()){
                i=-1;
            }
            super.addChild(part, i);
        }

	@Override
	public void removeOccurred(RemoveEvent e) {
		
		if (e.child instanceof UIMLElement){
		    

		    // The delete request is built before any edit part changes but is sent only after the
		    // edit part tree is updated.
		    Request remove_req=new Request(interfaceID);
		    RequestBuilder.addDelete(remove_req,(UIMLElement)e.child);

		    EditPart part=getCorrespondingEditPart((UIMLElement)e.child);

                    // Empty defaults make the refresh loops do nothing when no graphical edit part
                    // exists for the removed element.
                    List<ConnectionEditPart> sources=Collections.emptyList();
                    List<ConnectionEditPart> targets=Collections.emptyList();
		    // some of these also remove their connections. we need to delete any cached references of them

                    if (part instanceof AbstractGraphicalEditPart){
		    
                        // The connection lists are taken before removeChild, so the connections
                        // can still be reached and refreshed after the part is gone.
                        sources=((AbstractGraphicalEditPart)part).getSourceConnections();
                        targets=((AbstractGraphicalEditPart)part).getTargetConnections();
                    }
		    
                    // When no edit part was found, the delete request is still sent to the
                    // toolkit.
                    if (part != null){
                        removeChild(part);
		    }
                    
		    // refresh the connections that were attached to the removed part
		    for (ConnectionEditPart edge:sources ) {
			edge.refresh();
		    }
		    for (ConnectionEditPart edge:targets ) {
			edge.refresh();
		    }
                    
		    handleToolkitInstruction(remove_req);
		}
	}
        
	/**
	 * For SnapToHelper requests, geometry snapping is put before grid snapping in the compound
	 * helper, which asks its helpers in order; if neither viewer setting is on, the superclass
	 * adapter is returned instead.
	 */
	public Object getAdapter(Class key) {
		if (key == SnapToHelper.class) {
			Boolean snap_to_grid = (Boolean) getViewer().getProperty( SnapToGrid.PROPERTY_GRID_ENABLED);
			Boolean snap_to_geometry = (Boolean) getViewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED);
			List <SnapToHelper>helpers = new LinkedList<SnapToHelper>();
			if (snap_to_geometry) {
				helpers.add(new SnapToGeometry(this));
			}   
			if (snap_to_grid) {
				helpers.add(new SnapToGrid(this));
			}   
			if (helpers.size() == 0) {
				return super.getAdapter(key);
			}   

			return new CompoundSnapToHelper((SnapToHelper[])helpers.toArray(new SnapToHelper[0]));
		}
		return super.getAdapter(key);
	}   
}
