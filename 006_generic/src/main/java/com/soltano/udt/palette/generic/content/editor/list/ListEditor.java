/*
 * Dialog that edits a list of strings as plain text, one item per line. setDataModel must supply
 * the list before the dialog area is built, because filling the area copies the items into the
 * text box. Pressing OK clears and refills that same list object.
 */
package com.soltano.udt.palette.generic.content.editor.list;

import com.soltano.ui.dialog.ContentEditorShell;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ListEditor extends ContentEditorShell
{

	private static final String LINE_SEPARATOR = System.getProperty( "line.separator" ); //$NON-NLS-1$

	private Text textAreaListItems;

	private List<String> listItems;

	public ListEditor()
	{

	}

	public ListEditor(Shell parentShell)
	{
		super( parentShell );
	}

	@Override
	protected void configureShell( Shell newShell )
	{
		super.configureShell( newShell );
		newShell.setText( Messages.ListEditor_WindowTitle );
	}

	protected void dialogClosing( )
	{

	}

	protected void dialogOpening( )
	{
		setMessage( Messages.ListEditor_Message );
	}

	protected void fillDialogArea(Composite dialogArea)
	{
		GridData gdTextArea = new GridData( );
		gdTextArea.grabExcessHorizontalSpace = true;
		gdTextArea.verticalAlignment = SWT.FILL;
		gdTextArea.grabExcessVerticalSpace = true;
		gdTextArea.horizontalAlignment = SWT.FILL;
		textAreaListItems = new Text( dialogArea, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI );
		textAreaListItems.setLayoutData( gdTextArea );
		setTitle( Messages.ListEditor_Title );
		// These sizes are set after setLayoutData but still take effect, since the control holds
		// this same GridData instance.
		gdTextArea.minimumWidth = 320;
		gdTextArea.minimumHeight = 240;
		updatelistItems( );
	}

	protected boolean isValid( )
	{
		return true;
	}

	@Override
	protected void okPressed( )
	{
		listItems.clear( );
		// one list item per line
		String[] parts = textAreaListItems.getText( ).length( ) == 0 ? new String[0] : textAreaListItems.getText( ).split( LINE_SEPARATOR );
		for ( int i = 0; i < parts.length; i++ )
		{
			// Each line is trimmed, and blank lines in the middle stay as empty strings.
			listItems.add( parts[i].trim( ) );
		}
		super.okPressed( );
	}

	@SuppressWarnings("unchecked")
	public void setDataModel(Object dataModel)
	{
		listItems = (List<String>) dataModel;
	}

	private void updatelistItems( )
	{
		String listContent = ""; //$NON-NLS-1$
		for ( String item : listItems )
		{
			listContent = new StringBuilder( listContent ).append( item ).append( LINE_SEPARATOR ).toString( );
		}
		// Removes the separator left after the last item; for ["a", "b"] the text becomes a,
		// separator, b.
		if ( listContent.endsWith( LINE_SEPARATOR ) )
		{
			listContent = listContent.substring( 0, listContent.lastIndexOf( LINE_SEPARATOR ) );
		}
		if ( textAreaListItems != null && listContent != null )
		{
			textAreaListItems.setText( listContent );
		}
	}
}
