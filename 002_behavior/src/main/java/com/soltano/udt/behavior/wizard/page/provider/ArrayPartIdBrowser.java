/*
 * Specializes the part-id browser dialog so that the OK button can only be confirmed for parts
 * whose part class is G:Table or G:ColumnDef. After the base tree viewer is built, the inherited
 * double-click listener is replaced by one that closes the dialog through okPressed, but only for
 * an allowed selection. A selection listener sets or clears the error message, and enables or
 * disables OK, on each selection change.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIML;
import com.soltano.ui.dialog.partidbrowser.PartIdBrowser;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class ArrayPartIdBrowser extends PartIdBrowser
{
	/**
	 * Static, so all instances share it; each constructor call adds the same two entries again,
	 * and the set absorbs them as duplicates.
	 */
	private static final Set<String> allowed = new HashSet<String>();
	public ArrayPartIdBrowser(Shell parentShell, String currentPartId, UIML uiml)
	{
		super(parentShell, currentPartId, uiml, false);
		
		allowed.add("G:Table");
		allowed.add("G:ColumnDef");
	}

	private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener()
	{
		public void selectionChanged(SelectionChangedEvent event)
		{
			Button okButton = getButton(OK);
			TreeSelection selection = (TreeSelection) event.getSelection();

			// handle error message and okButton enablement
			if (handleSelection(selection))
			{
				setErrorMessage(null);
				okButton.setEnabled(true);
			}
			else
			{
				setErrorMessage("Only a table or a column in an existing table may be mapped to an array.");
				okButton.setEnabled(false);
			}

		}
	};

	protected void createTreeViewer()
	{
		super.createTreeViewer();

		// The inherited listener is removed before the field is reassigned, so the base
		// double-click behavior no longer fires alongside the new one.
		viewer.removeDoubleClickListener(doubleClickListener);

		doubleClickListener = new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				TreeSelection selection = (TreeSelection) event.getSelection();
				if (handleSelection(selection))
				{
					// to close the dialog
					okPressed();
				}
			}
		};

		viewer.addDoubleClickListener(doubleClickListener);
		
		viewer.addSelectionChangedListener(selectionChangedListener);
	}
	
	/**
	 * Only the first selected element is examined; a null selection, an empty one or a non-Part
	 * element yields false.
	 */
	private boolean handleSelection(TreeSelection treeSelection)
	{
		if(treeSelection != null)
		{
			Object obj = treeSelection.getFirstElement();
			if(obj instanceof Part)
			{
				String part_class = ((Part) obj).getPartClass();
				if(allowed.contains(part_class))
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
