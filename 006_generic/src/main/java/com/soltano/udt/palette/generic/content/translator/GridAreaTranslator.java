/*
 * Stores and edits a list of grid cell rectangles, kept as a udt:gridMetadata meta string on a
 * part. getData parses that string into GridCell objects. setData wraps one set-or-remove meta
 * command per selected part into a single batch and runs it on the viewer's command stack, so the
 * change undoes as one step.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.RemoveMetaCommand;
import com.soltano.udt.command.properties.SetMetaCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridCell;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

public class GridAreaTranslator extends ContentTranslator<List<GridCell>, Part>{

	//Constants for use building/parsing strings of grid cell data
	private static final String INDEX_SEPARATOR = ",";
	/**
	 * Cells are joined with a colon and their four fields with a comma, e.g. 0,0,10,5:10,0,10,5:
	 * holds two cells.
	 */
	private static final String CELL_SEPARATOR = ":";
		
	/**
	 * Returns null when the model is not a Part or has no grid meta.
	 */
	@Override
	public List<GridCell> getData()
	{
		Part targetModel;
		List<GridCell> cellList = null;
		if(getModel() instanceof Part)
		{
			targetModel = (Part)getModel();
			cellList = getCellRectangles(targetModel);
		}
		return cellList;
	}
	
	//Returns a list of GridCells given a Part with meta gridMetadata
	private List<GridCell> getCellRectangles(Part part)
	{
		// The result is null without the meta or its content, and an empty list when the content
		// holds no cells, e.g. an empty string.
		List<GridCell> cellList = null;
		Meta gridMeta = part.getMeta("udt:gridMetadata");
		if(gridMeta != null)
		{
			String gridData = gridMeta.getContent();
			if(gridData != null)
			{
				cellList = new LinkedList<GridCell>();
				
				String[] cellDataSet = gridData.split(CELL_SEPARATOR);
				for(String cellDataStr : cellDataSet)
				{
					// Empty pieces, such as those from two adjacent separators, are skipped; each
					// remaining piece needs four numeric fields in x, y, width, height order.
					if(cellDataStr.isEmpty())
						continue;
					String[] values = cellDataStr.split(INDEX_SEPARATOR);
					double x = Double.valueOf(values[0]);
					double y = Double.valueOf(values[1]);
					double w = Double.valueOf(values[2]);
					double h = Double.valueOf(values[3]);
					
					GridCell cell = new GridCell(x,y,w,h);
					cellList.add(cell);
				}
			}
		}
		return cellList;
	}
	
	@Override
	public void setData(List<GridCell> listData)
	{
		Part targetModel;
		
		// The batch is built on this translator's own model but collects commands for every
		// selected edit part.
		BatchCommand setGridCommand = new BatchCommand((UIMLElement)getModel());	//Uses a batch to apply command to all selected parts at once
		
		for(Object editPart : editParts)
		{	
			Object eleModel = ((EditPart)editPart).getModel();
			if(eleModel instanceof Part)
			{
				targetModel = (Part)eleModel;
				
				// A null list removes the meta; an empty list writes an empty string, which reads
				// back as an empty list.
				if(listData != null)
					setGridCommand.add(setCellRectangles(targetModel,listData));
				else
					setGridCommand.add(removeCellRectangles(targetModel));
			}
		}
		
		EditPart ep = (EditPart)getHighlightEditPart();
		EditDomain ed = ep.getViewer().getEditDomain();		
		CommandStack stack = ed.getCommandStack();
		// The instanceof test passes only for a non-null stack, so nothing runs if the edit domain
		// has no stack.
		if(stack instanceof CommandStack)
			stack.execute(setGridCommand);		// Add the command to the target selection
		
	}
	
	//Returns a command that will set the grid
	private Command setCellRectangles(Part part, List<GridCell> listData)
	{
		// Every cell, including the last, ends with the cell separator, and split drops the
		// trailing empty piece when reading back.
		String gridDataStr = "";			//Builds a string detailing the intersection rectangles data
		for(GridCell gCell : listData)
		{
			gridDataStr += gCell.getX() + INDEX_SEPARATOR ;
			gridDataStr += gCell.getY() + INDEX_SEPARATOR ;
			gridDataStr += gCell.getWidth() + INDEX_SEPARATOR ;
			gridDataStr += gCell.getHeight() + CELL_SEPARATOR ;
		}
		
		return new SetMetaCommand(part,"udt:gridMetadata", gridDataStr);
	}
	
	//Returns a command that will remove the grid
	private Command removeCellRectangles(Part part)
	{
		return new RemoveMetaCommand(part,"udt:gridMetadata");
	}
}
