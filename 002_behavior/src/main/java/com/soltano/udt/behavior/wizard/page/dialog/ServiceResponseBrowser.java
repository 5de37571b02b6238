/*
 * Lets the user pick one value from a service response by browsing its data class as a tree. The
 * chosen tree path becomes a dotted UIML property name and a display name. createTreeViewer sets
 * the tree input from the active presentation. Each selection change, double-click or OK runs
 * handleSelection, which clears and rebuilds every result field and counts array dimensions along
 * the path. OK is enabled only while the current selection passes those checks. The getters report
 * the last computed result, and isArraySelected tells the caller that the value is an array.
 */
package com.soltano.udt.behavior.wizard.page.dialog;

import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.UIML;
import com.soltano.udt.behavior.wizard.page.provider.CallResponseContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.CallResponseLabelProvider;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class ServiceResponseBrowser extends TitleAreaDialog {
   
   private Tree tree;
   private TreeViewer viewer;
   private final UIML uiml;
   private Presentation presentation;
   /**
    * Data class id of the response type, resolved in createTreeViewer.
    */
   private final String id;
   /**
    * Service name used to build the ValueOf_ text that replaces ThisObjectValue on screen.
    */
   private final String serviceName;
   
   private String propertyId = ""; //$NON-NLS-1$
   private String propertyDisplayName = ""; //$NON-NLS-1$
   private String propertyName = ""; //$NON-NLS-1$
   private String propertyType = ""; //$NON-NLS-1$
   
   /**
    * Both are reset at the start of handleSelection. arraysInPath sums the [] dimensions found
    * along the selected path, and a total above one rejects the selection.
    */
   private boolean isArraySelected = false;
   private int arraysInPath = 0;
   
   private static final String MULTI_DIMENSION_ERROR_MSG = "The selected array has more than one dimension, and cannot be mapped to a table or column."; //$NON-NLS-1$
   private static final String UNMAPPABLE_ERROR_MSG = "The selected data object cannot be mapped to any widgets."; //$NON-NLS-1$
   

   /**
    * Double-click goes through okPressed, so an invalid node does not close the dialog.
    */
   final private IDoubleClickListener doubleClickListener = new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
         okPressed();
      }
   };
   
   final private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {

      public void selectionChanged(SelectionChangedEvent event) {
         Button okButton = getButton(IDialogConstants.OK_ID);
         TreeSelection selection = (TreeSelection) event.getSelection();
         
         // Validating on every change keeps OK, the result fields and the error message in step
         // with the current node.
         if (handleSelection(selection)) {
            okButton.setEnabled(true);
         } else {
            okButton.setEnabled(false);
         }
         
      }
   
   };
   
   
   public ServiceResponseBrowser(Shell parentShell, String id, String name, UIML uiml) {
      super(parentShell);
      this.uiml = uiml;
      this.id = id;
      this.serviceName = name;
   }

   
   protected Control createDialogArea(Composite parent) {
      setTitle("Service Response Browser"); //$NON-NLS-1$
      getShell().setText("Service Response Browser"); //$NON-NLS-1$
      setMessage("Select a value from the service call response."); //$NON-NLS-1$
      tree = new Tree(parent, SWT.SINGLE);
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      
       tree.setLayoutData(gridData);
      createTreeViewer();
      return tree;
   }
   
   private void createTreeViewer() {
      viewer = new TreeViewer(tree);
      viewer.setContentProvider(new CallResponseContentProvider());
      // The prefix matches the one checkGUIPropertyName uses, so tree labels and display names
      // agree for ThisObjectValue.
      viewer.setLabelProvider(new CallResponseLabelProvider("ValueOf_" + serviceName)); //$NON-NLS-1$
      Peers peers = this.uiml.getActivePeers();
      this.presentation = peers.getActivePresentation();
      try {
         // When no class has this exact id, the first class whose mapsTo ends with the id becomes
         // the input, without expanding the tree. A failure here is printed and leaves the tree
         // without input.
         D_Class d_class = presentation.getD_Class(id);

         if (d_class == null) {
            List<D_Class> d_classes = presentation.getD_Classes();

            for (D_Class dclass: d_classes) {
               String mapsTo = dclass.getMapsTo();
               if (mapsTo.endsWith(id)) {
                  viewer.setInput(dclass);
                  break;
               }
            }
         } else {
            viewer.setInput(d_class);
            viewer.expandToLevel(1);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      viewer.addDoubleClickListener(doubleClickListener);
      viewer.addSelectionChangedListener(selectionChangedListener);
   }
   
   /**
    * Re-validates the current selection; on failure the dialog stays open and shows the error
    * message set by handleSelection.
    */
   protected void okPressed() {
      TreeSelection selection = (TreeSelection) viewer.getSelection();
      if (handleSelection(selection)) {
         super.okPressed();
      }
   }
   
   /**
    * Returns true only if every path segment is a D_Property and the last one passes the array and
    * mappability checks. Results are cleared first so a rejected node never leaves values from an
    * earlier one. Example: selecting street under address gives address.street for both names.
    */
   private boolean handleSelection(TreeSelection treeSelection) {
      propertyId = ""; //$NON-NLS-1$
      propertyName = ""; //$NON-NLS-1$
      propertyDisplayName = "";  //$NON-NLS-1$
      propertyType = ""; //$NON-NLS-1$
      
      isArraySelected = false;
      arraysInPath = 0; 
      
      setErrorMessage(null);

      if (treeSelection == null) {
         return false;
      }

      Object element = treeSelection.getFirstElement();
      if (element == null) {
         return false;
      }
      
      // The selected element is the path's last segment, which the loop below skips, so its array
      // dimensions are counted here exactly once.
      checkArraySelection(element);
      
      TreePath[] pathsFor = treeSelection.getPathsFor(element);
      if (pathsFor.length > 0) {
         TreePath path = pathsFor[0];
         int segmentCount = path.getSegmentCount();
         Object lastSegment;
         // Walks the ancestors from root to parent, appending each name behind a dot; any segment
         // that is not a property rejects the selection.
         for (int i = 0; i < segmentCount - 1; i++) {
            lastSegment = path.getSegment(i);
            if (!handlePathSegment(lastSegment)) {
               return false;
            }
         }
         lastSegment = path.getLastSegment();
         if (!handleLastPathSegment(lastSegment)) {
            return false;
         }
         
      }
      /*
       * remove leading '.' characters.
       */
      propertyName = propertyName.substring(1);
      propertyDisplayName = propertyDisplayName.substring(1);

      return true;

   }
   
   private boolean handlePathSegment(Object segment) {

      if (segment instanceof D_Property) {
         D_Property d_property = (D_Property) segment;
         /*
          * Check for arrays
          */
         checkArraySelection(segment);
         
         String displayName = checkGUIPropertyName(d_property);
         
         propertyDisplayName = propertyDisplayName + "." + displayName; //$NON-NLS-1$
         propertyName = propertyName + "." + d_property.getName(); //$NON-NLS-1$

         return true;

      }
      return false;
   }
   
   /**
    * Treats the type as an array if it ends in [] or names a class whose mapsType is array. A
    * class-typed property is rejected as unmappable unless an array was found on the path or it is
    * ThisObjectValue.
    */
   private boolean handleLastPathSegment(Object lastSegment) {
      if (lastSegment instanceof D_Property) {
         D_Property d_property = (D_Property) lastSegment;
         propertyType = d_property.getType();
         String type = d_property.getType();
         /*
          * We need to check the type of the property to see what
          * it can be bound to.
          */
         D_Class d_class = presentation.getD_Class(type);
         boolean isLastSegmentAnArray = (type.endsWith("[]") || (d_class != null && "array".equals(d_class.getMapsType()))); //$NON-NLS-1$ //$NON-NLS-2$
         
         isArraySelected = isArraySelected || isLastSegmentAnArray;
         
         if (d_class != null && !isArraySelected && !"ThisObjectValue".equals(d_property.getName())) { //$NON-NLS-1$
            setErrorMessage(UNMAPPABLE_ERROR_MSG);
            return false;
         }

         if (isLastSegmentAnArray) {
            // Two [] in the type, as in int[][], means a multi-dimension array.
            if (type.endsWith("[]") && type.indexOf("[]") != type.lastIndexOf("[]")) { //$NON-NLS-1$ //$NON-NLS-2$
               setErrorMessage(MULTI_DIMENSION_ERROR_MSG);
               return false;

            }
            // A count above one means an array property sits below another array on the path. The
            // non-array branch below rejects the same case without a message.
            if (arraysInPath > 1) {
               setErrorMessage(MULTI_DIMENSION_ERROR_MSG);
               return false;

            }
            
         } else {
            if (arraysInPath > 1) {
               return false;
            }
         }

         propertyId = d_property.getId();
         
         String displayName = checkGUIPropertyName(d_property);         
         // For a class-typed property the UIML name points at its ThisObjectValue, so items
         // becomes items.ThisObjectValue while the display name stays items.
         String uimlName = checkUIMLPropertyName(d_class, d_property);
         
         propertyDisplayName = propertyDisplayName + "." + displayName; //$NON-NLS-1$
         propertyName = propertyName + "." + uimlName; //$NON-NLS-1$
         return true;
      }
      return false;
   }
   
   /**
    * A property counts as an array when its own mapsTo ends in []. Failing that, it counts when
    * the class named by its type maps to a [] type. In both cases that string's [] count is added
    * to arraysInPath.
    */
   private void checkArraySelection(Object segment) {
      if (segment instanceof D_Property) {
         D_Property d_property = (D_Property) segment;
         String maps_to = d_property.getMapsTo();
         String type = d_property.getType();

         D_Class parent = presentation.getD_Class(type);
         String parent_maps_to = null;
         if (parent instanceof D_Class) {
            parent_maps_to = ((D_Class) parent).getMapsTo();
         }
         if (maps_to.endsWith("[]")) { //$NON-NLS-1$
            isArraySelected = true;
            arraysInPath += getArrayDimension(maps_to);
         } else if (parent_maps_to != null && parent_maps_to.endsWith("[]")) { //$NON-NLS-1$
            isArraySelected = true;
            arraysInPath += getArrayDimension(parent_maps_to);
         }
      }
   }
   
   /**
    * Callers pass only strings ending in [], so every search finds a match and index moves forward
    * until it reaches the end. Example: int[][] (length 7) finds [] at 3 and then 5, giving index
    * 5, then 7, and a count of 2.
    */
   private int getArrayDimension(String maps_to) {
      int num = 0;
      int index = 0;
      while (index < maps_to.length()) {
         index = maps_to.indexOf("[]", index) + "[]".length(); //$NON-NLS-1$ //$NON-NLS-2$
         num++;
      }
    
      return num;
   }
   
   /**
    * ThisObjectValue is shown as ValueOf_ plus the service name; any other name is shown
    * unchanged.
    */
   private String checkGUIPropertyName(D_Property d_property) {
      String name = d_property.getName();
      
      if ("ThisObjectValue".equals(name) || "ThisObjectValue".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
         name = "ValueOf_" + serviceName; //$NON-NLS-1$
      }
      return name;
   }
   
   /**
    * This is reached with a non-null d_class only when the property is an array or lies under one,
    * because handleLastPathSegment rejects other class-typed properties first.
    */
   private String checkUIMLPropertyName(D_Class d_class, D_Property d_property) {
      String name = d_property.getName();
      
      if (!"ThisObjectValue".equals(name)) { //$NON-NLS-1$
         if (d_class != null) {
            name = name + ".ThisObjectValue"; //$NON-NLS-1$
         }
      }
      return name;
   }
   
   /**
    * These getters return what the last handleSelection call computed; after OK they describe the
    * confirmed selection.
    */
   public String getPropertyName() {
      return propertyName;
   }
   
   public String getPropertyDisplayName() {
      return propertyDisplayName;
   }
   
   public String getPropertyType() {
      return propertyType;
   }
   
   public String getPropertyId() {
      return propertyId;
   }

   public boolean isArraySelected() {
      return isArraySelected;
   }
   

}
