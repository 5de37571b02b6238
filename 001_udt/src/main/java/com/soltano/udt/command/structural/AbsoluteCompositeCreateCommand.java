package com.soltano.udt.command.structural;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IElement;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Participant;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.dom.uiml.impl.UIMLElementImpl;
import com.soltano.rapid.RAdd;
import com.soltano.rapid.RConcreteInput;
import com.soltano.rapid.RConcreteOutput;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RUIMLConnectionInformation;
import com.soltano.rapid.util.RapidResourceFactoryImpl;
import com.soltano.rapid.util.RapidResourceImpl;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CloneablePart;
import com.soltano.udt.ui.wizard.composite.InsertCompositeWizard;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * AbsoluteCompositeCreateCommand.
 * Command used to place a composite consisting of compatible documents and/or
 * their compositions into a location.
 * @see com.soltano.udt.palette.tool.CloneablePart<br>
 */
public class AbsoluteCompositeCreateCommand extends UDTCommand {
	
	/** The parent at the point where the child will be placed. */
	private UIMLElement parent = null;
	
	/** The part to clone. */
	private CloneablePart cloneable = null;
	
	/** The clone. */
	private Part child = null;
	
	/**
	 * Constructs a AbsoluteCompositeCreateCommand with the specified parent-child relationship.
	 * @param parent The parent.
	 * @param cloneable A CloneablePart that exposes a part and can clone a portion of a composition.
	 * @param properties The properties to set on the child Part after it has been added to the parent.
	 */
	public AbsoluteCompositeCreateCommand(UIMLElement parent, CloneablePart cloneable, Map<String, Object> properties) {
		// properties must be non-null; both creation paths and undo iterate it.
		super();
		this.parent = parent;
		this.cloneable = cloneable;
		this.properties = properties;
	}
	
	public String getErrorReason() {
		return null;
	}
	
	/**
	 * Opens a modal wizard on the active shell, so it must run on the UI thread.
	 */
	public void execute() {
		
		// get the currently active shell
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		
		// start the wizard that asks if the user wants to create an inline
		// whole part or a reference to this and other compositions
		InsertCompositeWizard composite = new InsertCompositeWizard(null, null);
		// open() blocks until the wizard closes; any return code other than OK creates nothing and
		// child stays null.
		WizardDialog wz = new WizardDialog(shell, composite);
		wz.open();
		int wiz = wz.getReturnCode();
		
		// if we were not cancelled
		if (wiz==Window.OK) {
			
			// check for the state
			if (composite.isReference())
				createReference();
			else
				createInline();
			
		}
		
	}
	
	/**
	 * Creates a single reference to this composition.
	 */
	private void createReference() {
		
		// createReference and createInline take the same steps in the same order; createInline
		// differs only by calling child.localize() last.
		UIMLDocument doc = parent.getDocument();
		Part part = cloneable.getOriginal();
		String partClass = part.getPartClass();
		
		try {
			
			// get the name and resolver for the original composition
			String name = ((UIMLElementImpl)part).getOrigin();
			IResolver resolver = RepositoryManager.getInstance().getRepositoryInterface().getResolver();
			
			// bulk changes
			doc.beginBatch();
			
			// create a new part
			child = UIMLElementFactory.createPart(parent);
			// The new part takes the original's class, uses the original's origin as its source
			// with how "union", and is then expanded with the repository resolver.
			child.setPartClass(partClass);
			child.setSource(name);
			child.setHow("union");
			// expand the source
			child.expandSource(false, true, true, resolver);
			
			// remember the clone
			cloneable.setClone(child);
			
			// iterate the handlers
			List<Handler> handlers = getHandlers();
			// setClone has already run: getHandlers and updateHandler both read
			// cloneable.getClone(), so moving it below this loop breaks them.
			for (Handler hand:handlers) {
				// get the rproc
				updateHandler( hand );
			}
			
			// write all the properties, not only that because the child has to
			// have the appropriate dimensions and this also gaurantees that
			// the object will be written to disk for placement of the correct
			// element of undo/redo
			for (String key:properties.keySet()) {
				setProperty(key, properties.get(key), child);
			}
		
		} catch (Exception ex) {
			// Any exception, including an IOException from script handling, is only printed; the
			// finally block still commits whatever changed before the failure.
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}
	
	/**
	 * Creates an inline, localized copy of this composition.
	 */
	private void createInline() {
		
		UIMLDocument doc = parent.getDocument();
		Part part = cloneable.getOriginal();
		String partClass = part.getPartClass();
		
		try {
			
			// get the name and resolver for the original composition
			String name = ((UIMLElementImpl)part).getOrigin();
			IResolver resolver = RepositoryManager.getInstance().getRepositoryInterface().getResolver();
			
			// bulk changes
			doc.beginBatch();
			
			// create a new part
			child = UIMLElementFactory.createPart(parent);
			child.setPartClass(partClass);
			child.setSource(name);
			child.setHow("union");
			// expand the source
			child.expandSource(false, true, true, resolver);
			
			// remember the clone
			cloneable.setClone(child);
			
			// iterate the handlers
			List<Handler> handlers = getHandlers();
			for (Handler hand:handlers) {
				// get the rproc
				updateHandler( hand );
			}
			
			// write all the properties, not only that because the child has to
			// have the appropriate dimensions and this also gaurantees that
			// the object will be written to disk for placement of the correct
			// element of undo/redo
			for (String key:properties.keySet()) {
				// Handlers and properties are finished before localize(), which runs last on the
				// complete subtree.
				setProperty(key, properties.get(key), child);
			}
			
			// localize the subtree
			child.localize();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}
	
	/**
	 * Updates the specified Handler, renaming it and updating the internals of the RProcess.
	 * @param sproc The sproc.
	 * @throws IOException If an I/O error occurs reading or writing the files.
	 * @throws ModelException If an error occurs reading or writing on the document model of the part.
	 */
	private void updateHandler(Handler sproc) throws IOException, ModelException {
		
		// get the .rproc or .sproc file for this Handler
		UIMLDocument doc = cloneable.getOriginal().getDocument();
		// Scripts sit beside the original document: for handler "h", dir/h.rproc is tried first,
		// then dir/h.sproc. With neither present the handler keeps its name and nothing is copied.
		File dir = new File(doc.getPath()).getParentFile();
		File sprocf = new File(dir, sproc.getName()+"."+"rproc");
		String extension = "rproc";
		if (!sprocf.exists()) {
			sprocf = new File(dir, sproc.getName()+"."+"sproc");
			extension = "sproc";
		}
		if (!sprocf.exists()) {
			return;
		}
		
		// get the eCore helper
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		ECoreHelper eCore = helper.getECoreHelper();
		IProject project = helper.getCurrentProject();
		ResourceSet set = eCore.getResourceSet();
		
		// get the existing resource
		URI uri = URI.createFileURI( sprocf.getPath() );

		// register a resource factory with the resource set
		Map<String, Object> ex2f = set.getResourceFactoryRegistry().getExtensionToFactoryMap();
		// Lets getResource load the file as a RapidResourceImpl, which the cast below relies on;
		// the registration stays in the shared resource set.
		ex2f.put(extension, new RapidResourceFactoryImpl());
		
		// get the new name
		String newName = UUID.randomUUID().toString();
		
		// get the resource
		RapidResourceImpl resOld = (RapidResourceImpl)set.getResource(uri, true);
		
		// get the old process
		RProcess oldProcess = ((RProcess)resOld.getContents().get(0));
		oldProcess.getActivityName();
		
		// create a new file
		RapidResourceImpl resNew = (RapidResourceImpl)eCore.createScript(project, newName, extension, true);
		
		// set the Handler icon name (which is the internal name of the script)
		sproc.setName(newName);
		
		// copy the script contents
		RProcess process = (RProcess)EcoreUtil.copy(oldProcess);
		// One UUID names the new script file, the handler and the copied process handle, keeping
		// them linked; EcoreUtil.copy leaves the original script unchanged.
		process.getMetaData().setHandle( newName );
		
		// add the new script to the resource
		resNew.getContents().add( process );
		
		// now, fix all the RProcess as we iterate them
		UIMLDocument clonedDoc = cloneable.getClone().getDocument();
		Resolution res = clonedDoc.getUIML().getResolution();
		// Walks every descendant of the copied process, not the process itself, so nested inputs,
		// outputs, connections, invokes and adds are all rewritten.
		TreeIterator<EObject> iterator = process.eAllContents();
		while (iterator.hasNext()) {
			
			EObject object = iterator.next();
			
			// if this is rconcreteInput or concreteInput
			if (object instanceof RConcreteInput) {
				
				// Every concrete input and output gets a fresh UUID, so the copy shares no input
				// or output names with the original script.
				RConcreteInput cin = (RConcreteInput)object;
				
				// set this to a random UID
				String newUID = UUID.randomUUID().toString();
				cin.setInputName( newUID );
				
			} else if (object instanceof RConcreteOutput) {
				
				RConcreteOutput cout = (RConcreteOutput)object;
				
				// set this to a random UID
				String newUID = UUID.randomUUID().toString();
				cout.setOutputName( newUID );
				
			} else if (object instanceof RUIMLConnectionInformation) {
				
				// get the screen ID
				RUIMLConnectionInformation uiConnect = (RUIMLConnectionInformation)object;
				
				// find the root PResentable
				Part root = child;
				// Climbs from the new child to its topmost Part ancestor; that root's id becomes
				// the screen id.
				while (root.getParent()!=null && root.getParent() instanceof Part) {
					root = (Part)root.getParent();
				}
				String rootID = root.getId();
				
				// set it
				uiConnect.setScreenID( rootID );
				
			} else if (object instanceof RInvoke) {
				
				// get the invoke
				RInvoke invoke = (RInvoke)object;
				
				// get the operation and invoke type
				String type = invoke.getActivityType();
				
				// only property get/set invokes reference other elements
				if (type.equals("get_property_invoke") || type.equals("set_property_invoke")) {
					
					// get the operation
					String operation = invoke.getOperation();
					
					// the operation will define another element ID and its
					// property... so we need to find the scope & participant for
					// the origin element ID and if it is found, then set it on
					// our clone instance or any of its children
					
					// extract the element ID and method/property's value
					int dot = operation.indexOf(".");
					// Split at the first dot: "button1.text" gives element "button1" and member
					// "text"; "a.b.c" gives "a" and "b.c".
					String elementID = operation.substring( 0, dot );
					String methodProp = operation.substring( dot+1 );
					
					// iterate the participants, find the best match for the scope ID
					List<Participant> particips = res.getDescendants(Participant.class);
				
					// find the respective handler reference that represents the focused object
					if (cloneable.getOriginal().getId().equals(elementID)) {
						
						// since we haven't the participant yet (the call to updateHandler
						// is within the creation space), just set it directly
						String cloneID = cloneable.getClone().getId();
						// An operation on the original part itself is pointed at the clone, e.g.
						// "button1.text" becomes "<clone id>.text".
						invoke.setOperation(cloneID+"."+methodProp);
						
					} else {
						// iterate the participants, find the best match for the scope ID
						if (particips!=null) {
							// A participant qualifies when its original id equals the element id
							// and its Scope parent's id equals the clone's source. Its local id is
							// taken when its Part is the clone or lies below it; a later match
							// overwrites an earlier one.
							for (Participant part:particips) {
								
								// find the scope ID
								Object parent = part.getParent();
								// A Participant's parent must be a Scope for this cast.
								String scopeID = ((Scope)parent).getId();
								
								// if the original ID and source match
								if (part.getOriginalID().equals(elementID) && scopeID.equals(cloneable.getClone().getSource())) {
								
									// resolve the participant to its Part
									Part participant = (Part)clonedDoc.getElement(part.getLocalID());
									
									// if the element equals the original OR its parent equals the original
									// then we have to set the ID to the participants... because these should
									// be the exact same scopes
									if (participant!=null && participant.equals(cloneable.getClone())) {
										// found exact match (or direct child)
										elementID = part.getLocalID();
									}
									
									// traverse upward in the parents... if we find one that matches the 
									// clone, then set the new ID
									while (participant!=null && participant.getParent() instanceof Part) {
										participant = (Part)participant.getParent();
										if (participant.equals(cloneable.getClone())) {
											// found our match
											elementID = part.getLocalID();
										}
									}
									
								}
								
							}
							
							// Also written when nothing matched, which rebuilds the same
							// operation; with no participant list the operation is left as it was.
							invoke.setOperation(elementID+"."+methodProp);
							
						}
						
					}

				}
				
			} else if (object instanceof RAdd) {
				
				// get the operation and invoke type
				RAdd op = (RAdd)object;
				
				// get the from path
				String fromPath = op.getFromPath();
				String toPath = op.getToPath();
				
				// the from/to paths will define another element ID and its
				// property... so we need to find the scope & participant for
				// the origin element ID and if it is found, then set it on
				// our clone instance or any of its children
				
				// extract the element ID and method/property's value
				int dot = fromPath.lastIndexOf(".");
				// Paths split at the last dot, and the element id is the segment before it:
				// "main.button1.text" gives member "text" and element "button1". A path without a
				// dot is left untouched.
				if (dot!=-1) {
					String elementID = fromPath.substring( 0, dot );
					String methodProp = fromPath.substring( dot+1 );
					// if there is an element of this ID...
					int dot2 = elementID.lastIndexOf(".");
					String actualElementID = elementID;
					if (dot2!=-1)
						actualElementID = elementID.substring( dot2+1 );
					
					// if there is an element of this ID in the original document
					IElement element = cloneable.getOriginal().getDocument().getElement( actualElementID );
					// Only rewritten when that id names an element of the original document.
					if (element!=null) {
						// iterate the participants, find the best match for the scope ID
						List<Participant> particips = res.getDescendants(Participant.class);
					
						// find the respective handler reference that represents the focused object
						if (cloneable.getOriginal().getId().equals(actualElementID)) {
							
							// since we haven't the participant yet (the call to updateHandler
							// is within the creation space), just set it directly
							IElement clone = cloneable.getClone();
							String cloneID = clone.getId();
							while (clone.getParent() instanceof Part) {
								clone = clone.getParent();
							}
							// set it
							String fullID = clone.getId()+"."+cloneID;
							// Aimed at the original part, the path becomes root.cloneId.member,
							// root being the clone's topmost Part ancestor: clone "c7" under
							// "main" gives "main.c7.text".
							op.setFromPath(fullID+"."+methodProp);
							
						} else if (particips!=null) {
							for (Participant part:particips) {
								
								// find the scope ID
								Object parent = part.getParent();
								String scopeID = ((Scope)parent).getId();
								
								// if the original ID and source match
								if (part.getOriginalID().equals(actualElementID) && scopeID.equals(cloneable.getClone().getSource())) {
									
									// resolve the participant to its Part
									Part participant = (Part)clonedDoc.getElement(part.getLocalID());
								
									// if the element equals the original OR its parent equals the original
									// then we have to set the ID to the participants... because these should
									// be the exact same scopes
									if (participant!=null && participant.equals(cloneable.getClone())) {
										// found exact match (or direct child)
										actualElementID = part.getLocalID();
									}
									
									// traverse upward in the parents... if we find one that matches the 
									// clone, then set the new ID
									while (participant!=null && participant.getParent() instanceof Part) {
										participant = (Part)participant.getParent();
										if (participant.equals(cloneable.getClone())) {
											// found our match
											actualElementID = part.getLocalID();
										}
									}
								
								}
								
							}
							
							// prefix the element ID with the ID of its root part
							element = clonedDoc.getElement( actualElementID );
							// Any other element is looked up in the cloned document under the
							// possibly replaced id and prefixed with its own topmost Part
							// ancestor, e.g. "main.b2.text".
							String localID = actualElementID;
							while (element!=null && element.getParent() instanceof Part) {
								element = element.getParent();
							}
							if (element!=null) {
								String fullID = element.getId()+"."+localID;
								op.setFromPath(fullID+"."+methodProp);
							}
							
						}
					}
				}
				
				// The to path goes through the same steps as the from path.
				dot = toPath.lastIndexOf(".");
				if (dot!=-1) {
					String elementID = toPath.substring( 0, dot );
					String methodProp = toPath.substring( dot+1 );
					// if there is an element of this ID...
					int dot2 = elementID.lastIndexOf(".");
					String actualElementID = elementID;
					if (dot2!=-1)
						actualElementID = elementID.substring( dot2+1 );
					// if there is an element of this ID in the original document
					IElement element = cloneable.getOriginal().getDocument().getElement( actualElementID );
					if (element!=null) {
						// iterate the participants, find the best match for the scope ID
						List<Participant> particips = res.getDescendants(Participant.class);
					
						// find the respective handler reference that represents the focused object
						if (cloneable.getOriginal().getId().equals(actualElementID)) {
							
							// since we haven't the participant yet (the call to updateHandler
							// is within the creation space), just set it directly
							IElement clone = cloneable.getClone();
							String cloneID = clone.getId();
							while (clone.getParent() instanceof Part) {
								clone = clone.getParent();
							}
							// set it
							String fullID = clone.getId()+"."+cloneID;
							op.setToPath(fullID+"."+methodProp);
							
						} else if (particips!=null) {
							for (Participant part:particips) {
								
								// find the scope ID
								Object parent = part.getParent();
								String scopeID = ((Scope)parent).getId();
								
								// if the original ID and source match
								if (part.getOriginalID().equals(actualElementID) && scopeID.equals(cloneable.getClone().getSource())) {
									
									// resolve the participant to its Part
									Part participant = (Part)clonedDoc.getElement(part.getLocalID());
								
									// if the element equals the original OR its parent equals the original
									// then we have to set the ID to the participants... because these should
									// be the exact same scopes
									if (participant!=null && participant.equals(cloneable.getClone())) {
										// found exact match (or direct child)
										actualElementID = part.getLocalID();
									}
									
									// traverse upward in the parents... if we find one that matches the 
									// clone, then set the new ID
									while (participant!=null && participant.getParent() instanceof Part) {
										participant = (Part)participant.getParent();
										if (participant.equals(cloneable.getClone())) {
											// found our match
											actualElementID = part.getLocalID();
										}
									}
									
								}
								
							}
							
							// prefix the element ID with the ID of its root part
							element = clonedDoc.getElement( actualElementID );
							String localID = actualElementID;
							while (element!=null && element.getParent() instanceof Part) {
								element = element.getParent();
							}
							if (element!=null) {
								String fullID = element.getId()+"."+localID;
								op.setToPath(fullID+"."+methodProp);
							}
							
						}
					}
				}
				
			}
			
		}
		
		// finalize
		EcoreUtil.resolveAll( process.eResource() );
		// Saved with default options once all proxies are resolved; an IOException here reaches
		// the calling create method.
		process.eResource().save(Collections.EMPTY_MAP);
				
		// refresh
		try {
			// Refreshes the whole project so the workspace sees the new script file; a failure is
			// only logged.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException ex) {
			SoltanoLogger.error("com.soltano.udt", ex.getLocalizedMessage(), ex);
		}
		
	}
	
	/**
	 * Gets the Handlers contained within the focused Part.
	 * @return a List of Handlers.
	 * @throws UIMLException If an error occurs reading the UIML model.
	 */
	private List<Handler> getHandlers() throws UIMLException {
		// Covers only the Handlers inside the clone.
		UIMLDocument document = cloneable.getClone().getDocument();
		List<Handler> handlers = cloneable.getClone().getDescendants(Handler.class);
		return handlers;
	}
	
	public void undo() {
		
		UIMLDocument doc = parent.getDocument();
		
		try {
			// bulk changes
			doc.beginBatch();
			// merely remove this element from the document
			parent.remove(child);
			// change the properties
			for (String key:properties.keySet()) {
				// Property values must be Strings for this cast.
				setProperty(key, (String)properties.get(key), child);
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}
	
	public void dispose() {
		parent = null;
		child = null;
		properties = null;
	}

}
