/*
 * Checks a font description "Name-Style[,Style]*-Size" by splitting on '-', returning FORMAT_ERROR
 * or null.
 */
package com.soltano.udt.palette.generic.domain.validator;

import com.soltano.udt.palette.domain.IDataValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class FontValidator implements ICellEditorValidator, IDataValidator {

	private static final String FONT_SEPARATOR = "-";
	public static final String FORMAT_ERROR = "Your input must be of the form Name-Style[,Style]*-Size";

	public String isValid(Object value) {
		String[] fontProperties = value.toString().split(FONT_SEPARATOR );
		// Exactly three parts are required, so names containing '-' fail; split also drops
		// trailing empties, so "Arial-Bold-" fails.
		if (fontProperties.length == 3){
			//build font name from first part
			String fontName = "";
			// With three parts this loop runs once and copies part 0 without adding a separator.
			for (int i=0; i < fontProperties.length - 2; i++){
				fontName += fontProperties[i];
				if (i != fontProperties.length - 3)
					fontName += FONT_SEPARATOR;
			}
			if (fontName.equals("")) return FORMAT_ERROR;
			//check middle part for styles
				String[] styles = fontProperties[fontProperties.length - 2].split(","); //TODO without SPACES?
				// Each comma-separated style must be one of the five names, ignoring case;
				// "Arial--12" yields an empty style and fails.
				for (String style : styles){
					if (style.equalsIgnoreCase("Normal") ||
						style.equalsIgnoreCase("Regular") || 
						style.equalsIgnoreCase("Bold") || 
						style.equalsIgnoreCase("Italic") || 
						style.equalsIgnoreCase("Underline")){
					}
					else {
						return FORMAT_ERROR;
					}
				}
				//check size
				String sizeString = fontProperties[fontProperties.length - 1];
				try{
					// The size must be a positive int: "Arial-Bold,Italic-12" passes, while
					// "Arial-Bold-0" fails.
					int size = Integer.parseInt(sizeString);
					if (size <= 0) return FORMAT_ERROR;
				} catch (NumberFormatException e){
					return FORMAT_ERROR;
				}
		}
		else {
			return FORMAT_ERROR; 
		}
		return null;
	}
}
