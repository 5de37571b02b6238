/*
 * Shows and edits only the family portion of a column header font stored as "family-style-size".
 * getData drops the last two dash-separated parts. setData keeps each selected Part's own style
 * and size and puts the new family in front. It then runs one batch with one command per Part.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class ColumnHeaderFontFamilyTranslator extends ContentTranslator<String, Part> {
	
	private static final String FONT_SEPARATOR = "-";
	private static final String FONT = "g:headerFont";
	
	@Override
	public String getData() {
		Part model = (Part) getModel();
		Property p = null;
		try {
			p = model.getProperty(FONT);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		// A missing property, a failed lookup or a null value gives "Arial".
		if (p != null){			
			String fontFamilyName = (String) p.getValue();			
			if (fontFamilyName != null) {
				String[] tokens = fontFamilyName.split(FONT_SEPARATOR);
				String fontFamilyNameToDisplay = "";
				// Rejoins every part except the last two, so "Times-New-Roman-bold-14" shows as
				// "Times-New-Roman"; a value with fewer than three parts shows as empty.
				for (int i=0; i<tokens.length-2; i++) {
					fontFamilyNameToDisplay = fontFamilyNameToDisplay + tokens[i];
					if (i!=tokens.length-3)
						fontFamilyNameToDisplay = fontFamilyNameToDisplay + FONT_SEPARATOR;
				}
				return fontFamilyNameToDisplay;
			}			
		}
		return "Arial"; //$NON-NLS-1$
	}

	@Override
	public void setData(String s) {
		BatchCommand compoundCommand = new BatchCommand((UIMLElement)getModel());
		
		// Gets the current workbench part.
		IWorkbenchPart wbPart = getWorkbenchPart();
	
		for (EditPart part : (List<EditPart>) (List) editParts) {
			Object model = part.getModel();
			if (model instanceof Part) {
				Part g = (Part) model;
				try {
					String newFontFamilyName = s;
					
					String currentFontStyle = "";
					String currentFontSize = "";
					
					// Gets current display text properties (like font style and size).
					Property currPropDisplayText = g.getProperty(FONT); 
					// A Part without a font gets style plain and size 12, so the family "Courier"
					// becomes "Courier-plain-12".
					if (currPropDisplayText == null || currPropDisplayText.getValue() == null){
						currentFontStyle = "plain";
						currentFontSize = "12";
					}
					else{
						String oldFontValue = (String) currPropDisplayText.getValue();
						String[] tokens = oldFontValue.split(FONT_SEPARATOR);
						// Style and size are the last two parts, so "Arial-bold-14" with the new
						// family "Courier" becomes "Courier-bold-14".
						currentFontStyle = tokens[tokens.length-2];
						currentFontSize = tokens[tokens.length-1];
					}
										
					String newFontValue = newFontFamilyName + FONT_SEPARATOR + currentFontStyle + FONT_SEPARATOR + currentFontSize;
					
					Boolean classProp = false;
					GraphicalViewer viewer = (GraphicalViewer) wbPart.getAdapter(GraphicalViewer.class);
					if (viewer != null) {
						// Read again for each Part; it stays false without a viewer.
						classProp = (Boolean) viewer.getProperty("class properties");
					}
					
					SetPropertyCommand cmd = new SetPropertyCommand(g, FONT, newFontValue, classProp);
					compoundCommand.add(cmd);					
										
				} catch (ModelException e) {
					// A failed lookup on one Part prints its trace and skips only that Part; the
					// others still get commands.
					e.printStackTrace();
				}
			}
		}
		CommandStack commandStack = (CommandStack) wbPart.getAdapter(CommandStack.class);
		if (commandStack!= null)
			commandStack.execute(compoundCommand);		
	}
}
