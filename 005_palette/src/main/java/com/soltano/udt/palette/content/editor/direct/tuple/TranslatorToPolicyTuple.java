package com.soltano.udt.palette.content.editor.direct.tuple;

import com.soltano.core.util.Tuple;

/**
 * This is a Tuple wrapping to correctly link a class implementing the
 * ContentTranslator abstract class, and a class implementing the FeedbackEdit-
 * Policy abstract class.  This wrapping will prevent tampering and handle 
 * all necessary type-casts thus providing a schematic for the Type Safety 
 * of a class.
 *
 * 
 */
public class TranslatorToPolicyTuple extends Tuple {

	// Local indices of pairs
	protected static final int TRANSLATOR_INDEX = 0;
	protected static final int EDIT_POLICY_INDEX = 1;
	
	// Size of the Tuple
	protected static final int TUPLE_SIZE = 2;

	/*
	 * Constructor
	 */
	public TranslatorToPolicyTuple(Class translatorClass, Class editPolicyClass) {
		
		// The array always has exactly two slots, translator class at 0 and edit policy class at
		// 1, and the getters rely on those fixed positions.
		objects = new Object[TUPLE_SIZE];
		objects[TRANSLATOR_INDEX] = translatorClass;
		objects[EDIT_POLICY_INDEX] = editPolicyClass;
	}
	
	/**
	 * Return the translator class used.
	 * 
	 * @return
	 */
	public Class getTranslatorClass() {
		// Returns whatever class was passed to the constructor, including null.
		return (Class) objects[TRANSLATOR_INDEX];
	}
	
	/**
	 * Return the FeedbackEditPolicy added to an object using a translator.
	 * 
	 * @return
	 */
	public Class getEditPolicyClass() {
		return (Class) objects[EDIT_POLICY_INDEX];
	}
}
