/*
 * Turns a part selected in the editor into an instance of a palette composite, either by reference
 * or inline. The constructor takes a snapshot of the part's constraint values. execute then
 * records the part's earlier class, alias, text and background values, and in one document batch
 * gives the part the composite's class and source and expands it. It then reapplies the
 * constraints and reinserts the part at its old index. undo takes the expanded children out into
 * kids and restores the recorded values. redo puts kids back if the part has no children and
 * expands again. importStyle picks between the reference and inline paths in both execute and
 * redo.
 */
package com.soltano.udt.command.composite;

import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.IConstraintConverter;
import com.soltano.udt.palette.factory.CompositeCreationFactory;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CloneablePart;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;

public class ConcreteCompositeCommand extends UDTCommand {
	private EditPart part;
	/**
	 * Position of the part among its parent's children, recorded in execute and used by undo and
	 * redo to reinsert it at the same place.
	 */
	private int index;
	/**
	 * Earlier g:bgcolor value, or null when the part had no such property, in which case undo
	 * removes the property instead of setting it.
	 */
	private Object previousBgProperty;
	/**
	 * Earlier g:text value; left null when the part had no g:text, which makes undo remove the
	 * property.
	 */
	private Object previousTextProperty;
	private String partClass;
	private String source;
	private String pclass;
	private String previousAlias;
	private Part parent;
	private Part original;
	private Part selectedPart;
	private Part composite;
	protected PaletteEntry entry;
	private CompositeCreationFactory factory;
	private CloneablePart cloneable;
	private CompositeCreationEntry creation;
	private Property textProperty;
	/**
	 * Children taken out of the composite by undo, added back by redo only when the composite has
	 * no children at that time.
	 */
	private List<Part> kids = new ArrayList<Part>();
	/**
	 * Constraint values read from the part at the start of execute and replayed by redo after the
	 * source is expanded again.
	 */
	private Map<String,Object> theseProperties = new HashMap<String,Object>();
	private IConstraintConverter converter;
	/**
	 * Unboxed by execute and redo, so it must not be null; true selects the reference path, false
	 * the inline path.
	 */
	private Boolean importStyle;
	private UDTPaletteRoot root;

	public ConcreteCompositeCommand(EditPart createdObject, PaletteEntry paletteEntry,Boolean byReference,UDTPaletteRoot paletteRoot) {
		part = createdObject;
		entry = paletteEntry;
		importStyle = byReference;
		root = paletteRoot;
		// Runs before any change, so properties holds the part's constraints as they were when the
		// command was built.
		getProperties();
	}
	
	public void execute() {
		if (importStyle)
			createReference();
		else
			createInline();
	}
	/**
	 * Reads the model of the edit part and asks the palette root's converter to package its
	 * constraints. If encapsulateProperties throws, properties stays the empty map made just
	 * before, and execute then reapplies nothing.
	 */
	private void getProperties() {
		Part childPart = (Part)part.getModel();
		properties = new HashMap<String,Object>();
		converter = root.getConstraintConverter(childPart);
		try {
			properties = converter.encapsulateProperties(childPart);
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void createReference() {
		// The selected part must have a Part parent, because its document and its index are both
		// read from the parent.
		selectedPart = (Part)part.getModel();
		parent = (Part)selectedPart.getParent();
		pclass = selectedPart.getPartClass();
		previousAlias = selectedPart.getAlias();
		converter = root.getConstraintConverter(selectedPart);
		try {
			theseProperties = converter.encapsulateProperties(selectedPart);
			Property bgProperty = selectedPart.getProperty("g:bgcolor");
			if (bgProperty==null) {
				previousBgProperty = null;
			}
			else {
				previousBgProperty = bgProperty.getValue();
			}
			Property textProperty = selectedPart.getProperty("g:text");
			if (textProperty!=null) {
				previousTextProperty = textProperty.getValue();
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		creation = (CompositeCreationEntry)entry;
		factory = (CompositeCreationFactory)(Object)creation.getFactory();
		cloneable = (CloneablePart)factory.getNewObject();
		// The document comes from the parent before the batch starts; the same document is
		// committed in the finally block.
		UIMLDocument document = parent.getDocument();
	    //load the source document for the palette entry
	    original = cloneable.getOriginal();
	    
	    partClass = original.getPartClass();
	    try {
	        source = original.getOrigin();
	        RepositoryManager manager = RepositoryManager.getInstance();
	        IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
	        IResolver resolver = repositoryInterface.getResolver();
	        // All changes up to the commit belong to one batch; commitBatch sits in finally, so it
	        // runs even when expansion or a setProperty call throws.
	        document.beginBatch();
	        composite = selectedPart;
	        composite.setPartClass(partClass);
	        composite.setSource(source);
	        // In the reference path the origin is set to the source before expansion and cleared
	        // again after the part is reinserted.
	        composite.setOrigin(source);
	        composite.setHow("union");
	        // Reference-style expansion; the inline path calls the one-argument expandSource
	        // instead and later localizes the part.
	        composite.expandSource(false,true,true,resolver);
	        
	        // The constraints replayed here are those captured by the constructor, not
	        // theseProperties, so the part keeps its size and place after taking the composite's
	        // class.
	        Iterator iter = properties.keySet().iterator();
	        while (iter.hasNext()) {
	        	String constraint = (String)iter.next();
	        	setProperty(constraint,properties.get(constraint),composite);
	        }
	        // Removing the part and adding it back at the index it had keeps its place. For
	        // example, a part third among its siblings has index 2 and returns at index 2.
	        index = parent.indexOf(composite);
	        parent.remove(composite);
	        parent.add(composite,index);
	        composite.setOrigin(null);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    finally {
	        document.commitBatch();
	    }
	}
	@SuppressWarnings("unchecked")
	public void createInline() {
		selectedPart = (Part)part.getModel();
		parent = (Part)selectedPart.getParent();
		pclass = selectedPart.getPartClass();
		previousAlias = selectedPart.getAlias();
		converter = root.getConstraintConverter(selectedPart);
		try {
			theseProperties = converter.encapsulateProperties(selectedPart);
			Property bgProperty = selectedPart.getProperty("g:bgcolor");
			if (bgProperty==null) {
				previousBgProperty = null;
			}
			else {
				previousBgProperty = bgProperty.getValue();
			}
			// Unlike createReference, this stores g:text in the textProperty field rather than in
			// a local variable.
			textProperty = selectedPart.getProperty("g:text");
			if (textProperty==null) {
				textProperty = null;
			}
			else {
				previousTextProperty = textProperty.getValue();
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		creation = (CompositeCreationEntry)entry;
		factory = (CompositeCreationFactory)(Object)creation.getFactory();
		cloneable = (CloneablePart)factory.getNewObject();
		UIMLDocument document = parent.getDocument();
	    //load the source document for the palette entry
	    original = cloneable.getOriginal();
	    partClass = original.getPartClass();
	    try {
	        source = original.getOrigin();
	        RepositoryManager manager = RepositoryManager.getInstance();
	        IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
	        IResolver resolver = repositoryInterface.getResolver();
	        document.beginBatch();
	        composite = selectedPart;
	        composite.setPartClass(partClass);
	        composite.setSource(source);
	        composite.setHow("union");
	        // One-argument expansion, then localize after the constraints are reapplied; no origin
	        // is set before expansion here.
	        composite.expandSource(resolver);
	        Iterator iter = properties.keySet().iterator();
	        while (iter.hasNext()) {
	        	String constraint = (String)iter.next();
	        	setProperty(constraint,properties.get(constraint),composite);
	        }
	        composite.localize();
	        index = parent.indexOf(composite);
	        parent.remove(composite);
	        parent.add(composite,index);
	        composite.setOrigin(null);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    finally {
	        document.commitBatch();
	    }
	}
	
	/**
	 * Detaches the expanded children into kids for redo, restores the part's earlier class and
	 * properties, then takes it out and puts it back at index, all in one batch.
	 */
	public void undo() {
		UIMLDocument document = parent.getDocument();
		try {
			document.beginBatch();
			kids.clear();
			// Each expanded child is stored in kids before it is removed from the composite, so
			// redo can restore the same Part objects.
			Iterator iter = composite.getParts().iterator();
			while (iter.hasNext()) {
				Part kid = (Part)iter.next();
				kids.add(kid);
				composite.remove(kid);
			}
			
			composite.setPartClass(pclass);
			// With no earlier text the current g:text property is removed. Otherwise the earlier
			// text is set, and the earlier alias is put back in the same branch.
			if (previousTextProperty==null) {
				Property textProperty = selectedPart.getProperty("g:text");
				composite.removeProperty(textProperty);
			}
			else {
				composite.setProperty("g:text",previousTextProperty);
				composite.setAlias(previousAlias);
			}
			if (previousBgProperty==null) {
				Property bgProperty = selectedPart.getProperty("g:bgcolor");
				composite.removeProperty(bgProperty);
			}
			else {
				composite.setProperty("g:bgcolor",previousBgProperty);
			}
			composite.localize();
			parent.remove(composite);
			parent.add(composite,index);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		finally {
			document.commitBatch();
		}
	}

	/**
	 * Redo for the inline path. It runs the same steps as createInline, but it replays
	 * theseProperties and first restores the children saved by undo.
	 */
	public void inlineRedo() {
		UIMLDocument document = parent.getDocument();
		RepositoryManager manager = RepositoryManager.getInstance();
		IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
		IResolver resolver = repositoryInterface.getResolver();
		try {
			document.beginBatch();
			// Children are added back only when the composite is empty. For example, if undo moved
			// three children into kids, the composite has none and all three are added back before
			// expandSource runs.
			if (composite.getChildren().isEmpty()) {
				Iterator iter = kids.iterator();
				while (iter.hasNext()) {
					Part kid = (Part)iter.next();
					composite.addPart(kid);
				}
			}
			composite.setPartClass(partClass);
			composite.setSource(source);
			composite.setHow("union");
			composite.expandSource(resolver);
			Iterator iter = theseProperties.keySet().iterator();
			while (iter.hasNext()) {
				String constraint = (String)iter.next();
				setProperty(constraint,theseProperties.get(constraint),composite);
			}
			composite.localize();
			parent.remove(composite);
			parent.add(composite, index);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		finally {
			document.commitBatch();
		}	
	}
	/**
	 * Redo for the reference path. It mirrors referenceRedo's inline twin but uses reference-style
	 * expansion and does not localize or touch the origin.
	 */
	public void referenceRedo() {
		UIMLDocument document = parent.getDocument();
		RepositoryManager manager = RepositoryManager.getInstance();
		IRepositoryInterface repositoryInterface = manager.getRepositoryInterface();
		IResolver resolver = repositoryInterface.getResolver();
		try {
			document.beginBatch();
			if (composite.getChildren().isEmpty()) {
				Iterator iter = kids.iterator();
				while (iter.hasNext()) {
					Part kid = (Part)iter.next();
					composite.addPart(kid);
				}
			}
			composite.setPartClass(partClass);
			composite.setSource(source);
			composite.setHow("union");
			composite.expandSource(false,true,true,resolver);
			Iterator iter = theseProperties.keySet().iterator();
			while (iter.hasNext()) {
				String constraint = (String)iter.next();
				setProperty(constraint,theseProperties.get(constraint),composite);
			}
			parent.remove(composite);
			parent.add(composite, index);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		finally {
			document.commitBatch();
		}	
	}
	
	/**
	 * Picks the redo path with the same importStyle flag that execute used, so the redo repeats
	 * the same style of expansion.
	 */
	public void redo() {
		if (importStyle)
			referenceRedo();
		else
			inlineRedo();
	}
	
	/**
	 * After this, undo and redo cannot run, because both read parent and composite.
	 */
	public void dispose() {
		parent = null;
		composite = null;
		properties = null;
	}
}
