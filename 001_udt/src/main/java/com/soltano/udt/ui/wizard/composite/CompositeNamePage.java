/*
 * Wizard page that collects a name for a new composite, plus optional author, description and tags
 * from an embedded metadata composite. Each edit of the name runs validateName. That method checks
 * the allowed characters and whether location + name + ".tuiml" already exists on disk.
 * isPageComplete repeats those checks and sets the prompt or error message the wizard shows. The
 * location is used as given and must end with a path separator, because the name is appended to it
 * directly. The metadata getters return null until createControl has built the metadata composite.
 */
package com.soltano.udt.ui.wizard.composite;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CompositeNamePage extends WizardPage 
{	
	
	private Label nameLabel = null;
	private Text nameText = null;
	
	private String location = null;
	private TemplateMetaDataComposite metaDataComp = null;
	
	/**
	 * Each keystroke re-validates and calls setPageComplete, which in JFace also has the container
	 * refresh its buttons; that refresh queries the overridden isPageComplete below.
	 */
	private ModifyListener nameChangeListener = new ModifyListener()
	{
		public void modifyText(ModifyEvent e) 
		{
			setPageComplete(validateName()==null);
		}		
	};

	protected CompositeNamePage(String pageName, String location) 
	{
		super(pageName);
		this.location = location;
		setTitle("Specify name");
		setDescription("Specify a name to use for the new composite.");
	}

	public void createControl(Composite parent) 
	{
		Composite container = new Composite(parent,SWT.NULL);
		container.setLayout(new GridLayout());
		
		createCompositeNameField(container);
		
		setControl(container);
	}
	
	private void createCompositeNameField(Composite container)
	{
		// Layout manager
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		// Replaces the one-column layout set in createControl with two columns, so the label and
		// text share the first row and the metadata group spans both columns below.
		container.setLayout(layout);
		
		// Label
		nameLabel = new Label(container,SWT.NONE);
		nameLabel.setText("Name:");
		nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		// Widget box
		nameText = new Text(container,SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		nameText.addModifyListener(nameChangeListener);
		
		Group metaDataGroup = new Group(container,SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning both columns puts the group on its own row under the name field, 15 pixels
		// lower, where it takes the extra space.
		gd.horizontalSpan  = 2;
		gd.verticalIndent = 15;
		metaDataGroup.setLayout(new GridLayout());
		metaDataGroup.setLayoutData(gd);
		metaDataGroup.setText("Optional Composite Metadata");
		metaDataComp = new TemplateMetaDataComposite(metaDataGroup, null);
		metaDataComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	/**
	 * The empty test runs first because validateName accepts an empty name (the pattern allows
	 * zero characters and the file check is skipped), so without it a blank name would count as
	 * complete; a blank name gets a neutral prompt rather than an error.
	 */
	public boolean isPageComplete()
	{	
		// Empty name means can't save
		if (isNameEmpty())
		{
			setErrorMessage(null);
			setMessage("Please enter a non-empty name.");
			return false;
		}
		
		// Invalid name means can't save
		String errorMsg = validateName();
		if (errorMsg != null)
		{
			setErrorMessage(errorMsg);
			return false;
		}	
		
		// Name okay
		setMessage(null);
		setErrorMessage(null);
		return true;
	}
	
	private boolean isNameEmpty()
	{
		String text = nameText.getText();
		return text==null || text.equals("");
	}
	
	private String validateName()
	{
		String text = nameText.getText();
			
		// Example: "Main Menu 2" passes, while "menu-2" fails at the hyphen, which is not an ASCII
		// letter, digit or space; the empty string matches.
		if(!text.matches("[a-zA-Z0-9 ]*"))
        {
			return "The composite name may only contain letters, numbers, and spaces.";
        }
		
		if (text!=null && !text.equals(""))
		{
			// With location "home/" and name "Header" this checks home/Header.tuiml, and an
			// existing file blocks completion.
			File file = new File(location + text + ".tuiml");
			if (file.exists())
			{
				return "A composite with that name already exists.";
			}
		}
		return null;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public String getFilename()
	{
		// Returns the bare name, without the .tuiml extension.
		return nameText.getText();
	}
	
	public String getAuthor()
	{
		String result = null;
		if (metaDataComp!=null)
		{
			result = metaDataComp.getTemplateAuthor();
		}
		return result;
	}

	public String getTemplateDescription()
	{
		String result = null;
		if (metaDataComp!=null)
		{
			result = metaDataComp.getTemplateDesc();
		}
		return result;
	}
	
	public String getTags()
	{
		String result = null;
		if (metaDataComp!=null)
		{
			result = metaDataComp.getTemplateTags();
		}
		return result;
	}
	
}
