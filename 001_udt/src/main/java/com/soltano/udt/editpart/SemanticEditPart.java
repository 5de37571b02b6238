package com.soltano.udt.editpart;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.editpolicy.CompositeEditPolicy;
import com.soltano.udt.editpolicy.ImportEditPolicy;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.FeedbackEditPolicy;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Base graphical EditPart of a UIML element, bound to a Domain, an InterfaceID and a PermissionsManager
 */
public abstract class SemanticEditPart
	extends AbstractGraphicalEditPart
	implements IDomainEditPart, IRenderedEditPart
{	
	/** The Domain where this SemanticPart lies */
	protected Domain domain = null;
	
	/** The unique ID of the Part it represents */
	protected InterfaceID interfaceID = null;
	
	/** The unique Screen ID the Parts resides */
	protected String screenID = null;
	
	/** The permission state of this SemanticEditPart */
	protected PermissionsManager permissions = null;
	
	/**
	 * Role keys for installEditPolicy; installing under a key already in use replaces the earlier
	 * policy.
	 */
	public final static String EXCLUSIVE_ROLE = "exclusive_role";
	
	public final static String SNAP_FEEDBACK_ROLE = "snap_feedback";
	
	public final static String BORDER_FEEDBACK_ROLE = "border_feedback";
	
	public final static String HOVER_FEEDBACK_ROLE = "hover_feedback";
	
	/** The key for the Permissions role */
	public final static String PERMISSIONS_ROLE = "permissions_role";
	
	/** The key for the TaskModel role */
	public final static String TASKMODEL_ROLE = "taskmodel_role";
	
	/** The key for the Composite role */
	public final static String COMPOSITE_ROLE = "composite_role";
	
	/** The key for the ConcreteComposite role */
	public final static String CONCRETECOMPOSITE_ROLE = "concrete_composite_role";
	
	/** The key for the Import role */
	public final static String IMPORT_ROLE = "import_role";
	
	public final static String TRANSFER_DROP_TARGET_ROLE = "transfer_drop_target_role";
	
	public final static String QUICK_CONNECT_ROLE = "quick_connect_role";
	
    public final static String GRID_METADATA = "udt:gridMetadata";

	
	/**
	 * Creates an instance of SemanticEditPart
	 */
	public SemanticEditPart(Domain domain, InterfaceID interfaceID, PermissionsManager permissions)
	{
		// screenID stays null until setScreenID() is called.
		super();
		this.domain = domain;
		this.interfaceID = interfaceID;
		this.permissions = permissions;
	}
	
	/**
	 * Programmically compose a Figure for this SemanticEditPart
	 * 
	 * @return the Figure
	 */
	protected IFigure createFigure()
	{
		// Default figure: a 200 by 50 label showing the concrete class's simple name.
		final Label label = new Label(getClass().getSimpleName());
		label.setSize(200, 50);
		return label;
	}
	
	/**
	 * Create and install EditPolicies
	 */
	protected void createEditPolicies()
	{
		//not bound to a role so no policies by default
	}	
	
	/**
	 * Obtain the Domain object where this SemanticEditPart resides
	 * 
	 * @return the corresponding Domain
	 */
	public Domain getDomain()
	{
		return domain;
	}
	
	/**
	 * Obtain the unique ID of the Part it represents
	 * @return the InterfaceID
	 */
	public InterfaceID getInterfaceID()
	{
		return interfaceID;
	}

	/**
	 * Obtain the unique ID of the Screen this Part resides
	 * @return the ScreednID
	 */
	public String getScreenID()
	{
		return screenID;
	}
	
	/**
	 * Set the unique ID of the Screen this Part resides
	 * 
	 * @param screenID the ScreedID this SemanticEditPart represents
	 */
	public void setScreenID(String screenID)
	{
		this.screenID = screenID;
	}

	/**
	 * Handle an incoming Request to the EditPart
	 * 
	 * @param instruction the incomming Request
	 */
	public abstract void handleToolkitInstruction(Request instruction);

	/**
	 * Update the Figure of this EditPart with incoming Metadata
	 * 
	 * @param metadata the new incoming Metadata
	 */
	public abstract void updateFigure(Metadata.PartMetadata metadata);

	/**
	 * Obtain the corresponding GEF EditPart of an element of this document
	 * 
	 * @param elementID the identifier of the element in the document
	 * 
	 * @return the EditPart of the specified element
	 */
	protected EditPart getCorrespondingEditPart(String elementID)
	{
		UIMLElement model = (UIMLElement) getModel();	
		UIMLDocument doc = model.getDocument();
		
		// The element is looked up by ID in the model's own document.
		Object node = doc.getElement(elementID);
		model = (UIMLElement) node;
		
		return getCorrespondingEditPart(model);
	}
	
	protected EditPart getCorrespondingEditPart(UIMLElement model)
	{
		// The registry is keyed by model object; null when the viewer has no EditPart for it.
		return (EditPart) getViewer().getEditPartRegistry().get(model);
	}
	
	protected ChildExclusiveEditPolicy installExclusions()
	{		
		ChildExclusiveEditPolicy cpep = new ChildExclusiveEditPolicy();
		
		Part part = (Part) getModel();
		String partclass = part.getPartClass();
		// The model must be a Part whose class has a palette entry.
		PartCreationEntry partCreationEntry = domain.getPaletteRoot(null).getEntryByPartClass(partclass);
		HashMap<String, Integer> classExclusions = partCreationEntry.getClassExclusions();
		HashMap<String, Integer> typeExclusions = partCreationEntry.getTypeExclusions();
		HashMap<String, Integer> classInclusions = partCreationEntry.getClassInclusions();
		HashMap<String, Integer> typeInclusions = partCreationEntry.getTypeInclusions();
		
		Set<String> keySet;
		
		// Each exclusion and inclusion map is copied entry by entry into the policy before it is
		// installed.
		keySet = classExclusions.keySet();
		for (String key : keySet)
		{
			cpep.defineClassExclusion(key, classExclusions.get(key));
		}
			
		keySet = typeExclusions.keySet();
		for (String key : keySet)
		{
			cpep.defineTypeExclusion(key, typeExclusions.get(key));
		}
		
		keySet = classInclusions.keySet();
		for (String key : keySet)
		{
			cpep.defineClassInclusion(key, classInclusions.get(key));
		}
		
		keySet = typeInclusions.keySet();
		for (String key : keySet)
		{
			cpep.defineTypeInclusion(key, typeInclusions.get(key));
		}
		
		// Replaces any earlier exclusion policy; the policy is returned so callers can add rules.
		installEditPolicy(EXCLUSIVE_ROLE, cpep);
		
		return cpep;
	}
	
	protected void installCustomPolicies()
	{
		Part part = (Part) getModel();
		String partclass = part.getPartClass();
		PartCreationEntry partCreationEntry = domain.getPaletteRoot(null).getEntryByPartClass(partclass);
		
		// Unchecked cast: every entry must be an EditPolicy class with an accessible no-argument
		// constructor.
		List<Class<? extends EditPolicy>> policiesList = (List<Class<? extends EditPolicy>>) (List) partCreationEntry.getEditPolicies();
		
		for (Class<? extends EditPolicy> policyClass : policiesList)
		{
			EditPolicy policy = null;
			try 
			{
				// A class that cannot be instantiated is skipped with a stack trace; the others
				// still install.
				policy = policyClass.newInstance();
				String canonicalName = policyClass.getCanonicalName();
				// The role key is the class's canonical name, so a repeated class replaces its
				// earlier instance.
				installEditPolicy(canonicalName, policy);
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}			
		}	
	}
	
	protected void installHoverFeedback()
	{
		Object model = getModel();		
		if (model instanceof Part)
		{
			String partclass = ((Part) model).getPartClass();
			UDTPaletteRoot palette = getDomain().getPaletteRoot(null);
			PartCreationEntry pce = palette.getEntryByPartClass(partclass);
			
			// Hover feedback is installed only when the Part's class has a direct editor and its
			// palette entry names both a translator and a policy class.
			Class directEditorClass = palette.getDirectEditor(partclass);			
			if (directEditorClass != null)
			{
				Class translatorClass;
				translatorClass = pce.getDirectEditorTranslator(directEditorClass);			
				Class<? extends FeedbackEditPolicy> policyClass = pce.getDirectEditorPolicy(directEditorClass);
				if (directEditorClass != null && translatorClass != null && policyClass != null)
				{
					Constructor<? extends FeedbackEditPolicy> constructor;
					// The policy class needs a public constructor taking the editor class and then
					// the translator class.
					Class<?>[] parameterTypes = { Class.class, Class.class };
					
					Object[] parameters = { directEditorClass, translatorClass };
					
					FeedbackEditPolicy editPolicy;
					try 
					{
						constructor = policyClass.getConstructor(parameterTypes);				
						editPolicy = constructor.newInstance(parameters);	
						
						installEditPolicy(HOVER_FEEDBACK_ROLE, editPolicy);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}					
				}
			}
		}	
	}
	
	protected void installCompositePolicies()
	{
		UIMLElement model = (UIMLElement) getModel();
		String source = model.getSource();
		String origin = model.getOrigin();
		// Source and origin must not be null; an empty string means none. Both policies can apply
		// at once.
		if (!source.equals(""))
		{
			installEditPolicy(COMPOSITE_ROLE, new CompositeEditPolicy());			
		}
		
		if (!origin.equals(""))
		{
			installEditPolicy(IMPORT_ROLE, new ImportEditPolicy());
		}
	}

	public void removeNotify()
	{
		super.removeNotify();
		// After the base removal, the figure's image is disposed, since SWT images hold native
		// resources that garbage collection does not free.
		IFigure figure = getFigure();
		if (figure instanceof ImageFigure)
		{
			Image image = ((ImageFigure) figure).getImage();
			if (image != null)
			  image.dispose();
		}
	}
	
	/**
	 * Obtain the PermissionsManager monitoring this EditPart
	 * 
	 * @return The PermissionsManager
	 */
	public PermissionsManager getPermissionsManager()
	{
		return permissions;
	}
}
