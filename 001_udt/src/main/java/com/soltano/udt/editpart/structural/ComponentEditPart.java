/*
 * Shows a single leaf UIML Part in the GEF editor and keeps it in step with both the model and the
 * external renderer. Renderer instructions are built as Requests: registerVisuals sends a create
 * plus all properties, and propertyChangeOccurred sends single property updates. Each goes through
 * handleToolkitInstruction, which passes it up the parent chain. Renderer metadata comes back
 * through updateFigure as a layout constraint, while reconcileModel turns editor bounds back into
 * model properties. activate and deactivate add and remove the model listener, and a double-click
 * picks inline text editing or a content editor.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.magenta.BlueLineModel;
import com.soltano.core.util.magenta.MagentaLineModel;
import com.soltano.core.util.scenario.ScenarioManager;
import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.PropertyChangeEvent;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.dom.xscenario.Tasks;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Point;
import com.soltano.udt.action.ContentEditorAction;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.editpart.anchor.CenterPointConnectionAnchor;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.ConcreteCompositeEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.editpolicy.TextCellEditorLocator;
import com.soltano.udt.editpolicy.TextDirectEditManager;
import com.soltano.udt.editpolicy.TextDirectEditPolicy;
import com.soltano.udt.editpolicy.TransferDropTargetEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.aura.AuraEditPolicy;
import com.soltano.udt.figure.BoundedImageFigure;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;
import com.soltano.udt.palette.tool.PartCreationEntry;
import com.soltano.udt.property.UIMLPropertySource;
import com.soltano.udt.toolkit.RequestBuilder;
import com.soltano.udt.tools.BatchingDragTracker;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * A Component edit part is used to represent a simple UI
 * object (such as a button or label) that has no descendents in
 * a graphical editor.
 */
public class ComponentEditPart extends SemanticEditPart implements PropertyChangeListener, AttributeChangeListener, IPropertySourceProvider, NodeEditPart {

    /** The id used for installing the SnapFeedbackPolicy**/
    public static String SNAP_FEEDBACK = "Snap Feedback";
	
	
    /** Used when editing the model name */
    private TextDirectEditManager manager;
	/**
	 * Created on demand by updateTooltip once a figure exists, then reused and only given new text
	 * after that.
	 */
	private Label tooltip = null;
	
    /**
     * The constructor is used to create the EditPart.
     *
     * @param domain	the <code>Domain</code> this EditPart is based on
     * @param id		the <code>InterfaceID</code> associated with this EditPart
     * @param manager	the permissions manager for this EditPart
     */
	public ComponentEditPart(Domain domain, InterfaceID id, PermissionsManager manager) {
		super(domain, id, manager);
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        installEditPolicy("snap_feedback", new SnapFeedbackPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		installEditPolicy("border_feedback", new BorderFeedbackEditPolicy());
		// performRequest reads the text property from this role, so removing it turns off inline
		// text editing on double-click.
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
		installEditPolicy("permissions_role", new PermissionsEditPolicy());
		
		// FOR DRAG and DROP ...
		installEditPolicy("transfer_drop_target_role", new TransferDropTargetEditPolicy());
		
		// For QUICK CONNECT
		installEditPolicy("quick_connect_role", new QuickConnectEditPolicy());
		installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());	
		installEditPolicy("concrete_composite_role", new ConcreteCompositeEditPolicy());	
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new AuraEditPolicy());
		installHoverFeedback();

		// Called after every specific role is installed, so it runs with all of them in place.
		installCompositePolicies();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getFigure()
     */
    public IFigure getFigure() {
    	
        // The figure is built lazily on first access. The tooltip is attached at that moment
        // because updateTooltip needs a non-null figure to create its label.
        if (figure == null) {
            setFigure(createFigure());
            updateTooltip();
        }
        return figure;
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#getDragTracker(org.eclipse.gef.Request)
	 */
	public DragTracker getDragTracker(Request request) {
		// A new BatchingDragTracker is returned for every request, whatever its type.
		return new BatchingDragTracker(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		return new BoundedImageFigure();
	}
	
    /* (non-Javadoc)
     * @see com.soltano.udt.editpart.SemanticEditPart#registerVisuals()
     */
    protected void registerVisuals() {
        super.registerVisuals();
        // The request is addressed to this part's interfaceID, so the renderer can tell which
        // interface it is for.
        com.soltano.renderer.communication.Request r = new com.soltano.renderer.communication.Request(interfaceID);
        
        // The create entry goes in before the property entries, and both travel in one request to
        // the parent.
        RequestBuilder.addCreate(r, this);
        RequestBuilder.addAllProperties(r, this);
        handleToolkitInstruction(r);
    }    
    
	/* (non-Javadoc)
	 * @see com.soltano.udt.editpart.SemanticEditPart#activate()
	 */
	public void activate() {
		super.activate();
		// Registering the listener here is what makes propertyChangeOccurred and
		// attributeChangeOccurred fire; deactivate removes the same listener.
		Part model = (Part)getModel();					// Register this with any Change NOTIFIERS
		model.addListener(this, true);
	}
	
	
	/* (non-Javadoc)
	 * @see com.soltano.udt.editpart.SemanticEditPart#deactivate()
	 */
	public void deactivate() {
		super.deactivate();
		((Part)getModel()).removeListener(this);
	}

    /* (non-Javadoc)
     * @see com.soltano.udt.editpart.SemanticEditPart#updateFigure(com.soltano.renderer.communication.Metadata.PartMetadata)
     */
    public void updateFigure(Metadata.PartMetadata metadata) {
        Point location = metadata.getLocation();
        Dimension size = metadata.getSize();
        boolean visible = metadata.isVisible();
        
        AbstractGraphicalEditPart parent = (AbstractGraphicalEditPart)getParent();

        // The current constraint is read from the parent's layout manager and copied. Edits to the
        // copy then do not change the stored object before setLayoutConstraint runs. When no
        // constraint exists yet, the part starts from an empty rectangle at the origin.
        Rectangle rect = (Rectangle)
        	(parent.getFigure().getLayoutManager().getConstraint(figure));
		if (rect != null) rect = rect.getCopy();
		else rect = new Rectangle(0, 0, 0, 0);

        // UNCHANGED_LOCATION and UNCHANGED_DIMENSION mean "keep the current value". For example, a
        // constraint of (10,20,50,30) with metadata location (5,5) and an unchanged size becomes
        // (5,5,50,30).
        if (location != null && !(Metadata.PartMetadata.UNCHANGED_LOCATION.equals(location))) {
            int x = location.getX();
            int y = location.getY();
            rect.setLocation(new org.eclipse.draw2d.geometry.Point(x, y));
        }

        if (size != null && !(Metadata.PartMetadata.UNCHANGED_DIMENSION.equals(size))) {
            int w = size.getWidth();
            int h = size.getHeight();
            rect.setSize(new org.eclipse.draw2d.geometry.Dimension(w, h));
        }

        // The result is written through the parent so that its layout manager repositions the
        // figure.
        parent.setLayoutConstraint(this, figure, rect);

        // Visibility has no "unchanged" marker, so it is applied from the metadata every time.
        this.figure.setVisible(visible);
    }
    
    /**
     * This method will update the UIMLDocument to reflect the
     * change in the size and location of the object in the GEF
     * editor.
     *
     * @param r	The updated location and dimension of the object
     */
	protected void reconcileModel(Rectangle r) {
		try {
			
			Part model = (Part)getModel();
			
			// The palette root's converter for this part maps the editor rectangle to toolkit
			// property names and values. A null map changes nothing.
			Map properties = domain.getPaletteRoot(null).getConstraintConverter(model).convertToPlatform(r);
			if (properties != null) {
				Set keys = properties.keySet();
				for (Object key : keys) {
					String property = (String)key;
					Object newValue = properties.get(key);
					// Properties are set one at a time. A ModelException ends the loop, and any
					// properties already set stay applied.
					model.setProperty(property, newValue);
				}				
			}
		}
		catch (ModelException e) {
			e.printStackTrace();
		}
	}

    /* (non-Javadoc)
     * @see com.soltano.udt.editpart.SemanticEditPart#handleToolkitInstruction(com.soltano.renderer.communication.Request)
     */
    public void handleToolkitInstruction(com.soltano.renderer.communication.Request request) {
        // forward the request to the container part.
        EditPart part = this.getParent();
        
        // If the parent is not a SemanticEditPart, the request is dropped with no error. Each
        // ComponentEditPart forwards to its parent in the same way.
        if (part instanceof SemanticEditPart) {
        	SemanticEditPart sPart = (SemanticEditPart)part;
            sPart.handleToolkitInstruction(request);
        }
    }

    /* (non-Javadoc)
     * @see com.soltano.dom.uiml.event.PropertyChangeListener#propertyChangeOccurred(com.soltano.dom.uiml.event.PropertyChangeEvent)
     */
    public void propertyChangeOccurred(PropertyChangeEvent e) {
        try{
            Object newValue = e.newValue;
            String name = e.name;
            // For class-level changes the value is re-read from the model's Property, replacing
            // the event's newValue, but only when that property exists.
            if (e.isClass) {
                UIMLElement bean = ((Part)getModel()).getProperty(name);
                if (bean != null) {
                    newValue = ((Property)bean).getValue();
                }
            } 
            com.soltano.renderer.communication.Request request = new com.soltano.renderer.communication.Request(interfaceID);
            RequestBuilder.addProperty(request, name, newValue, this);
            handleToolkitInstruction(request);
        }
        catch(ModelException exception){
            exception.printStackTrace();
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertySourceProvider#getPropertySource(java.lang.Object)
     */
    public IPropertySource getPropertySource(Object object) {
		GraphicalViewer viewer = (GraphicalViewer)getViewer();
		return new UIMLPropertySource(object, viewer);
    }
    
    // REQUEST HANDLING.
    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest (Request req) {
        super.performRequest(req);

        // super.performRequest runs for every request, but only REQ_OPEN (a double-click) goes any
        // further.
        if (req.getType() != RequestConstants.REQ_OPEN)
            return;
        else{
	        boolean controlPressed = false;
	        
	        if (req instanceof SelectionRequest) {
	        	// The control key state is only available from a SelectionRequest; for any other
	        	// request it stays false.
	        	controlPressed = ((SelectionRequest)req).isControlKeyPressed();
	        }
	        	
	        Part part = (Part)this.getModel();
	        String partClass = part.getPartClass();
			// The palette entry for this part's class supplies both the content editor classes and
			// the rule for which editor comes first.
			PartCreationEntry entry = ((UDTPaletteRoot)getViewer().getEditDomain().getPaletteViewer().getPaletteRoot()).getEntryByPartClass(partClass);
			String editorPrecedence = entry.getEditorPrecedence();
			Set editors = entry.getEditors();
       
			// Default behaviour - open up an editor appropriate to the component.
            ContentEditorAction action = null;
	        if (editors.size()!=0){
		        // Only the first editor in the set's array order is used; with several editors,
		        // which one that is depends on the set's iteration order.
		        Class contentEditor = (Class)editors.toArray()[0];
		        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		        IEditorPart editor = page.getActiveEditor();     
		        action = new ContentEditorAction(editor,contentEditor);
		        action.setSelectionProvider(this.getRoot().getViewer());
		        // update refreshes the action's enablement, which is checked later before it runs.
		        action.update();
	        }
	
	        // Make sure the manager is there.
	        if (manager==null){
                // The direct-edit manager is created once, on the first open, and reused after
                // that.
                TextCellEditorLocator editorLocator = new TextCellEditorLocator(this.getFigure());
                manager = new TextDirectEditManager(this, TextCellEditor.class, editorLocator);
	            }
	        
	        // Check to see if there is a "text" property associated with this part.
	        String textProperty = null;
	        TextDirectEditPolicy editPolicy = (TextDirectEditPolicy)getEditPolicy(EditPolicy.DIRECT_EDIT_ROLE);
	
	        if (editPolicy!=null)
	            textProperty = editPolicy.getTextProperty();
	        
	        // Text editing is used when there is a text property and either no content editor,
	        // or the ctrl key matches the entry's "secondary" editor precedence; otherwise the
	        // content editor is run.
	        if (textProperty!=null && ((action == null) || (editorPrecedence.equalsIgnoreCase("secondary")==controlPressed))){
	            // The text editor opens when the part has a text property and either there is no
	            // content editor, or the precedence check matches the control key. With precedence
	            // "secondary", a plain double-click opens the content editor and ctrl-double-click
	            // opens the text editor. With any other precedence the two are swapped.
	            manager.show();
	        }
	        else {
	            // If the action is null or disabled, opening the part does nothing.
	            if (action!=null && action.isEnabled()){
	                action.run();
	            	return;
	            }
	         }	        
        }
    }
    
    
    /**
     * Adds/Updates the tooltip displayed to the user
     * for this edit part.
     */
    protected void updateTooltip() {
    	if (tooltip == null && figure != null) {
    		tooltip = new Label();
    		figure.setToolTip(tooltip);
    	}
    	Part part = (Part)getModel();
    	String partClass = part.getPartClass();
		// The label falls back to the raw part class when the palette has no entry for it. For
		// example, entry label "Button" and alias "ok1" give the tooltip Button - "ok1".
		String label = partClass;
    	String alias = part.getAlias();
		PartCreationEntry entry = ((UDTPaletteRoot)domain.getPaletteRoot(null)).getEntryByPartClass(partClass);
		if (entry != null) {
			label = entry.getLabel();
		}
		String text = label + " - \"" + alias + "\"";
		tooltip.setText(text);    	
    }


	/* (non-Javadoc)
	 * @see com.soltano.dom.event.AttributeChangeListener#attributeChangeOccurred(com.soltano.dom.event.AttributeChangeEvent)
	 */
	public void attributeChangeOccurred(AttributeChangeEvent event) {
		String name = event.attribute;
		// Only the alias and class attributes appear in the tooltip, so other attribute changes
		// are ignored.
		if (name.equals("alias")) updateTooltip();
		else if (name.equals("class")) updateTooltip();
	}

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPart#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request) {
        EditPart returnValue = null;
        Object type = request.getType();
        
        UIMLElement elem = (UIMLElement)getModel();
        String source = elem.getSource();
        String origin = elem.getOrigin();
        
        // Parts with an empty source and origin are handled normally. Otherwise add, create,
        // resize and move requests are taken by the parent, so such a part cannot be moved,
        // resized or given children by itself.
        if (source.equals("") && origin.equals("")) {
        	returnValue = super.getTargetEditPart(request);
        } else {
        	// structural requests on a part with a source or origin go to the parent
        	if(type.equals("add children") || type.equals("create child") || type.equals("resize") || type.equals("move")){
	            returnValue = getParent().getTargetEditPart(request);	
	        } else {
	        	returnValue = super.getTargetEditPart(request);	
	        }
        }
        
        return returnValue;
    }
            
    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connectionEditPart) {
    	// Every anchor method returns a new anchor at the centre of the figure, so connections
    	// always meet at the figure's centre.
    	return new CenterPointConnectionAnchor (getFigure());
    }
    
    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
    	return new CenterPointConnectionAnchor (getFigure());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
     */
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connectionEditPart ) {
    	return new CenterPointConnectionAnchor (getFigure());
    }
    
    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
    	return new CenterPointConnectionAnchor (getFigure());
    }

    /**
	 * Overridden to expose the model linkages.
	 *
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getModelSourceConnections()
     */
    protected List getModelSourceConnections() {
    	Part part = (Part)getModel();
        List returnValue = new LinkedList();
        // Both line models are shared singletons. They are set to this part's document, models and
        // tasks just before each query, because that state carries over from whichever part
        // queried last.
        MagentaLineModel mModel = MagentaLineModel.getInstance();
        BlueLineModel bModel = BlueLineModel.getInstance();
        try{
            List models = part.getDocument().getUIML().getModels();
            Tasks tasks = null;
            try{
    	        // A null anywhere along the active-scenario chain raises NullPointerException.
    	        // That is caught, so tasks stays null and the blue model is given null.
    	        tasks = ScenarioManager.getInstance().getActiveDocument().getDocument().getXScenario().getActiveScenario().getTasks();
	        }
	        catch(NullPointerException e){
	        	// no active scenario...
	        }
	        
            mModel.setModels(models);
            bModel.setDocument(part.getDocument());
            bModel.setTasks(tasks);
            // Blue-line connections are listed before magenta ones. A ModelException from the
            // document is logged and an empty or partial list is returned.
            returnValue.addAll(bModel.getSourceConnections(part));
            returnValue.addAll(mModel.getSourceConnections(part));
        }catch(ModelException e){
            SoltanoLogger.error("com.soltano.udt", "Error in DOM", e);
        }
        return returnValue;
    }
    
    /**
	 * Returns the associated magenta and blue lines, expressed as editparts
	 * 
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getModelTargetConnections()
     */
    protected List getModelTargetConnections() {
    	Part part = (Part)getModel();
        List returnValue = new LinkedList();
        MagentaLineModel mModel = MagentaLineModel.getInstance();
        BlueLineModel bModel = BlueLineModel.getInstance();
        try{
            List models = part.getDocument().getUIML().getModels();
            Tasks tasks = null;
            try{
    	        tasks = ScenarioManager.getInstance().getActiveDocument().getDocument().getXScenario().getActiveScenario().getTasks();
	        }
	        catch(NullPointerException e){
	        	// no active scenario...
	        }
            mModel.setModels(models);
            bModel.setDocument(part.getDocument());
            bModel.setTasks(tasks);
            // Same setup as the source-connection query, but it collects connections that end at
            // this part, again blue before magenta.
            returnValue.addAll(bModel.getTargetConnections(part));
            returnValue.addAll(mModel.getTargetConnections(part));
        }catch(ModelException e){
            SoltanoLogger.error("com.soltano.udt", "Error in DOM", e);
        }
        return returnValue;
    }
}
