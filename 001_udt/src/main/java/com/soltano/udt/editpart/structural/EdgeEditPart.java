/*
 * Connection edit part for an edge Part that is also a Container2DEditPart whose children are the
 * edge's own parts. Adding a child recomputes the endpoints: once there are at least two children,
 * the first becomes the source and the last the target, and their NodeEditPart anchors are set on
 * a ConnectionFigure routed by a spline router. Property changes on the model become property
 * requests sent to the toolkit. Renderer metadata updates the constraint stored in the parent's
 * layout and then lays out the connection. The model listener is added on activate and removed on
 * deactivate.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.PropertyChangeEvent;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Point;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.editpart.IRenderedEditPart;
import com.soltano.udt.editpolicy.CompositeEditPolicy;
import com.soltano.udt.editpolicy.ImportEditPolicy;
import com.soltano.udt.editpolicy.LineEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.SplineConnectionEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.figure.ConnectionFigure;
import com.soltano.udt.figure.SplineApproximatingConnectionRouter;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;
import com.soltano.udt.property.UIMLPropertySource;
import com.soltano.udt.toolkit.RequestBuilder;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

public class EdgeEditPart extends Container2DEditPart
    implements IDomainEditPart,IRenderedEditPart,PropertyChangeListener,
    IPropertySourceProvider,AttributeChangeListener,ConnectionEditPart,
    AddListener,RemoveListener {
    
    /**
     * Changed only through setSource and setTarget, which refreshEndPoints calls when children are
     * added; null until then.
     */
    private  EditPart sourceEditPart=null;
    private EditPart targetEditPart=null;
    
    protected Domain domain=null;
    
    
    public EdgeEditPart(Domain d,InterfaceID id,PermissionsManager permissionsManager) {
        super(d,id,permissionsManager);
    }

    @Override
    protected IFigure createFigure() {

        // The model part itself is given to the figure as its routing constraint.
        ConnectionFigure fig = new ConnectionFigure();
        fig.setConnectionRouter( new SplineApproximatingConnectionRouter());

        fig.setRoutingConstraint(getModel());
        fig.setOutline(false);
        fig.layout();
        return fig;
    }

    @Override
    protected void createEditPolicies() {
        // Every call in this method goes through the installEditPolicy override below.
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new SplineConnectionEditPolicy());
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new LineEditPolicy());
        installEditPolicy("permissions_role", new PermissionsEditPolicy());
        installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());
        // The override below installs a primary drag policy only if it is a BendpointEditPolicy;
        // NonResizableEditPolicy is not one, so this call leaves that role empty.
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new NonResizableEditPolicy());
        installEditPolicy ("quick_connect_role", new QuickConnectEditPolicy());

        installCompositePolicies();
    }

    @Override
    // only bendpoint policies may take the primary drag role
    public void installEditPolicy(Object key, EditPolicy editPolicy) {

        // The key is compared by reference against the EditPolicy.PRIMARY_DRAG_ROLE constant; any
        // primary drag policy that is not a BendpointEditPolicy is dropped without notice.
        if (key != EditPolicy.PRIMARY_DRAG_ROLE) {
            super.installEditPolicy(key, editPolicy);

        } else if (editPolicy instanceof BendpointEditPolicy) {
            super.installEditPolicy(key, editPolicy);
        }
    }

    @Override
    protected void installCompositePolicies(){
    	// A non-empty source installs the composite role and a non-empty origin installs the
    	// import role; both can be installed on the same edge.
    	UIMLElement e=(UIMLElement)getModel();
    	String source=e.getSource();
    	String orig=e.getOrigin();
    	if (!source.equals("")){
        	installEditPolicy("composite_role", new CompositeEditPolicy());
    	}
    	if (!orig.equals("")){
        	installEditPolicy("import_role", new ImportEditPolicy());
    	}
    }


    @Override
    public void activate() {
        // The model listener is added only after the superclass has activated, and deactivate
        // removes it, so model events reach this part only while it is active.
        super.activate();
        ((Part) getModel()).addListener(this,true);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        ((Part) getModel()).removeListener(this);
    }


    // Property Listener Methods

    /**
     * Change to a property of the part's model.
     * 
     * @param ev
     *            The property change event
     */
    public void propertyChangeOccurred(PropertyChangeEvent ev) {
        
        try {
            Object value=ev.newValue;
            String name=ev.name;
                
            // For a class property, the event's new value is replaced by the model property's
            // current value when that property exists; otherwise the event's value is sent.
            if (ev.isClass){
                // if it's a class property we must get the value
                Property p=((Part)getModel()).getProperty(name);
                if (p!=null){
                    value=p.getValue();
                }
                
            }
            
            Request update=new Request(interfaceID);
            // The request carries the property name, the value and this edit part, and is sent to
            // the toolkit; a ModelException from any step here is printed and no further action is
            // taken.
            RequestBuilder.addProperty(update,name,value,this);

            handleToolkitInstruction(update);

        } catch (ModelException e1) {
    	e1.printStackTrace();
        }
    }


    ///////// IPropertySourceProvider methods ////////////////////////
    @SuppressWarnings("unchecked")
    public IPropertySource getPropertySource(Object object){
        // Each call wraps the given object in a new UIMLPropertySource bound to this part's
        // viewer, which must be a GraphicalViewer.
        GraphicalViewer viewer=(GraphicalViewer)getViewer();
        return new UIMLPropertySource(object,viewer);
    }
    
    
    @SuppressWarnings("unchecked")
    @Override
    protected List getModelChildren() {
        return ((Part) getModel()).getParts();
    }

    public EditPart getSource() {
        return sourceEditPart;
    }

    public EditPart getTarget() {
        return targetEditPart;
    }


    public void setSource(EditPart newSource) {
        // Setting the same edit part again does nothing. A new anchor is set only when the new
        // source is a NodeEditPart and the figure is a ConnectionFigure, so a null or non-node
        // source changes the field but leaves the figure's old anchor.
        if (sourceEditPart == newSource) {
            return;
        }
        sourceEditPart = newSource;
        if (sourceEditPart instanceof NodeEditPart) {
            NodeEditPart nep = (NodeEditPart) sourceEditPart;
            if (getFigure() instanceof ConnectionFigure){
                ( (ConnectionFigure) getFigure()).setSourceAnchor(nep.getSourceConnectionAnchor(this));
            }
        }
    }

    public void setTarget(EditPart newTarget) {
        // Same rules as setSource, applied to the target anchor.
        if (targetEditPart == newTarget) {
            return;
        }
        targetEditPart = newTarget;
        if (targetEditPart instanceof NodeEditPart) {
            NodeEditPart nep = (NodeEditPart) targetEditPart;            
            if (getFigure() instanceof ConnectionFigure){
                ((ConnectionFigure) getFigure()).setTargetAnchor(nep.getTargetConnectionAnchor(this));
            }
        }
    }


    @Override
    public void updateFigure(Metadata.PartMetadata update){
        // A null update only lays out the connection again; setLayoutConstraint uses this path.
        if (update==null){
            ((ConnectionFigure)getFigure()).layout();
            return;
        }
        Dimension new_dim=update.getSize();
        Point new_loc=update.getLocation();

        boolean visibility=update.isVisible();

        AbstractGraphicalEditPart parent=(AbstractGraphicalEditPart)getParent();
        LayoutManager parentlayout=parent.getFigure().getLayoutManager();

        // The parent layout must store a Rectangle for this figure; the copy keeps the parent's
        // stored rectangle unchanged until setLayoutConstraint hands over the new one.
        Rectangle activeConstraint=(Rectangle)parentlayout.getConstraint(figure);
        Rectangle constraint;
        if (activeConstraint != null){
            constraint=activeConstraint.getCopy();
        }else{
            constraint=new Rectangle(0,0,0,0);
        }

        // Location and size are replaced separately, and each is skipped when null or equal to its
        // UNCHANGED marker; for example, constraint (10,20,50,30) with new location (40,5) and an
        // unchanged size becomes (40,5,50,30).
        if ((new_loc!=null) && !Metadata.PartMetadata.UNCHANGED_LOCATION.equals(new_loc)){
            int x=new_loc.getX();
            int y=new_loc.getY();

            constraint.setLocation(new org.eclipse.draw2d.geometry.Point(x,y));
        }
        if ((new_dim!=null)  && !Metadata.PartMetadata.UNCHANGED_DIMENSION.equals(new_dim)){
            int height=new_dim.getHeight();
            int width=new_dim.getWidth();

            constraint.setSize(new org.eclipse.draw2d.geometry.Dimension(width,height));
        }

        parent.setLayoutConstraint(this, figure, constraint);
        ((ConnectionFigure)getFigure()).layout();
        // Visibility is applied from every non-null update, whatever happened to location and
        // size.
        figure.setVisible(visibility);


    }

    @Override
    // a child's constraint change just relayouts the connection
    public void setLayoutConstraint(EditPart child, IFigure childFigure,
        Object constraint) {
        
        // The child, its figure and the constraint are not used; any child constraint change just
        // lays out the connection again.
        updateFigure(null);
        
    }
    
    public void refreshSource() {
        List children=getChildren();
        // Needs at least two children, so a single child never becomes both ends; with 3 children
        // the source is child 0 and the target is child 2.
        if (children.size() > 1) {
            setSource((EditPart) (children.get(0)));
        }
    }

    public void refreshTarget() {
        List children=getChildren();
        if (children.size() > 1) {
            setTarget((EditPart) (children.get(children.size() - 1)));
        }
    }

    public void refreshEndPoints() {
        // The target is refreshed before the source; each setter changes only its own end.
        refreshTarget();
        refreshSource();

    }

    @Override
    protected void addChild(EditPart child,int index){
    
        // Recomputing the endpoints after each add lets a new first or last child take over as
        // source or target.
        super.addChild(child, index);
        refreshEndPoints();
    }


}
