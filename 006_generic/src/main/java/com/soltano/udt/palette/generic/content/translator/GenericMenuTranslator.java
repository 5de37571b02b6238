package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.editor.tree.PartTreeModel;
import com.soltano.udt.palette.generic.content.editor.tree.TreeEditorNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * Translates between a part that holds a "G:MenuBar" child and a PartTreeModel. Each child of the
 * menu bar becomes a top-level node, and deeper descendants become nested nodes.
 */
public class GenericMenuTranslator extends ContentTranslator<PartTreeModel, Part> {
	
	private Part model = null;
	
	private static final String PROP_MENU_SELECTED_BGCOLOR = "g:selectedbgcolor";
	private static final String PROP_MENU_SELECTED_FGCOLOR = "g:selectedfgcolor";
	
	/**
	 * Get the data from the UIML model and return it as a data model object.
	 * The data model can then be passed in to various viewer objects.
	 * @return Data model
	 * @throws IllegalStateException If the model is not set
	 */
	@Override
	public PartTreeModel getData() throws IllegalStateException
	{
		// setModel must be called before getData.
		if(model == null)
			throw new IllegalStateException("Must set the model");
		
		

		PartTreeModel retVal = new PartTreeModel();
		List<TreeEditorNode> nodes = new ArrayList<TreeEditorNode>();
		//first, check to see if the UIML has a menu bar already defined
		Part menuBarPart = null;
		// Only the first "G:MenuBar" child is used; any later ones are ignored.
		for(Part potentialMenuRoot : (List<Part>)model.getParts())
		{
			//If the part class is 'menubar' then we have the part that holds the menus that need to be parsed
			if(potentialMenuRoot.getPartClass().equals("G:MenuBar"))
			{
				menuBarPart = potentialMenuRoot;
				break;
			}
		}
		
		//if there is a menu bar, we need to parse it and create a tree out of it.
		if(menuBarPart != null)
		{
			// A ModelException on one top-level menu ends the loop and is reported to the caller
			// as an IllegalStateException.
			try {
				//get a list of all the menus in the menu bar
				for(Part menuPart : (List<Part>)menuBarPart.getParts())
				{
					//get the text for this node
					String nodeText = getItemModelLabel(menuPart);
					//get the background color, if any
					String nodeTextBGColor = getItemModelBGColorString(menuPart);
					String nodeTextFGColor = getItemModelFGColorString(menuPart);
					//create the node with the text
					TreeEditorNode node = new TreeEditorNode(nodeText);
					
					// stringToColor returns null for an empty string, so a part without a color
					// gets null colors.
					node.setBGColor(stringToColor(nodeTextBGColor));
					node.setFGColor(stringToColor(nodeTextFGColor));
					node.setImage(getItemModelImage(menuPart));
					node.setFont(getItemModelFont(menuPart));
					node.setTooltip(getItemModelTooltip(menuPart));
					// Top-level menus map to "" client data.
					node.setClientData(getPartClassToClientData(menuPart.getPartClass()));
					// The part is kept on the node so setData can re-attach the same Part instead
					// of creating a new one.
					node.setCorrespondingModelPart(menuPart);
					
					//parse the menu part to add all nodes
					processNodeGet(menuPart, node);
					
					//add the node to the list to be passed to the data model
					nodes.add(node);
				}
				
				//parse the menu bar for menu wide properties such as selection colors
				getMenuWideProperties(menuBarPart, retVal);
				
				
			} catch (ModelException ex) {
				throw new IllegalStateException("Error reading menu bar: " + ex, ex);
			}
		}
		// The document is set even when no menu bar exists; the node list is then empty.
		retVal.setDocument(model.getDocument());
		retVal.addNodes(nodes);
		
		return retVal;
	}
	
	/*
	 * Parses a ui:part for the tooltip
	 */
	private String getItemModelTooltip(Part part) throws ModelException
	{
		Property tooltipProp = part.getProperty("g:tooltiptext");
		String retVal = null;
		if(tooltipProp != null)
			retVal = (String)tooltipProp.getValue();
		return retVal;
	}
	
	/*
	 * Gets the font for a specific ui:part model element
	 */
	private Font getItemModelFont(Part part) throws ModelException
	{	
		Property fontProp = part.getProperty("g:font");
		try {
			if(fontProp != null)
			{
				//The font name might have hyphens in it, so gotta iterate over all the tokens in the string
				String[] tokens = ((String)fontProp.getValue()).split(FONT_SEPARATOR);
				String fontName = "";
				for(int i = 0; i < tokens.length - 2; i++)
				{
					fontName += tokens[i];
					//Stick the hyphen back in...
					if(i != tokens.length - 3)
						fontName += FONT_SEPARATOR;
				}
				//The style token is not parsed; the font is always bold
				int fontStyle = SWT.BOLD;
				// A non-numeric height or an empty string throws here; the exception is caught and
				// null is returned.
				int fontHeight = Integer.parseInt(tokens[tokens.length - 1]);
				return new Font(null, fontName, fontHeight, fontStyle);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	private static final String FONT_SEPARATOR = "-";
	/*
	 * Parses the children of a UIML part and adds them to the tree
	 */
	private void processNodeGet(Part menuPart, TreeEditorNode parentNodeForMenu)
	{
		//parse the menu Part for menu items
		for(Part item : (List<Part>)menuPart.getParts())
		{
			// A failing item is reported to the caller as an IllegalStateException.
			try {
				//Get the text
				String text = getItemModelLabel(item);
				//get the background string
				String textBGColor = getItemModelBGColorString(item);
				//get the foreground string
				String textFGColor = getItemModelFGColorString(item);
				//make the node with the text
				TreeEditorNode node = new TreeEditorNode(text);
				
				//set the background and foreground colors for the node
				node.setBGColor(stringToColor(textBGColor));
				node.setFGColor(stringToColor(textFGColor));
				//get what type of item this is
				node.setClientData(getPartClassToClientData(item.getPartClass()));
				node.setImage(getItemModelImage(item));
				node.setFont(getItemModelFont(item));
				node.setTooltip(getItemModelTooltip(item));
				node.setCorrespondingModelPart(item);
				//recurse down further for child menus
				processNodeGet(item, node);
				//add the child node to the current working parent node
				parentNodeForMenu.addNode(node);
			} catch (ModelException e) {
				throw new IllegalStateException("Error reading menu item: " + e, e);
			}
			
		}
	}
	
	/**
	 * Set the data for the UIML model instance from the data model.
	 * This will cause the UIML file to be regenerated using the data from the data model.
	 * The part class and other attributes will be added to parts where appropriate based on the
	 * actual UI designer that is selected.
	 * @param inputModel Data model
	 */
	@Override
	public void setData(PartTreeModel inputModel) throws IllegalArgumentException, IllegalStateException {
		if(model == null)
			throw new IllegalStateException("The model must be set");
		
		// instanceof is false for null, so a null inputModel is rejected here.
		if(!(inputModel instanceof PartTreeModel))
			throw new IllegalArgumentException("The data must be a list of TreeEditorNodes");
		
		PartTreeModel data = inputModel;
		List<TreeEditorNode> nodes = data.getNodes();
		Part rootMenuHolder = null;
		UIMLDocument doc = model.getDocument();
		try {
			// All edits below run inside one batch, which the finally block commits.
			doc.beginBatch();
			// The existing menu bar and its children are detached. Nodes that still refer to those
			// parts re-attach them below.
			for(Part potentialMenuRoot : (List<Part>)model.getParts())
			{
				if(potentialMenuRoot.getPartClass().equals("G:MenuBar"))
				{
					rootMenuHolder = potentialMenuRoot;
					//remove all the child nodes
					for(Part nodeToRemove : (List<Part>)rootMenuHolder.getParts())
					{
						try {
							rootMenuHolder.removePart(nodeToRemove);
						} catch (ModelException e4) {
							System.err.println("Error removing part from menu bar: " + e4);
							e4.printStackTrace();
						}
					}
					//remove the menu bar part entirely from the UIML model.
					model.remove(potentialMenuRoot);
					break;
				}
			}
			//If there was no root menu holder or if there are menu items to insert, create a new one
			//since the menubar may have been deleted.
			if(rootMenuHolder == null || nodes.size() > 0)
			{
				try {
					rootMenuHolder = UIMLElementFactory.createPart(model);
					rootMenuHolder.setPartClass("G:MenuBar");
					rootMenuHolder.setAlias("MenuBar");
				} catch (ModelException e) {
					System.err.println("Error setting up menu bar root: " + e);
					e.printStackTrace();
					return;
				}
			}
				
			
			
			for(TreeEditorNode node : nodes)
			{
				try {
					// Parts that already exist are re-attached, which keeps them as the same
					// objects. Nodes without a part get a fresh child of the menu bar.
					Part part = (Part)node.getCorrespondingModelPart();
					if(part == null)
					{
						//Create a new part as the child of the menu bar for each root node
						part = UIMLElementFactory.createPart(rootMenuHolder);
					}
					else
					{
						//the menu bar Part object must be re-added to the model since
						//it was removed previously
						rootMenuHolder.addPart(part);
					}
				
					//set the part class for this item
					part.setPartClass("G:Menu");					
					//set the text for this item
					setItemModelLabel(part, node.getLabel());
					//set the background color (if any)
					setItemModelBGColor(part, node.getBGColorString());
					//set the foreground color (if any)
					setItemModelFGColor(part, node.getFGColorString());
					
					setItemModelImage(part, node.getImage());
					setItemModelFont(part, node.getFontString());
					setItemModelTooltip(part, node.getTooltip());
					
					// The alias repeats the label, so two nodes with the same label get the same
					// alias.
					part.setAlias(node.getLabel());
					
					//Recurse down the model for child nodes
					processNodeSet(node, part);
				} catch (ModelException e) {
					System.err.println("Error adding node to menu bar: " + e);
					e.printStackTrace();
				}	
				
				//set the selection properties for this menubar part
				setMenuWideProperties(rootMenuHolder, data);
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new IllegalStateException("Error rebuilding menu bar: " + e1, e1);
		} finally {
			doc.commitBatch();
		}
	}
	
	/*
	 * Sets the selected background color of a part
	 */
	private void setSelectedBGColor(Part modelPart, String colorText) throws ModelException
	{
		modelPart.setProperty(PROP_MENU_SELECTED_BGCOLOR, colorText);
	}
	
	/*
	 * Sets the selected foreground color of a part
	 */
	private void setSelectedFGColor(Part modelPart, String colorText) throws ModelException
	{
		modelPart.setProperty(PROP_MENU_SELECTED_FGCOLOR, colorText);
	}
	
	/*
	 * Sets the menu item tooltip
	 */
	private void setItemModelTooltip(Part modelPart, String tooltipText) throws ModelException
	{
		modelPart.setProperty("g:tooltiptext", tooltipText);
	}
	
	/*
	 * Sets the menu item font
	 */
	private void setItemModelFont(Part modelPart, String fontText) throws ModelException
	{
		modelPart.setProperty("g:font", fontText);
	}
	
	/*
	 * Sets the menu item image
	 */
	private void setItemModelImage(Part modelPart, String imageSource) throws ModelException
	{
		modelPart.setProperty("g:image-src", imageSource);
	}
	
	/**
	 * Sets the menubar-wide properties to a UIML model part node
	 * @param originalMenubarPart to get the properties
	 * @param data the data model holding the selection colors
	 * @throws ModelException 
	 */
	private void setMenuWideProperties(Part originalMenubarPart, PartTreeModel data) throws ModelException
	{
		String fg = data.getSelectedForegroundString();
		String bg = data.getSelectedBackgroundString();
		
		// A null or empty color removes the property rather than storing an empty value.
		if(fg != null && !fg.equals(""))
			originalMenubarPart.setProperty(PROP_MENU_SELECTED_FGCOLOR, fg);
		else
			originalMenubarPart.removeProperty(originalMenubarPart.getProperty(PROP_MENU_SELECTED_FGCOLOR));
		
		if(bg != null && !bg.equals(""))
			originalMenubarPart.setProperty(PROP_MENU_SELECTED_BGCOLOR, bg);
		else
			originalMenubarPart.removeProperty(originalMenubarPart.getProperty(PROP_MENU_SELECTED_BGCOLOR));
		
		//Now, we need to loop through every sub-menu and update its colors
		setSelectionProperties(originalMenubarPart, bg, fg);
		
	}
	
	/**
	 * Parses a UIML model part and adds the selection colors to all of its
	 * descendant parts.
	 * @param parentModelPart UIML part node to parse and add properties
	 * @param bg The color passed in as the background style, or null if none
	 * @param fg The color passed in as the foreground style, or null if none
	 * @throws ModelException 
	 */
	private void setSelectionProperties(Part parentModelPart, String bg, String fg) throws ModelException
	{
		// Recursion runs first, so every descendant at any depth gets the same selection colors as
		// the menu bar.
		for(Part childPart : (List<Part>)parentModelPart.getChildren("part"))
		{
			setSelectionProperties(childPart, bg, fg);
			if(fg != null && !fg.equals(""))
				childPart.setProperty(PROP_MENU_SELECTED_FGCOLOR, fg);
			else
				childPart.removeProperty(childPart.getProperty(PROP_MENU_SELECTED_FGCOLOR));
			
			if(bg != null && !bg.equals(""))
				childPart.setProperty(PROP_MENU_SELECTED_BGCOLOR, bg);
			else
				childPart.removeProperty(childPart.getProperty(PROP_MENU_SELECTED_BGCOLOR));
		}
		
	}
	
	/*
	 * Parse the tree views data and add the menu items
	 */
	private void processNodeSet(TreeEditorNode node, Part modelPart)
	{
		//Get all the existing part children and remove them so we can re-add the appropriate ones.
		for(Part nextPart : (List<Part>)modelPart.getParts())
		{
			try {
				modelPart.removePart(nextPart);
			} catch (ModelException e3) {
				System.err.println("Error removing part from tree: " + e3);
				e3.printStackTrace();
			}
		}
		for(TreeEditorNode childNode : node.getChildren())
		{
			try {
				Part part = (Part)childNode.getCorrespondingModelPart();
				if(part == null)
				{
					//Create a new part as the child of the current one
					part = UIMLElementFactory.createPart(modelPart);
				}
				else
				{
					//the existing part must be re-added to the model since
					//it was removed above
					modelPart.addPart(part);
				}
			
				//set it up based on what we know
				String partClass = getPartClass(childNode.getClientData(), !(childNode.getChildren().isEmpty()));
				part.setPartClass(partClass);
				
				setItemModelLabel(part, childNode.getLabel());
				setItemModelBGColor(part, childNode.getBGColorString());
				setItemModelFGColor(part, childNode.getFGColorString());
				
				part.setAlias(childNode.getLabel());
				
				setItemModelImage(part, childNode.getImage());
				setItemModelFont(part, childNode.getFontString());
				setItemModelTooltip(part, childNode.getTooltip());
				
				//Recurse down the model
				processNodeSet(childNode, part);
			} catch (ModelException e) {
				System.err.println("Error adding node to menu bar: " + e);
				e.printStackTrace();
			}
		}
		
	}
	
	/*
	 * Returns the node type client data object given a UIML part class.
	 */
	private Object getPartClassToClientData(String partClass)
	{
		// This is the inverse of getPartClass. Both "G:Menu" and unknown classes give "", which
		// getPartClass turns back into "G:MenuItem" unless the node has children.
		if(partClass.equals("G:Menu"))
			return (Object)"";
		if(partClass.equals("G:MenuItem"))
			return (Object)"Normal";
		if(partClass.equals("G:CheckBoxMenuItem"))
			return (Object)"CheckBox";
		if(partClass.equals("G:RadioMenuItem"))
			return (Object)"Radio";
		if(partClass.equals("G:Separator"))
			return (Object)"Separator";
		//default
		return "";
	}
	
	/*
	 * Returns the part class for a tree node based on its node type client data.
	 * Nodes that contain other nodes are always menus.
	 */
	private String getPartClass(Object clientData, boolean isContainer)
	{
		if(isContainer)
			return "G:Menu";
		if(clientData == null)
			return "G:MenuItem";
		
		if(clientData.equals("Normal"))
			return "G:MenuItem";
		if(clientData.equals("CheckBox"))
			return "G:CheckBoxMenuItem";
		if(clientData.equals("Radio"))
			return "G:RadioMenuItem";
		if(clientData.equals("Separator"))
			return "G:Separator";
		
		//default
		return "G:MenuItem";
	}
	
	/**
	 * Get the label text for a menu item or submenu node in the tree
	 * based on the part class
	 * @throws ModelException 
	 */
	private String getItemModelLabel(Part modelPart) throws ModelException
	{
	     Object retValObj = null;
		 Property textProperty = null;
		 // Menus store their label in g:title and all other classes in g:text. This must match
		 // setItemModelLabel.
		 if(modelPart.getPartClass().equals("G:Menu"))
		 {
			 textProperty = modelPart.getProperty("g:title");
		 }
		 else
		 {
			 textProperty = modelPart.getProperty("g:text");
		 }
		 if(textProperty != null)
			 retValObj = textProperty.getValue();
		 else
			 //text property might not be there if the node was newly added
			 return "";
		 	
		 return retValObj == null ? "" : retValObj.toString();
	}
	
	/*
	 * Get the background color (if any) for the menu item.
	 */
	private String getItemModelBGColorString(Part modelPart) throws ModelException
	{
		Object retValObj = null;
		Property textProperty = null;
		textProperty = modelPart.getProperty("g:bgcolor");
		if(textProperty != null)
			 retValObj = textProperty.getValue();
		else
			return "";
		
		return retValObj == null ? "" : retValObj.toString();
	}	
	
	/*
	 * Gets the image for a UI:part, if applicable
	 */
	private String getItemModelImage(Part modelPart) throws ModelException
	{
		Object retValObj = null;
		Property imageProperty = null;
		imageProperty = modelPart.getProperty("g:image-src");
		if(imageProperty != null)
			retValObj = imageProperty.getValue();
		else
			return null;
		
		return retValObj == null ? null : retValObj.toString();
	}
	
	/*
	 * Given a comma-separated string of RGB values, create a SWT color using them.
	 * Return null if colorString is not properly formatted
	 */
	private Color stringToColor(String colorString)
	{
		Color retVal = null;
		
		try {
			// The expected format is "R,G,B", for example "255,0,128". A null string, fewer than
			// three components, spaces around numbers, or a value outside 0..255 (rejected by SWT
			// Color) all end in null.
			String[] components = colorString.split(",");
			int r = Integer.parseInt(components[0]);
			int g = Integer.parseInt(components[1]);
			int b = Integer.parseInt(components[2]);
			retVal = new Color(null, r, g, b);
		} catch (Exception e) {
		}
		
		return retVal;
	}
	
	/*
	 * Get the foreground color (if any) for the menu item.
	 */
	private String getItemModelFGColorString(Part modelPart) throws ModelException
	{
		Object retValObj = null;
		Property textProperty = null;
		textProperty = modelPart.getProperty("g:fgcolor");
		if(textProperty != null)
			retValObj = textProperty.getValue();
		else
			return "";
		
		return retValObj == null ? "" : retValObj.toString();
	}
	
	
	/*
	 * Sets the menu item part model object label
	 */
	private void setItemModelLabel(Part modelPart, String labelText) throws UIMLException, ModelException
	{
		//Update the label
		 if(modelPart.getPartClass().equals("G:Menu"))
		 {
			 modelPart.setProperty("g:title", labelText);
		 }
		 else
		 {
			 modelPart.setProperty("g:text", labelText);
		 }
	}
	
	/**
	 * Set the model
	 */
	@Override
	public void setModel(Part model) throws IllegalArgumentException
	{
		// A null model fails instanceof and is rejected.
		if(model instanceof Part)
			this.model = model;
		else
			throw new IllegalArgumentException("The model must be a UIML DOM Part");
	}
	
	/*
	 * Sets the menu item background color
	 */
	private void setItemModelBGColor(Part modelPart, String colorText) throws UIMLException, ModelException
	{
		modelPart.setProperty("g:bgcolor", colorText);
	}
	
	/*
	 * Sets the menu item foreground color
	 */
	private void setItemModelFGColor(Part modelPart, String colorText) throws UIMLException, ModelException
	{
		modelPart.setProperty("g:fgcolor", colorText);
	}
	
	
	/*
	 * Parse the menubar node for menu-wide colors
	 */
	private void getMenuWideProperties(Part menuBarPart, PartTreeModel data) throws ModelException
	{
		// The selection colors are read from the first part under the menu bar, not from the bar
		// itself, even though setMenuWideProperties writes to both.
		List<?> menus = menuBarPart.getChildren("part");
		Part rootPart = menus.isEmpty() ? null : (Part)menus.get(0);
		if(rootPart != null)
		{
			Property selectedBG = rootPart.getProperty(PROP_MENU_SELECTED_BGCOLOR);
			if(selectedBG != null)
			{
				// The value uses the same "R,G,B" format as stringToColor.
				String[] split = ((String)selectedBG.getValue()).split(",");
				int r = Integer.parseInt(split[0]);
				int g = Integer.parseInt(split[1]);
				int b = Integer.parseInt(split[2]);
				RGB rgb = new RGB(r, g, b);
				
				data.setSelectedBackground(new Color(null, rgb));
			}
			
			Property selectedFG = rootPart.getProperty(PROP_MENU_SELECTED_FGCOLOR);
			if(selectedFG != null)
			{
				String[] split = ((String)selectedFG.getValue()).split(",");
				int r = Integer.parseInt(split[0]);
				int g = Integer.parseInt(split[1]);
				int b = Integer.parseInt(split[2]);
				RGB rgb = new RGB(r, g, b);
				
				data.setSelectedForeground(new Color(null, rgb));
			}
		}
	}
}
