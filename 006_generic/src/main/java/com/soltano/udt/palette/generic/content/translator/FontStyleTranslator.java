/*
 * Edits the font style of parts stored in the g:font property, whose value is written as
 * name-style-size. getData reads the style from the translator's own model part and falls back to
 * "plain". setData changes the style of each selected Part but keeps that part's own name and
 * size. It gathers one SetPropertyCommand per part into a single BatchCommand and runs it on the
 * workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

public class FontStyleTranslator extends ContentTranslator<String, Part>
{
	private static final String FONT_SEPARATOR = "-";
	private static final String FONT = "g:font";

	/**
	 * @see com.soltano.udt.palette.content.ContentTranslator#getData()
	 */
	@Override
	public String getData()
	{
		Part model = getModel();
		Property property = null;
		try
		{
			property = model.getProperty(FONT);
		}
		catch (ModelException e)
		{
			// A read failure is only printed, so the method falls through to the "plain" default.
			e.printStackTrace();
		}
		if (property != null)
		{
			String font = (String) property.getValue();
			if (font != null)
			{
				// The style is the second to last element (name-style-size)
				String[] fontElements = font.split(FONT_SEPARATOR);
				// The stored value needs at least three elements; "Arial-bold-12" yields "bold".
				if (fontElements.length >= 3)
				{
					return fontElements[fontElements.length - 2];
				}
			}
		}
		return "plain";
	}

	/**
	 * @see com.soltano.udt.palette.content.ContentTranslator#setData(java.lang.Object)
	 */
	@Override
	public void setData(String data)
	{
		String fontStyle = data;
		IWorkbenchPart workbenchPart = getWorkbenchPart();
		GraphicalViewer viewer = (GraphicalViewer) workbenchPart.getAdapter(GraphicalViewer.class);
		CommandStack commandStack = (CommandStack) workbenchPart.getAdapter(CommandStack.class);
		// Read from the viewer's "class properties" setting and passed unchanged into every
		// SetPropertyCommand below.
		Boolean isClassProperties = false;
		if (viewer != null)
		{
			isClassProperties = (Boolean) viewer.getProperty("class properties");
		}
		BatchCommand cmd = new BatchCommand(getModel());
		for (Object em : editParts)
		{
			EditPart editPart = (EditPart) em;
			Object model = editPart.getModel();
			if (model instanceof Part)
			{
				Part pm = (Part) model;
				try
				{
					String font = "";
					String size;
					String style = fontStyle;
					String font1 = "";
					Property property = pm.getProperty(FONT);
					if (property != null && property.getValue() != null)
					{
						// Rebuild the font name, which may itself contain separators
						String[] fontElements = ((String) property.getValue()).split(FONT_SEPARATOR);
						// Joins every element except the last two, leaving the separator off after
						// the final name piece; for "Times-New-Roman-bold-14" this gives
						// "Times-New-Roman", and with style "italic" the result is
						// "Times-New-Roman-italic-14".
						for (int i = 0; i < fontElements.length-2; i++)
						{
							font += fontElements[i];
							if(i != fontElements.length-3){
								font += FONT_SEPARATOR;
							}
						}
						size = fontElements[fontElements.length - 1];
					}
					else
					{
						// Parts with no font yet get Arial at size 12, so choosing "bold" yields
						// "Arial-bold-12".
						font = "Arial";
						size = "12";
					}
					font1 = font + FONT_SEPARATOR + style + FONT_SEPARATOR + size;
					
					SetPropertyCommand propertyCommand =
							new SetPropertyCommand(pm, FONT, font1, isClassProperties);
					cmd.add(propertyCommand);
				}
				catch (ModelException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Without a CommandStack adapter the batch is built but never executed, and no part
		// changes.
		if (commandStack != null)
		{
			commandStack.execute(cmd);
		}
	}
}
