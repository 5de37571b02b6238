/*
 * A Composite that shows property-bar items, grouped into tabs of a bottom-tabbed CTabFolder,
 * beside a pane of action buttons. Callers register item classes per tab with addItems, and
 * createItems then builds them. setSelection builds one ContentTranslator per item key for the
 * selected edit parts and attaches listeners to the model part, its figure and its document's
 * event manager. Model, figure and batch-end events all lead into updateItems, which copies each
 * translator's data into the item whose title equals the translator's key. Edits made in an item
 * go back through propertyChanged to that translator's setData. While a document batch is running,
 * refreshes are skipped until batchEnded.
 */
package com.soltano.udt.palette.content.propertybar;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.FontUtil;
import com.soltano.dom.IEventManager;
import com.soltano.dom.event.BatchEndEvent;
import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.event.BatchStartEvent;
import com.soltano.dom.event.BatchStartListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.event.MetaChangeListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToNameTuple;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToTranslatorTuple;
import com.soltano.udt.palette.image.PaletteImages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Disposable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;

public class PropertyBar
extends     Composite
implements  PropertyChangeListener,
            FigureListener,
            MetaChangeListener,
            BatchStartListener,
            BatchEndListener,
            PropertyBarItemListener<Object>,
            Disposable
{
   /**
    * Used as the folder's tab height, which also sizes the corner area and arc drawn by
    * folderPainter.
    */
   private final static int CORNER_WIDTH = 20;
   /**
    * Key under which addAction stores the SelectionAction on its button, read back by doRunAction.
    */
   private final static String BUTTON_ACTION = "action";
   /**
    * Padding placed around every tab label; addItem and updateItems find tabs by comparing against
    * the padded text, so both must use this same string.
    */
   private final static String BUFFER = "     ";
   
   /**
    * Column count handed to every PropertyBarTabComposite created by addTab.
    */
   private final static int ITEMS_PER_ROW = 6;

   /**
    * Tab name to its composite, in insertion order. The composites outlive their CTabItems, which
    * updateItems disposes and recreates in this order.
    */
   private LinkedHashMap<String, PropertyBarTabComposite> tabList = new LinkedHashMap<String, PropertyBarTabComposite>();
   
   /**
    * Registry of item classes and titles per tab, filled by addItems; no widgets exist until
    * createItems walks it.
    */
   private Map<String, List<ItemToNameTuple>> allItems = new LinkedHashMap<String, List<ItemToNameTuple>>();
   
   /**
    * Lets the enablement listener find the button for an action, and lets dispose unregister from
    * every action added.
    */
   private Map<IAction, Control> actionsToControls = new HashMap<IAction, Control>();

   /**
    * Translators keyed by item key; an item is fed by the translator whose key equals its title.
    * Null until the first setSelection.
    */
   private Map<String, ContentTranslator<?, ?>> translatorMap = null;  
   private IWorkbenchPart      workbenchPart = null;
   /**
    * First selected model, kept only when it is a Part; otherwise null.
    */
   private Part                part  = null;
   private EditPart            firstEditPart = null;
   private boolean             isStyle = false;
   
   // hold the cTabFolder
   private CTabFolder tabFolder = null;

   // the composite that holds the buttons (and that fills in the curved corner)
   private Composite buttonComposite = null;

   /**
    * Logo label that the "Actions:" label is moved below.
    */
   private Label imageLabel;
   
   // paint listener that renders the square corner area behind the minimize/maximize button
   private PaintListener folderPainter = new PaintListener()
   {
      // Draws only after setRoundedEndWidth has replaced the -1 default and while the folder has
      // tabs. With tabHeight 20, bounds 400x120 and roundedEndWidth 10, the fill starts at x 380,
      // y 98 and is 30 by 22. If the button composite is 5 wide, buttonW is 7, which is below 10,
      // so the offset is 10-7-1 = 2 and the rectangle starts at 378. When the folder is minimized,
      // the offset is 9 and the width grows by buttonW.
      public void paintControl(PaintEvent pe)
      {
         if (roundedEndWidth != -1 && tabFolder.getItemCount() > 0)
         {
            // The local shadows the field but refers to the same folder.
            CTabFolder tabFolder = PropertyBar.this.tabFolder;
            
            Rectangle r0          = tabFolder.getBounds();
            int       tabHeight   = tabFolder.getTabHeight();

            int x        = r0.width;
            int y        = r0.height;
            int xCorner  = x - tabHeight;                                         // the top right corner.
            int yCorner  = y - tabHeight - 2;                                     // the top of the corner area.
            int width    = tabHeight + roundedEndWidth;
            int height   = tabHeight + 2;                                         // add 2 for the edge.
            int offset   = 0;
            int buttonW  = buttonComposite.getBounds().width + 2;                 // Add 2 because of the border to the right/bottom
            
            if (buttonW == 0 || tabFolder.getMinimized())
            {
               offset = roundedEndWidth - 1;                                      // The 1 is to arrange for the rect to overlap the line behind it, to fill up the last pixel.
               width += buttonW;
            }
            else if (buttonW < roundedEndWidth)
            {
               offset = roundedEndWidth - buttonW - 1;                            // The 1 is to arrange for the rect to overlap the line behind it, to fill up the last pixel.
            }

            pe.gc.setAntialias(SWT.ON);
            pe.gc.setBackground(ColorConstants.LIQUIDAPPS_ORANGE);
            pe.gc.fillRectangle(xCorner - offset, yCorner, width, height);
            
            pe.gc.setBackground(ColorConstants.white);
            pe.gc.setForeground(ColorConstants.buttonDarker);
            // A white quarter ellipse (0 to 90 degrees) is filled over the orange, then outlined
            // in the darker colour. The fill starts one pixel lower, so the outline stays on top
            // of its upper edge.
            pe.gc.fillArc(xCorner - tabHeight - 1 - offset, yCorner + 1, tabHeight * 2, tabHeight * 2 + 2, 0, 90);
            pe.gc.drawArc(xCorner - tabHeight - 1 - offset, yCorner, tabHeight * 2, tabHeight * 2 + 2, 0, 90);
         }
      }
   };

   // paint listener for the button area; draws nothing
   private PaintListener actionAreaPainter = new PaintListener()
   {
      public void paintControl(PaintEvent pe)
      {
      }
   };
   
   // control listener on resize, will make sure that all the buttons are visible
   private ControlAdapter resizeListener = new ControlAdapter()
   {
      // The redraw is needed because folderPainter depends on the folder's bounds.
      // updateActionButtons then hides or shows the button pane to match the minimized state.
      public void controlResized(ControlEvent e)
      {
         ((CTabFolder)e.getSource()).redraw();
         updateActionButtons();
      }
   };
   
   // selection listener on the buttons to run the corresponding action
   private SelectionListener buttonSelectionListener = new SelectionListener()
   {
      public void widgetDefaultSelected( SelectionEvent e )
      {
      }

      public void widgetSelected(SelectionEvent e)
      {
         Button button = (Button)e.getSource();
         
         doRunAction(button);
      }
   };
   
   private IPropertyChangeListener actionEnablementListener = new IPropertyChangeListener()
   {
      // Only the "enabled" property is handled. Its Boolean value is copied to the button that
      // addAction registered for the action.
      public void propertyChange(PropertyChangeEvent event)
      {
         if (event.getProperty().equals("enabled"))
         {
            IAction action = (IAction)event.getSource();
            boolean value  = ((Boolean)event.getNewValue()).booleanValue();
            
            Control control = actionsToControls.get(action);
            
            control.setEnabled(value);
         }
      }
   };
   
   // paints a gradient background behind the property bar
   PaintListener dListener=new PaintListener(){

      // A vertical gradient from blue to white. It is spread over 50 pixels more than the height,
      // so the visible bottom stops short of full white.
      public void paintControl(PaintEvent e)
      {
      GC gc= e.gc;
      Rectangle r = getBounds();
      
      int x = r.x;
      int y = r.y;
      int w = r.width;
      int h = r.height;
      
      gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
      gc.setBackground(ColorConstants.white);
      gc.fillGradientRectangle(x, y, w, h + 50, true);
      
      }
      
   };
   /**
    * Flag set when the current udt is being created or modified. 
    */
   private boolean batching = false;
   
   /**
    * Edited document.
    */
   private UIMLDocument document = null;


   /**
    * @see Composite
    */
   public PropertyBar(Composite parent, int style)
   {
      // Same as the three-argument constructor with isStyle false.
      this(parent, style,false);
   }

   public PropertyBar(Composite parent, int style, boolean isStyle)
   {
      super(parent, style);
      this.isStyle=isStyle;
      initialize();
   }

   private void initialize()
   {
      // Two columns: the tab folder is created first and takes the left cell, and the bordered
      // button pane from addActionButtons takes the right.
      GridLayout layout = new GridLayout(1, false);
      layout.numColumns=2;
      layout.marginWidth= 0;
      layout.marginHeight= 0;
      layout.horizontalSpacing = 0;
      layout.verticalSpacing   = 0; 
      
      GridData gd=new GridData(SWT.FILL, SWT.BEGINNING, true, false);
      
      // create the tabFolder
      tabFolder = createTabFolder();
      
      tabFolder.addPaintListener(folderPainter);
      tabFolder.addControlListener(resizeListener);
      // Starts maximized; folderPainter and updateActionButtons read the minimized state later.
      tabFolder.setMaximized(true);  
      
      addActionButtons();

      // set the layout of the PropertyBar
      setLayout(layout);
      setBackground(ColorConstants.LIQUIDAPPS_ORANGE);
      setLayoutData(gd);

      addPaintListener(dListener);
      setFocus();
   }

   /**
    * With addComposite false, the tab has no control, so the caller must attach an existing
    * composite with setControl.
    */
   private CTabItem addTab(String text, boolean addComposite)
   {
      CTabItem tab = new CTabItem(tabFolder, SWT.NONE);
      tab.setText(BUFFER + text + BUFFER);
      
      if (addComposite)
      {
         tab.setControl(new PropertyBarTabComposite(tabFolder, SWT.NONE, ITEMS_PER_ROW));
      }
      
      return tab;
   }
 
   private CTabFolder createTabFolder()
   {
  
      // Tabs sit at the bottom and are CORNER_WIDTH high; minimizing and tab clicks are handled by
      // the shared listeners in PropertyBarListeners.
      CTabFolder cTabFolder = new CTabFolder(this, SWT.NONE);
      cTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
      cTabFolder.setTabPosition(SWT.BOTTOM);
      cTabFolder.setTabHeight(CORNER_WIDTH);
      cTabFolder.setSelectionBackground(ColorConstants.LIQUIDAPPS_ORANGE);
      cTabFolder.setSelectionForeground(ColorConstants.black);
      
      cTabFolder.setBackground(ColorConstants.white);
      cTabFolder.addCTabFolder2Listener(PropertyBarListeners.minimizeListener);
      cTabFolder.addMouseListener(PropertyBarListeners.tabClickListener);
      
      
      return cTabFolder;
   }
   
   /**
    * The orange background shows through the 2-pixel top, bottom and right margins as a frame
    * around the single child. It grabs only vertical space.
    */
   private Composite createBorder(Composite parent)
   {
      GridData gd = new GridData();
      gd.horizontalAlignment     = GridData.FILL;
      gd.verticalAlignment       = GridData.FILL;

      gd.grabExcessHorizontalSpace  = false;
      gd.grabExcessVerticalSpace    = true; 

      GridLayout layout = new GridLayout(1, false);
      layout.marginBottom  = 2;
      layout.marginTop     = 2;
      layout.marginLeft    = 0;
      layout.marginRight   = 2;
      layout.marginWidth   = 0;
      layout.marginHeight  = 0;

      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayoutData(gd);
      composite.setLayout(layout);
      composite.setBackground(ColorConstants.LIQUIDAPPS_ORANGE);

      return composite;
   }   

   /**
    * Adds a button pane to the propertyBar 
    */
   public void addActionButtons()
   {
      GridData gd = new GridData();
      gd.horizontalAlignment     = GridData.FILL;
      gd.verticalAlignment       = GridData.FILL;
   
      gd.grabExcessHorizontalSpace  = true;
      gd.grabExcessVerticalSpace    = true; 
   
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      layout.marginLeft = 0;
      layout.marginBottom = 10;
      layout.verticalSpacing = 0;
   
      Composite borderCompositeFill = createBorder(this);
      
      buttonComposite = new Composite(borderCompositeFill, SWT.NONE);
      buttonComposite.setLayoutData(gd);
      buttonComposite.setLayout(layout);
      buttonComposite.setBackground(ColorConstants.white);
      buttonComposite.addPaintListener(actionAreaPainter);

      addImage();
      
      Label lb=new Label(buttonComposite,SWT.NONE);
      GridData gd1=new GridData(SWT.LEFT, SWT.TOP, false, false);

      lb.setLayoutData(gd1);
      lb.setText("Actions:");
      lb.setBackground(ColorConstants.white);
      // Pins the label directly under the logo, so it comes before any action buttons.
      lb.moveBelow(imageLabel);
      lb.setForeground(ColorConstants.black);
      lb.setFont(FontUtil.getBoldPropertyBarFont());
   }

   /**
    * When minimized, hides the button pane and each of its children and marks them excluded, so
    * GridLayout gives their space back. This relies on every child having GridData; the logo, the
    * label and each addAction button are all given one.
    */
   private void updateActionButtons()
   {
      boolean hide = tabFolder.getMinimized();
      Composite parent = (Composite)getParent();
      
      GridData gd = (GridData) buttonComposite.getLayoutData();
      buttonComposite.setVisible(!hide);
      gd.exclude = hide;

      Control [] children = buttonComposite.getChildren();
      
      for (int i = 0; i < children.length; i++)
      {
         Control control = children[i];
         
         control.setVisible(!hide);
         gd = (GridData) control.getLayoutData();
         gd.exclude = hide;
      }
      
      // The parent is laid out before this composite so the changed exclusions are measured.
      parent.layout();
      layout();         
   }

   /**
    * Adds an action with an associated button to the action pane of the PropertyBar.
    * 
    * @param selectionAction  An action that extends the SelectionAction class
    * @see SelectionAction
    */
   public void addAction(SelectionAction selectionAction)
   {
      String name = selectionAction.getText();

      GridData gd=new GridData();
      gd.grabExcessHorizontalSpace=false;
      gd.horizontalAlignment=GridData.FILL;
      gd.verticalAlignment=SWT.TOP;
      gd.horizontalIndent=5;
      Button button = new Button(buttonComposite, SWT.PUSH);
      button.setText(name);
      button.setLayoutData(gd);
      button.addSelectionListener(buttonSelectionListener);
      button.setData(BUTTON_ACTION, selectionAction);
      
      selectionAction.addPropertyChangeListener(actionEnablementListener);
      
      // Re-lays out the pane so the new button appears at once.
      buttonComposite.layout();

      actionsToControls.put(selectionAction, button);
   }
   
   /**
    * run the action that is associated with the given button
    */
   private void doRunAction(Button button)
   {
      // Buttons without a stored action are ignored.
      IAction action = (IAction)button.getData(BUTTON_ACTION);
      
      if (action != null)
      {
         action.run();      
      }
   }
   
   /**
    * instantiates a ContentTranslator of the given class.   
    */
   private ContentTranslator<?, ?> instantiateTranslator(Class<ContentTranslator<?, ?>> translatorClass)
   {
      ContentTranslator<?, ?> translator = null;
      
      if (translatorClass != null)
      {
         try
         {
            translator = translatorClass.newInstance();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      
      return translator;
   }
   
   /**
    * Clears items in each tab composite; the composites and CTabItems themselves stay.
    */
   public void disposeItems()
   {
      for (PropertyBarTabComposite tabComposite : this.tabList.values())
      {
         tabComposite.disposeItems();
      }
   }
   
   
   /**
    * Every call creates a new item for each registered tuple, in tab registration order; the
    * registry itself is never cleared.
    */
   public void createItems()
   {
      for (Map.Entry<String, List<ItemToNameTuple>> tabMap : this.allItems.entrySet())
      {
         String tabName = tabMap.getKey();
         
         for (ItemToNameTuple nameTuple : tabMap.getValue())
         {
            addItem(tabName, nameTuple.getItemClass(), nameTuple.getItemName());  
         }
      }
   }
   
   
   /**
    * Appends to the tab's list, creating the list on first use; duplicates are kept, and no widget
    * is built here.
    */
   public void addItems(String tabName, List<ItemToNameTuple> nameTupleList)
   {      
      List<ItemToNameTuple> tabNameList = this.allItems.get(tabName);
      
      if (tabNameList == null)
      {
         tabNameList = new LinkedList<ItemToNameTuple>();
         
         this.allItems.put(tabName, tabNameList);
      }
      
      tabNameList.addAll(nameTupleList);
   }
   
   /**
    * Add an item named "itemName" to the tab named "tabName". Creates the 
    * tab named "tabName" if it does not already exist.
    */
   private void addItem(String tabName, Class<PropertyBarItem<Object>> propertyBarItemClass, String itemName)
   {
      CTabItem cTabItem = null;
      
      if (tabList.get(tabName) != null)
      {
         for (CTabItem tabItem : this.tabFolder.getItems())
         {
            if (tabItem.getText().equals(BUFFER + tabName + BUFFER))
            {
               cTabItem = tabItem;
               break;
            }
         }
         
         if (cTabItem == null)
         {
            cTabItem = addTab(tabName, false);
            cTabItem.setControl(this.tabList.get(tabName));
         }
      }
      else
      {
         cTabItem = addTab(tabName, true);
         tabList.put(tabName, (PropertyBarTabComposite)cTabItem.getControl());
      }

      if (cTabItem != null)
      {
         PropertyBarTabComposite tabComposite = (PropertyBarTabComposite)cTabItem.getControl();
         
         try
         {
            // The item must be added to the composite before its title is set and before this bar
            // listens to it.
            PropertyBarItem<Object> item = (propertyBarItemClass.newInstance());
            
            tabComposite.addItem(item);
            item.setTitle(itemName);
            item.addPropertyBarItemListener(this);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         
         // Sizes the composite's content to its preferred size so the new item is measured before
         // layout.
         tabComposite.getContent().setSize(tabComposite.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT));
         tabComposite.layout();
         tabComposite.pack();
         
         tabFolder.getParent().getParent().layout(true);
      
         GridData gd = (GridData) tabFolder.getLayoutData();
         // The height hint only grows. For example, a preferred folder height of 140 with tab
         // height 20 raises a hint below 120 to 120.
         if(gd.heightHint < tabFolder.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - tabFolder.getTabHeight())
         {
            gd.heightHint = tabFolder.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - tabFolder.getTabHeight();	
         }
      }
      
      // Each addition reselects the first tab.
      tabFolder.setSelection(0);
   }
   
   /**
    * Sets the selected edit parts, creating a translator for each of the
    * given property bar items and refreshing the tabs.
    * @param editParts  The selected edit parts; the first one supplies the model. 
    */
   public void  setSelection(List<ItemToTranslatorTuple> propertyBarItems, IWorkbenchPart workbenchPart, List<EditPart> editParts, UDTPaletteRoot paletteRoot)
   {
      Part        oldPart     = part;
      EditPart    firstPart   = firstEditPart;
      UIMLElement element     = null;
      EditPart    editPart    = null;
      
      if (!editParts.isEmpty())
      {
         editPart = editParts.get(0);
         // Only the first edit part supplies the model and the figure to observe.
         element  = (UIMLElement) editPart.getModel();
      }
      
      IWorkbenchPart oldWorkbenchPart = this.workbenchPart;
         
      if (oldPart != null && oldPart != element && oldWorkbenchPart == workbenchPart)
         oldPart.removeListener(this);
      
      if (firstPart != null && firstPart instanceof AbstractGraphicalEditPart)
      {
         AbstractGraphicalEditPart graphicalPart = ((AbstractGraphicalEditPart)firstPart);
         graphicalPart.getFigure().removeFigureListener(this);
      }
      
      if (element != null && oldPart != element && oldWorkbenchPart == workbenchPart)
         element.addListener(this, true);
      
      if (editPart != null && editPart instanceof AbstractGraphicalEditPart)
      {
         AbstractGraphicalEditPart graphicalPart = ((AbstractGraphicalEditPart)editPart);
         graphicalPart.getFigure().addFigureListener(this);
      }
      
      this.workbenchPart  = workbenchPart;
      this.part           = element instanceof Part ? (Part)element : null;
      this.firstEditPart  = editPart;
      
      if (document != null)
      {
         IEventManager eventManager = document.getEventManager();
         eventManager.removeBatchStartListener(this);
         eventManager.removeBatchEndListener(this);
      }

      // Start listening to events on the new udt dom document (if any). 
      document = element != null ? element.getDocument() : null;
      if (document != null)
      {
         IEventManager eventManager = document.getEventManager();
         eventManager.addBatchStartListener(this);
         eventManager.addBatchEndListener(this);
      }

      if (translatorMap != null)
      {
         for (ContentTranslator<?, ?> oldTranslator : translatorMap.values())
         {
            oldTranslator.dispose();
         }
      }

      translatorMap = new HashMap<String, ContentTranslator<?, ?>>();
         
      for (ItemToTranslatorTuple translatorTuple : propertyBarItems)
      {
         ContentTranslator translator = instantiateTranslator(translatorTuple.getTranslatorClass());
         
         translator.setWorkbenchPart(workbenchPart);
         translator.setModel(element);
         
         List<EditPart> editPartsForTranslator = new Vector<EditPart>();
         
         for (EditPart tempEditPart : editParts)
         {
            Object tempMiniPart = tempEditPart.getModel();
            
            // Edit parts whose model is not a Part are never given to a translator.
            if (tempMiniPart instanceof Part)
            {
               for (ItemToTranslatorTuple tempTranslatorTuple : paletteRoot.getEntryByPartClass(((Part)tempMiniPart).getPartClass()).getPropertyBarItems())
               {
                  if (tempTranslatorTuple.getItemKey().equals(translatorTuple.getItemKey()) &&
                      tempTranslatorTuple.getTranslatorClass().equals(translatorTuple.getTranslatorClass()))
                  {
                     editPartsForTranslator.add(tempEditPart);
                  }
               }
            }
         }
         
         translator.setEditParts(editPartsForTranslator);
       
         translatorMap.put(translatorTuple.getItemKey(), translator);
      }
      // Passes true so the tabs are rebuilt for the new selection.
      updateItems(true);
   }
   
   /**
    * Returns at once while a batch runs. Otherwise every item in every tab gets its translator's
    * data and enablement; an item with no translator becomes inactive and receives null. Only with
    * buttonsOnly are item controls shown or hidden and the tabs rebuilt; model and figure events
    * pass false, so they refresh values only.
    */
   private synchronized void updateItems(boolean buttonsOnly)
   {
      if (batching)
      {
         return;
      }
      
      Vector<PropertyBarItem> temp = new Vector<PropertyBarItem>();
      
      for (PropertyBarTabComposite comp : this.tabList.values())
      {
         temp.addAll(comp.getItems());
      }
      
      for (PropertyBarItem item : temp)
      {
         String  title      = item.getTitle();
         Object  value      = null;
         ContentTranslator translator = null;
         
         if (translatorMap != null)
         {
            // Equivalent to translatorMap.get(title), since keys are compared with equals.
            for (String key : translatorMap.keySet())
            {
               if (key.equals(title))
               {
                  translator = translatorMap.get(key);
                  break;
               }
            }
         }
         
         if (translator != null)
         {
            value = translator.getData();
            item.setActive(translator.isEnabled());                    
            if (buttonsOnly)
            {
               item.getControl().setVisible(true);
               if (item.getControl().getLayoutData() instanceof GridData)
               {
                  ((GridData)item.getControl().getLayoutData()).exclude = false;
               }
            }
         }
         else
         {
            item.setActive(false);
            if (buttonsOnly)
            {
               item.getControl().setVisible(false);
               if (item.getControl().getLayoutData() instanceof GridData)
               {
                  ((GridData)item.getControl().getLayoutData()).exclude = true;
               }
            }
         }

         // The value is skipped for items whose control is already disposed.
         if (!item.getControl().isDisposed())
            item.setValue(value);
      }
   
      if (buttonsOnly)
      {
         // Because padded texts are compared, an empty string matches no tab and falls back to
         // index 0.
         String selectedTabName = "";
         
         if (this.tabFolder.getSelection() != null)
         {
            selectedTabName = this.tabFolder.getSelection().getText();
         }
                 
         int selection = 0;
         
         // Disposing the CTabItems leaves the composites alive, since they are children of the
         // folder.
         for (CTabItem item : this.tabFolder.getItems())
         {
            item.dispose();
         }
         
         for (Map.Entry<String, PropertyBarTabComposite> entry : tabList.entrySet())
         {
            String                  key        = entry.getKey();
            PropertyBarTabComposite tabComp = entry.getValue();
                   
            // A composite gets a tab only if at least one of its items is active. With tabs
            // General, Style and Data, if Data was selected and General has none active, Style
            // becomes index 0 and Data, at index 1, is selected again.
            for (PropertyBarItem<?> item : tabComp.getItems())
            {
               if (item.isActive())
               {
                  CTabItem cTabItem = addTab(key, false);
                  cTabItem.setControl(tabComp);
                  
                  if (cTabItem.getText().equals(selectedTabName))
                  {
                     selection = this.tabFolder.getItemCount() - 1;
                  }
                  break;
               }
            }

         }
            
         // Show all tabs.
         if (this.tabFolder.getItemCount() > 0)
         {
            // With tabs visible, the bar is white and the button border has no left margin.
            this.tabFolder.getParent().setBackground(ColorConstants.white);
            this.tabFolder.setVisible(true);
            this.tabFolder.setSelection(selection);
            
            ((GridLayout)this.buttonComposite.getParent().getLayout()).marginLeft = 0;
         }
         // Hide all tabs (and heel of tab).
         else
         {
            // With no tabs, the folder is hidden, the bar turns blue, and a 2-pixel strip of the
            // border's orange background appears on the left of the button pane.
            this.tabFolder.getParent().setBackground(ColorConstants.LIQUIDAPPS_BLUE);
            this.tabFolder.setVisible(false);
            
            ((GridLayout)this.buttonComposite.getParent().getLayout()).marginLeft = 2;         
         }    
         
         // A deep layout is needed so the changed exclusions of nested item controls take effect.
         this.layout(true, true);
      }
   }

   private void addImage()
   {
      // The logo grabs excess vertical space in the button pane.
      Image image=  PaletteImages.getImage("IMG_LIQUIDAPPS_LOGO");

      imageLabel = new Label(buttonComposite, SWT.NONE);
      imageLabel.setImage( image );

      GridData innerLayoutData = new GridData(SWT.CENTER, SWT.TOP, false, true);
      imageLabel.setLayoutData(innerLayoutData);

      imageLabel.setBackground(ColorConstants.white);
   }

   public CTabFolder getTabFolder()
   {
      return tabFolder;
   }
   
   /**
    * @param roundedEndWidth The roundedEndWidth to set.
    */
   public void setRoundedEndWidth(int roundedEndWidth)
   {
      this.roundedEndWidth = roundedEndWidth;
   }
   
   private int roundedEndWidth = -1;

   // **********************************
   // PropertyBarItemListener interface
   // **********************************   
   
   public void propertyChanged(String key, Object value)
   {
      if (this.translatorMap == null)
         return;
      
      ContentTranslator translator = this.translatorMap.get(key);
      
      if (translator != null)
      {
         translator.setData(value);
      }
   }

   // **********************************
   // PropertyChangeListener interface
   // **********************************
   public void propertyChangeOccurred(
         com.soltano.dom.uiml.event.PropertyChangeEvent event)
   {
      // Refreshes values only; tabs are not rebuilt.
      updateItems(false);
   }

   // **********************************
   // MetaChangeListener Interface
   // **********************************
   public void metaChangeOccurred( MetaChangeEvent event)
   {
      updateItems(false);
   }
   
   public void figureMoved(IFigure figure)
   {
      // Moving the observed figure refreshes values too, for example so position-based items stay
      // current.
      updateItems(false);
   }

   /* (non-Javadoc)
    * @see com.soltano.dom.event.BatchStartListener#batchStarted(com.soltano.dom.event.BatchStartEvent)
    */
   public void batchStarted(BatchStartEvent event)
   {
      // From now on, updateItems returns at once until batchEnded.
      batching = true;
   }

   /* (non-Javadoc)
    * @see com.soltano.dom.event.BatchEndListener#batchEnded(com.soltano.dom.event.BatchEndEvent)
    */
   public void batchEnded(BatchEndEvent event)
   {
      // The flag must be cleared first, otherwise this refresh would also be skipped; one refresh
      // covers every change made during the batch.
      batching = false;
      // Request refresh appearance of property bar.
      updateItems(false);         
   }

   public void dispose()
   {
      // The widget is disposed first. Translators and the listeners on the document, part, figure
      // and actions are then released, and the item composites are cleared.
      super.dispose();
      
      if (translatorMap != null)
      {
         for (String key : translatorMap.keySet())
         {
            translatorMap.get(key).dispose();
         }
      }
      
      if (document != null)
      {
         IEventManager eventManager = document.getEventManager();
         eventManager.removeBatchStartListener(this);
         eventManager.removeBatchEndListener(this);
      }

      if (part != null)
         part.removeListener(this);
      
      if (firstEditPart instanceof AbstractGraphicalEditPart)
         ((AbstractGraphicalEditPart)firstEditPart).getFigure().removeFigureListener(this);
      
      for (IAction action : actionsToControls.keySet())
         action.removePropertyChangeListener(actionEnablementListener);
      
      disposeItems();
      
      firstEditPart  = null;
      workbenchPart  = null;
      part           = null;
   }
}
