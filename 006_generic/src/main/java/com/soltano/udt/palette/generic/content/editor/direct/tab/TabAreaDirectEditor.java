/*
 * Overlays a tab control with add and remove buttons and turns left-button presses into edits of a
 * TabDataModel. updateMetadata places both buttons from the tab_placement metadata and the zoom,
 * and it runs again after bounds change and after each add or remove. mouseDown tests the add
 * button first, then the remove button when tabs exist, then each tab rectangle from metadata, and
 * reports each edit through fireContentChanged. setDataModel must supply a model before any
 * painting or clicking.
 */
package com.soltano.udt.palette.generic.content.editor.direct.tab;

import com.soltano.core.vc.awt.RectangleValueConverter;
import com.soltano.dom.uiml.Part;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;
import com.soltano.udt.palette.generic.content.editor.tab.TabDataModel;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.MouseEvent;

public class TabAreaDirectEditor extends InvisibleDirectEditor<TabDataModel, Part>
{

	private TabDataModel model = null;

	private NewTabButton newTabButton = new NewTabButton();

	private RemoveTabButton removeTabButton = new RemoveTabButton();

	public TabAreaDirectEditor()
	{
		this( null, null, null );
	}

	public TabAreaDirectEditor(String id, InterfaceID interfaceID, ContentTranslator<TabDataModel, Part> contentTranslator)
	{
		super( id, interfaceID, contentTranslator );
	}

	@Override
	public void paintFigure(Graphics graphics)
	{
		super.paintFigure( graphics );
		newTabButton.draw( graphics );
		// The remove button is shown only while at least one tab exists.
		if ( model.getTabCount( ) != 0 )
		{
			removeTabButton.draw( graphics );
		}
	}

	/**
	 * Inputs of other types are ignored and leave any earlier model in place.
	 */
	public void setDataModel(Object dataModel)
	{
		if ( dataModel instanceof TabDataModel )
		{
			model = (TabDataModel) dataModel;
		}
	}

	/**
	 * Makes child coordinates relative to this figure, which is why the tab rectangles below go
	 * through translateToParent.
	 */
	protected boolean useLocalCoordinates( )
	{
		return true;
	}

	@Override
	public void setBounds( Rectangle newBounds )
	{
		// Button positions depend on the bounds, so they are recomputed after every move or
		// resize.
		super.setBounds( newBounds );
		updateMetadata( );
	}

	@Override
	protected void updateMetadata( )
	{
		super.updateMetadata( );
		String tab_placement = "";
		// buttons never shrink below their nominal size
		double scale = zoomRatio;
		if ( scale < 1 ) scale = 1;
		// For example, zoom 1.5 gives 18 x 18 buttons, while zoom 0.5 stays at 12 x 12.
		int new_button_height = (int) ( NewTabButton.HEIGHT * scale );
		int new_button_width = (int) ( NewTabButton.WIDTH * scale );
		int remove_button_height = (int) ( RemoveTabButton.HEIGHT * scale );
		int remove_button_width = (int) ( RemoveTabButton.WIDTH * scale );

		Object tabPlacementObj = metadata == null ? null : metadata.getExtendedMetadata( "tab_placement" );
		if ( tabPlacementObj != null && tabPlacementObj instanceof String )
		{
			tab_placement = tabPlacementObj.toString( );
		}

		// Top placement puts the add button just left of the remove button in the top-right
		// corner; with x 100, width 200 and 12 px buttons they start at x 276 and 288. Any other
		// or missing placement leaves the previous bounds unchanged.
		if ( tab_placement.equals( "tab_placement_top" ) )
		{
			newTabButton.setBounds( new Rectangle( bounds.x + bounds.width - new_button_width - remove_button_width, bounds.y, new_button_width, new_button_height ) );
			removeTabButton.setBounds( new Rectangle( bounds.x + bounds.width - remove_button_width, bounds.y, remove_button_width, remove_button_height ) );
		}
		else if ( tab_placement.equals( "tab_placement_bottom" ) || tab_placement.equals( "tab_placement_right" ) )
		{
			// Bottom and right placements both use the bottom-right corner.
			newTabButton.setBounds( new Rectangle( bounds.x + bounds.width - new_button_width - remove_button_width, bounds.y + bounds.height - new_button_height, new_button_width,
					new_button_height ) );
			removeTabButton.setBounds( new Rectangle( bounds.x + bounds.width - remove_button_width, bounds.y + bounds.height - remove_button_height, remove_button_width,
					remove_button_height ) );
		}
		else if ( tab_placement.equals( "tab_placement_left" ) )
		{
			// Left placement uses the bottom-left corner, with the add button first.
			newTabButton.setBounds( new Rectangle( bounds.x, bounds.y + bounds.height - new_button_height, new_button_width, new_button_height ) );
			removeTabButton.setBounds( new Rectangle( bounds.x + new_button_width, bounds.y + bounds.height - remove_button_height, remove_button_width, remove_button_height ) );
		}
	}

	private void addTab( )
	{
		if ( model != null )
		{
			model.addTab( "<New>" );
			fireContentChanged( model );
			updateMetadata( );
		}
	}

	private void removeTab( )
	{
		if ( model != null )
		{
			int activeIndex = model.getActiveIndex( );
			// Deletes whichever tab is active, not the tab under the pointer.
			model.removeTab( activeIndex );
			fireContentChanged( model );
			updateMetadata( );
		}
	}

	private void selectTab( int index )
	{
		if ( model != null )
		{
			model.setActiveIndex( index );
			fireContentChanged( model );
		}
	}

	public boolean containsPoint( int x, int y )
	{
		if ( bounds.contains( x, y ) ) return true;
		return false;
	}

	public void mouseDown( MouseEvent me )
	{
		if ( me.button == 1 )
		{
			Point pt = new Point( me.x, me.y );
			Rectangle rect = null;
			// The bounds are copied because translateToAbsolute changes the rectangle in place and
			// would otherwise move the stored button.
			rect = newTabButton.getBounds( ).getCopy( );
			translateToAbsolute( rect );
			if ( rect.contains( pt ) )
			{
				addTab( );
			}
			else
			{
				if ( model.getTabCount( ) != 0 )
				{
					rect = removeTabButton.getBounds( ).getCopy( );
					translateToAbsolute( rect );
					if ( rect.contains( pt ) )
					{
						removeTab( );
						return;
					}
				}
				// Tab rectangles are tried in list order, and the first hit selects that tab.
				Object rects = metadata == null ? null : metadata.getExtendedMetadata( "tab_rectangle_list" );
				if ( rects != null && rects instanceof ArrayList )
				{
					ArrayList<java.awt.Rectangle> list = (ArrayList<java.awt.Rectangle>) rects;
					Rectangle d2dRect;
					for ( java.awt.Rectangle awtRect : list )
					{
						// tab rectangles are unscaled; apply zoom before hit-testing
						d2dRect = RectangleValueConverter.convertToD2D( awtRect ).getCopy( );
						// For example, (10, 0, 40, 20) at zoom 2 becomes (20, 0, 80, 40) before
						// translation.
						d2dRect.x = (int) ( d2dRect.x * zoomRatio );
						d2dRect.y = (int) ( d2dRect.y * zoomRatio );
						d2dRect.width = (int) ( d2dRect.width * zoomRatio );
						d2dRect.height = (int) ( d2dRect.height * zoomRatio );
						translateToParent( d2dRect );

						rect = d2dRect.getCopy( );
						translateToAbsolute( rect );

						if ( rect.contains( pt ) )
						{
							// indexOf returns the first equal rectangle, so identical rectangles
							// map to the lower index.
							selectTab( list.indexOf( awtRect ) );
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Only presses change the model; releases and movement are ignored.
	 */
	public void mouseUp( MouseEvent me )
	{
	}

	public void mouseMove( MouseEvent me )
	{
	}
}
