/*
 * Shows a resizable font picker with three linked lists for font names, styles and sizes, two
 * effect checkboxes and a live sample label, and reports the chosen font once it closes. All three
 * combos share one input holding the display's scalable and non-scalable fonts, and picking a font
 * re-filters the style and size providers. Each selection change rebuilds the sample through
 * changeSample, which also stores the FontData that getFontData returns. The underline and
 * strikeout flags are copied from the checkboxes only when OK is pressed.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Dialog window for editing fonts */
public class TreeNodeFontDialog extends Dialog
{
	
	/**
	 * Used as the shell title in configureShell whenever it is not null.
	 */
	String title  = "Font";
 
	Display display;
	ComboViewer comboFont;
	ComboViewer comboStyle;
	ComboViewer comboSize;
    FontData[] fontList1; //scalable fonts
    FontData[] fontList2; //non-scalable fonts
    Font systemFont;      //System default font
    FontData[] systemFontData;  
    TreeNodeFontProviderInput treeNodeFontProviderInput;
    

    
    Button underline;
    Button strikeout;
    
    /**
     * Last style and size the user picked. changeSample reads these rather than the combos, and
     * populateStyle/populateSize reapply them after a font change so the choice carries over to
     * the new font.
     */
    ISelection defaultStyleSelection;
    ISelection defaultSizeSelection;
    Label sampleLabel;
    /**
     * Built anew by each changeSample call and null until the first call.
     */
    FontData returnedFontData;
    Point size;
    Point size1;
    Composite labelComposite;
    /**
     * Set only in okPressed, so they stay false when the dialog is cancelled.
     */
    boolean underlined=false,struckout=false;
    
	protected TreeNodeFontDialog(Shell parentShell) 
	{
		super(parentShell);
		// Adds resizing to the default dialog shell style.
		setShellStyle(super.getShellStyle() | SWT.RESIZE);
		display = parentShell.getDisplay();
		
		//Read in the two lists of fonts [scalable] and [not scalable]
		fontList1   = display.getFontList(null,true);
		fontList2   = display.getFontList(null,false);
		// One input object feeds the font, style and size viewers; each content provider filters
		// it in its own way.
		treeNodeFontProviderInput = new TreeNodeFontProviderInput(fontList1,fontList2);
		
		//Obtain system Font and related FontData
		systemFont = Display.getDefault().getSystemFont();
		// The first entry is the fallback name, filter and height whenever no font or size is
		// selected.
		systemFontData   = systemFont.getFontData();

	}
	

	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		if (title != null)
		    newShell.setText(title); 
	}
	
	protected Control createDialogArea(Composite parent) 
	{
		//Set grid layout
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		// The font, style and size panels sit side by side in the three columns; createLowerComp
		// spans all three below them.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);	
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(container);		
        //Fill Combos
		createFonts(container);
		createStyles(container);	
		createSize(container);
		createLowerComp(container);
		return container;
	}

	
	private void createFonts(Composite container)
	{
		Composite myComp = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		myComp.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 1;myComp.setLayoutData(gd);

		Label myLabel = new Label(myComp, SWT.WRAP);   
		myLabel.setText("Fonts:");	 
			
		comboFont = new ComboViewer(myComp, SWT.SIMPLE | SWT.BORDER);
		comboFont.setContentProvider(new TreeNodeFontContentProvider());
		comboFont.setLabelProvider(new TreeNodeFontLabelProvider());
	
		// The default comparator sorts entries by their label text, so fonts appear alphabetically
		// by name.
		comboFont.setComparator(new ViewerComparator());
		
		comboFont.setInput(treeNodeFontProviderInput); 
		GridData comboData = new GridData(SWT.FILL, SWT.FILL, true, true);
		comboData.heightHint = 65;
		
		comboFont.getCombo().setLayoutData(comboData);
		
		//////////////////////////////////////////////////////////////////////
		//Attach Listener to Font ComboBox
		//////////////////////////////////////////////////////////////////////
		comboFont.addSelectionChangedListener(FontChangeListener);		       
	}
	
	//Font change listener
	 private ISelectionChangedListener FontChangeListener = new ISelectionChangedListener ()
	 {
		@Override
		public void selectionChanged(SelectionChangedEvent event) 
		{
			// Style and size are re-filtered for the new font first, so the sample is drawn with
			// the restored selections.
			populateStyle();
			populateSize();
			changeSample();
		 } 
	  }; 
	  
	 //Style change listener
	 private ISelectionChangedListener  StyleChangeListener = new ISelectionChangedListener ()
	 {
			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{  
		    	// Remembering the selection lets populateStyle put it back after the font changes.
		    	defaultStyleSelection = comboStyle.getSelection();
		    	changeSample();		      
			 } 
	 }; 
	 
	//Size change listener
	 private ISelectionChangedListener  SizeChangeListener = new ISelectionChangedListener ()
	 {
			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{ 
		    	defaultSizeSelection = comboSize.getSelection();	    	
		    	changeSample();					
			 } 
	  }; 

  	
	private void createStyles(Composite container)
	{
		Composite myComp = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;myComp.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.verticalSpan = 1;myComp.setLayoutData(gd);

		Label myLabel = new Label(myComp, SWT.WRAP);   
		myLabel.setText("Font Style:");	 
		
		comboStyle = new ComboViewer(myComp, SWT.SIMPLE | SWT.BORDER);
		comboStyle.setContentProvider(new TreeNodeStyleContentProvider());
		comboStyle.setLabelProvider(new TreeNodeStyleLabelProvider());
		comboStyle.setInput(treeNodeFontProviderInput);
		comboStyle.addSelectionChangedListener(StyleChangeListener);
		
		
		// No font is chosen yet, so populateStyle filters on the system font and changes no
		// selection; selecting the first entry below fires StyleChangeListener, which sets
		// defaultStyleSelection.
		populateStyle();
		Object o       = comboStyle.getElementAt(0);
		StructuredSelection stru = new StructuredSelection(o);
	    comboStyle.setSelection(stru);
	        	
		GridData comboData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		comboData2.widthHint = 50;
		comboData2.heightHint = 65;
		comboStyle.getCombo().setLayoutData(comboData2);
	}
	
	private void createSize(Composite container)
	{
		Composite myComp = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;myComp.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.verticalSpan = 1;myComp.setLayoutData(gd);

		Label myLabel = new Label(myComp, SWT.WRAP);   
		myLabel.setText("Size:");	 
		
		
		comboSize = new ComboViewer(myComp, SWT.SIMPLE | SWT.BORDER);
		comboSize.setContentProvider(new TreeNodeSizeContentProvider());
		comboSize.setLabelProvider(new TreeNodeSizeLabelProvider());
		comboSize.setInput(treeNodeFontProviderInput);
		GridData comboData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		comboData2.widthHint = 25;
		comboData2.heightHint = 65;
		comboSize.getCombo().setLayoutData(comboData2);	
		comboSize.addSelectionChangedListener(SizeChangeListener);
	
		
		populateSize();
		// Preselects the third size entry; for a scalable system font this is 10, from the list 8,
		// 9, 10 and up.
		Object o       = comboSize.getElementAt(2);
		StructuredSelection stru = new StructuredSelection(o);
	   // The listener was added above, so this selection fires it and records
	   // defaultSizeSelection.
	   comboSize.setSelection(stru);  
		
	}
	
	private void createLowerComp(Composite parent) 
	{
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(gd);
		// The span still takes effect because this GridData object is already attached to comp.
		gd.horizontalSpan = 3;

		this.createCheckBoxes(comp);
		this.createSample(comp);		
	}
	
	private void createCheckBoxes(Composite parent)
	{
		Group grp = new Group(parent, SWT.NONE);
		 GridLayout gridLayout = new GridLayout(1, false);
		 grp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		grp.setText("Effects");
		grp.setLayout(gridLayout);
		
		
		strikeout = new Button(grp, SWT.CHECK);
		strikeout.setText("Strikeout");
		underline = new Button(grp, SWT.CHECK);
		underline.setText("Underline");
	}
	
	private void createSample(Composite parent)
	{
		Group grp = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		grp.setLayoutData(gd);
		grp.setText("Sample");
		grp.setLayout(gridLayout);
		labelComposite = new Composite(grp, SWT.NONE);
		
		GridLayout gr = new GridLayout(1, false);
		GridData labelCompositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		labelComposite.setLayoutData(labelCompositeData);
		labelComposite.setLayout(gr);
		// Measured before the label is added, so this is the size of the empty composite.
		size1 = labelComposite.computeSize(-1, -1);
		/////////////////////
		sampleLabel = new Label(labelComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		sampleLabel.setText("AaBbYyZz");
		sampleLabel.setLayoutData(gridData);
		sampleLabel.setSize(size1);
				
	}
	
	//////////////////////////////////////////////////
	//Populate Styles based on Font Selection
	//////////////////////////////////////////////////
	private void populateStyle()
	{
	
	 //Get a pointer to the contentProvider of the Style Combo
	 TreeNodeStyleContentProvider styleContentProvider = (TreeNodeStyleContentProvider) comboStyle.getContentProvider();  
	 Object firstElement = ((IStructuredSelection) comboFont.getSelection()).getFirstElement();
	 FontData dataAvailable = null;
     if(systemFontData.length > 0) dataAvailable = systemFontData[0];
     // Example: with no font selected the filter is the system font; once a face is selected, that
     // FontData becomes the filter.
     dataAvailable = firstElement == null ?  dataAvailable : (FontData) firstElement;
     styleContentProvider.setFilter( dataAvailable );
       
     Object firstElement2 = ((IStructuredSelection) comboStyle.getSelection()).getFirstElement();    
     // The first time a font is picked with no style selected, the first style becomes the
     // default. Later font changes reapply the remembered style, and neither branch runs while no
     // font is selected.
     if ((firstElement2 == null) && (firstElement != null))
     {
    	 Object o       = comboStyle.getElementAt(0);
    	 StructuredSelection stru = new StructuredSelection(o);
         comboStyle.setSelection(stru);
         defaultStyleSelection = stru;
     }
     else if((firstElement2 != null) && (firstElement != null))
     {
    	  //Keep Initial Selection or apply the same to all fonts
    	  comboStyle.setSelection(defaultStyleSelection);
   	 
     }
     // Rebuilds the list from the provider using the new filter.
     comboStyle.refresh();
	}
	
	
	//////////////////////////////////////////////////
	//Populate Size based on Font Selection
	//////////////////////////////////////////////////
	private void populateSize()
	{
	
	 //Get a pointer to the contentProvider of the Size Combo
	 TreeNodeSizeContentProvider sizeContentProvider = (TreeNodeSizeContentProvider) comboSize.getContentProvider();  
	 Object firstElement = ((IStructuredSelection) comboFont.getSelection()).getFirstElement();
	 FontData dataAvailable = null;
     if(systemFontData.length > 0) dataAvailable = systemFontData[0];
     dataAvailable = firstElement == null ?  dataAvailable : (FontData) firstElement;
     sizeContentProvider.setFilter( dataAvailable );   
       
     Object firstElement2 = ((IStructuredSelection) comboSize.getSelection()).getFirstElement();    
     // Works as in populateStyle, but defaultSizeSelection is updated by SizeChangeListener when
     // setSelection fires, not here.
     if ((firstElement2 == null) && (firstElement != null))
     {
    	 Object o       = comboSize.getElementAt(0);
    	 StructuredSelection stru = new StructuredSelection(o);
         comboSize.setSelection(stru);       
     }
     else if((firstElement2 != null) && (firstElement != null))
     {
    	  //Keep Initial Selection or apply the same to all fonts
     	 comboSize.setSelection(defaultSizeSelection); 	 
     }
     comboSize.refresh();
	}
	                                  


	
    //////////////////////////////////////////////////
	//Change the font on the sampleLabel
	//////////////////////////////////////////////////
	protected void changeSample() 
	{
		String fontName = "";
		FontData firstElementName = ((FontData) ((IStructuredSelection) comboFont.getSelection()).getFirstElement());
		if(firstElementName != null) fontName = firstElementName.getName();
		else fontName = systemFontData[0].getName();
		
		int style = 0;
		// With no style element, style stays 0, which is SWT.NORMAL.
		FontData firstElementStyle = ((FontData) ((IStructuredSelection) defaultStyleSelection).getFirstElement());
		if(firstElementStyle != null) style = firstElementStyle.getStyle();

		int fontSize = -1;
		IStructuredSelection firstElementSize = ((IStructuredSelection) defaultSizeSelection);
				
		// Example: a selection of [12] gives size 12; a null or empty selection falls back to the
		// system font height.
		if(firstElementSize != null  && (!firstElementSize.isEmpty()))
			fontSize = (Integer) firstElementSize.getFirstElement();		
		else
			fontSize = systemFontData[0].getHeight();	
	
        //Keep the data to return 
        returnedFontData = new FontData(fontName,fontSize,style);
		
		Font newFont = new Font(null,returnedFontData); 
		
		if(sampleLabel != null) 
		{
			sampleLabel.setFont(newFont); 
			// Recomputes the label's preferred size for the new font, then lays out the Sample
			// group and its children again so larger text fits.
			size = sampleLabel.computeSize(SWT.DEFAULT,SWT.DEFAULT);
			sampleLabel.setSize(size.x, size.y);
			
			labelComposite.getParent().layout(true,true);
		}
		
	}

	public FontData getFontData()
	{
		 // Holds whatever changeSample last built; cancelling does not clear it.
		 return returnedFontData;
	}

	public boolean getUnderlined()
	{
		 return underlined;
	}
	
	public boolean getStrikeout()
	{
		 return struckout;
	}
	
	protected void okPressed() 
	{
		// The flags are read before super.okPressed closes the dialog and its checkbox widgets go
		// away.
		if(underline.getSelection()) underlined = true;
		if(strikeout.getSelection()) struckout = true;
	   super.okPressed();
	}

}
