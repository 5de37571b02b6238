package com.soltano.udt.ui.wizard.composite;

import com.soltano.core.util.JobRunner;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.job.CompositeDataRecord;
import com.soltano.udt.job.CreateCompositeJob;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.Wizard;

/**
 * This is the wizard used for the create composite action.
 */
public class CreateCompositeWizard extends Wizard  
{
	private CompositeNamePage selectName = null;
	
	// The part serving as the composite's root
	private Part part = null;
	
	// The editor
	private InterfaceEditor editor = null;
	
	/**
	 * part becomes the single root part of the new composite.
	 */
	public CreateCompositeWizard(InterfaceEditor editor, Part part)
	{
		this.part = part;
		this.editor = editor;
	}

	/**
	 * Returns true even when the job's status is not OK, so the wizard closes either way. A
	 * failure is only printed.
	 */
	public boolean performFinish()
	{
		// Collect metadata
		String location = selectName.getLocation();
		String name = selectName.getFilename();
		String author = selectName.getAuthor();
		String desc = selectName.getTemplateDescription();
		String tags = selectName.getTags();

		// Get the palette root
		UDTPaletteRoot root = editor.getDomain().getPaletteRoot(null);

		// Package up data and fire job
		List<Part> parts = new LinkedList<Part>();
		parts.add(part);
		CompositeDataRecord data = new CompositeDataRecord(parts,name,location,author,desc,tags);
		
		CreateCompositeJob job = new CreateCompositeJob("Create Composite Widgets",data,root,editor);
		
		IStatus result = JobRunner.runJob(job);
		
		if (result.getSeverity()!=IStatus.OK)
		{
			if (result.getException() != null)
				result.getException().printStackTrace();
			else
				System.err.println(result.getMessage());
		}
			
		return true;
	}
	
	/**
	 * The page location is the absolute path of the "Home Library" plus a trailing separator,
	 * because CompositeNamePage appends the name directly. If the URI conversion throws, the
	 * URL's path is used instead.
	 */
	public void addPages()
	{
		String locString = null;
		URL homeLoc = null;
		try 
		{
			homeLoc = RepositoryManager.getInstance().getRepositoryInterface().getLibraryURL("Home Library");
			File f = new File(homeLoc.toURI());
			locString = f.getAbsolutePath();
			// Both separators are checked so that a path already ending in either style is not
			// given a second one.
			if(!locString.endsWith("/") && !locString.endsWith("\\"))
			{
				locString += File.separator;
			}
			
			selectName = new CompositeNamePage("Select Name",locString);
			addPage(selectName);	
		} 
		catch (URISyntaxException e) 
		{
			e.printStackTrace();
			locString = new File(homeLoc.getPath()).getAbsolutePath() + File.separator;
			selectName = new CompositeNamePage("Select Name",locString);
			addPage(selectName);
		}
	}

}
