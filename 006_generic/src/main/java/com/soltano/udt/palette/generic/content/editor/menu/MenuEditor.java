/*
 * Dialog that edits a menu as a PartTreeModel tree inside a TreeEditorComposite. setDataModel must
 * be called before the dialog area is built, since fillDialogArea hands the stored model to the
 * composite as its input. Data models of other types are ignored.
 */
package com.soltano.udt.palette.generic.content.editor.menu;

import com.soltano.udt.palette.generic.content.editor.tree.PartTreeModel;
import com.soltano.udt.palette.generic.content.editor.tree.TreeEditorComposite;
import com.soltano.udt.palette.generic.content.editor.tree.TreeEditorNode;
import com.soltano.ui.dialog.ContentEditorShell;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Main dialog for the menu editor.
 */
@SuppressWarnings("restriction")
public class MenuEditor extends ContentEditorShell
{

	private TreeEditorComposite comp;

	private PartTreeModel model = null;

	public MenuEditor()
	{

	}

	@SuppressWarnings("deprecation")
	public MenuEditor(Shell parentShell)
	{
		super( parentShell );
	}

	protected void dialogClosing( )
	{
	}

	protected void dialogOpening( )
	{
		setMessage( "Use this editor to create the items and structure of your menu." );
	}

	protected void fillDialogArea(Composite dialogArea)
	{
		getShell( ).setText( "Menu Editor" );
		setTitle( "Menu Editor" );
		// The Properties object is backed by the composite's defaults, so only the item label is
		// overridden and every other lookup falls back to them.
		Properties props = new Properties( TreeEditorComposite.labelNameDefaults );
		props.setProperty( "itemName", "Menu Item" );
		comp = new TreeEditorComposite( dialogArea, 0, props );
		// Offers four item types for each menu entry.
		comp.setItemTypeValues( new String[]{"Normal", "CheckBox", "Radio", "Separator"} );
		// only leaf items may change their item type
		comp.setItemTypeEnablementHandler( new TreeEditorComposite.IEnablementHandler( )
		{
			@Override
			public boolean checkEnabled(TreeEditorNode node)
			{
				return node.getChildren( ).isEmpty( );
			}
		} );
		comp.setInput( model );
		comp.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		comp.setSharedSectionEnabled( true );
	}

	protected boolean isValid( )
	{
		return true;
	}

	public void setDataModel(Object dataModel)
	{
		if ( dataModel instanceof PartTreeModel )
		{
			model = (PartTreeModel) dataModel;
		}
	}
}
