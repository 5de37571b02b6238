package com.soltano.udt.palette.content;

import com.soltano.udt.palette.content.editor.direct.DirectEditListener;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * This is a specialized GraphicalEditPolicy designed to work with a Direct-
 * Editor specific content/label provider that is designed to standardize the
 * content feedback and right click popups associated with a selected part on
 * the canvas.  This edit policy assumes that the direct editor used conforms
 * to one of the two specified generic types.
 * 
 * @param <TData> Data type
 * @param <TModel> Domain model object type
 * 
 *
 */
public abstract class FeedbackEditPolicy<TData, TModel> extends GraphicalEditPolicy implements DirectEditListener, FigureListener {

	// The inner editor class used
	protected Class<InvisibleDirectEditor<TData,TModel>> editorClass = null;
	
	// The translator class used
	protected Class<ContentTranslator<TData,TModel>> translatorClass = null;
	
	/**
	 * Constructor.
	 * 
	 * @param editClass The class of the specialized direct editor to be used
	 * @param translatorClass The class of the corresponding direct editor's translator
	 */
	public FeedbackEditPolicy(Class<InvisibleDirectEditor<TData,TModel>> editClass,
							  Class<ContentTranslator<TData,TModel>> translatorClass) {
		
		// Only the classes are kept. This constructor creates no editor or translator instance,
		// and the listener methods are left to concrete subclasses because the policy is abstract.
		this.editorClass = editClass;
		this.translatorClass = translatorClass;
	}
}
