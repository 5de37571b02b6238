/*
 * Translates between the selected editor parts and a list of palette-side FormConstraints, in both
 * directions. getData builds one entry per selected part from its figure geometry, its parent's
 * layout property and its own layout-constraints property, which ValueTranslator decodes into
 * position type, dock side and offset, and per-side anchor positions and units. setData and
 * setDataMap do the reverse: for each part they build a "list" constant holding one named constant
 * per constraint field, and wrap it in a SetPropertyCommand. Docked parts also get a
 * MoveToFrontCommand. All commands go into one BatchCommand executed on the command stack, after
 * which docked parts are reselected by model ID under their recorded parents. setData pairs data
 * items with selected parts by order, while setDataMap looks each part up by its EditPart.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.library.java.layout.FormLayout;
import com.soltano.core.library.java.layout.FormLayout.ConstraintField;
import com.soltano.core.library.java.layout.FormLayout.FormSide;
import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.command.structural.zordering.MoveToFrontCommand;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.layout.FormConstraints.Anchoring;
import com.soltano.udt.palette.content.layout.FormConstraints.Positioning;
import com.soltano.udt.palette.content.layout.FormConstraints.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class handles translations of data to and from the view for form layout
 * 
 */
public class FormConstraintsTranslator extends ContentTranslator<List<FormConstraints>, Part> {

  public static final String LOCATION = "g:location"; //$NON-NLS-1$
  /**
   * Name of the part property whose value is turned into a string and decoded by ValueTranslator
   * into a Dimension for the part's size.
   */
  public static final String SIZE = "g:size"; //$NON-NLS-1$
  /**
   * Name of the part property holding the encoded form constraints: read by createFormConstraints
   * and getConstraintsProperty, and replaced by setData and setDataMap.
   */
  public static final String CONSTRAINTS = "g:layoutConstraints"; //$NON-NLS-1$
  /**
   * Name of the parent's layout property. A value equal to Form in any letter case, or no such
   * property at all, marks the parent as using the form layout.
   */
  public static final String LAYOUT = "g:layout"; //$NON-NLS-1$

  /**
   * {@inheritDoc}
   */
  @Override
  public List<FormConstraints> getData() {
    List<FormConstraints> data = new ArrayList<FormConstraints>();

    // A highlight part that is not graphical yields null instead of a list, because the figure
    // bounds and insets read later need graphical parts.
    if (!(getHighlightEditPart() instanceof AbstractGraphicalEditPart)) {
      return null;
    }
    
    // Cascade with all editParts
    int size = editParts.size();
    // One entry per selected part, in selection order; setData pairs its data items with the
    // selected parts in this same order.
    for (int i = 0; i < size; ++i) {
      FormConstraints formConstraints = createFormConstraints(i);
      // A part with no parent EditPart aborts the whole read with null rather than a shorter list,
      // so no entry can end up paired with the wrong part.
      if (formConstraints == null) {
        return null;
      }
      data.add(formConstraints);
    }
    return data;
  }
  
  /**
   * Called by getData()
   * @see getData()
   * @param location: index of the EditPart in the selection
   * @return the constraints, or null if the EditPart has no parent
   */
  private FormConstraints createFormConstraints(int location){
   
    // Starts from the FormConstraints defaults; any field that none of the steps below reaches
    // keeps its default value.
    FormConstraints formConstraints = new FormConstraints();

    // Both casts assume the selected part and its parent are graphical; getData checks this only
    // for the highlight part.
    AbstractGraphicalEditPart ourEditPart = (AbstractGraphicalEditPart)getEditPartAtIndex(location);
    AbstractGraphicalEditPart parentEditPart = (AbstractGraphicalEditPart)ourEditPart.getParent();
    
    if(parentEditPart == null){
      return null;
    }
    
    // A part with a null model still gets an entry, holding only the default values.
    Part our_part = (Part) ourEditPart.getModel();
    
    // No model: keep the default constraints
    if(our_part == null){
      return formConstraints;
    }

    // Get whether Form Layout
    if(our_part.getParent() instanceof Part){
      getParentInformation(parentEditPart, our_part, formConstraints);
    }

    // A ModelException from the constraints property skips everything after it, but the partly
    // filled constraints are still returned rather than null.
    try{
      // Get Layout Constraints (Form constraints)
      
      Property ourConstraints = our_part.getProperty(CONSTRAINTS);
      
      Object constraintsObject = null;
      
      // A missing constraints property leaves constraintsObject null, so only size and location
      // are filled in and the positioning defaults stay.
      if(ourConstraints != null){
        constraintsObject = ourConstraints.getValue();
      }
      
      // Our size
      getSizeInformation(our_part, formConstraints);
      
      // Our location
      formConstraints.ourLocation = getLocation(parentEditPart, ourEditPart, formConstraints);
      
      // The property value is decoded by ValueTranslator into the layout's own
      // FormLayout.FormConstraints, whose enums are then mapped onto the palette-side enums.
      if(constraintsObject != null){
        FormLayout.FormConstraints ourFormConstraints =
          (FormLayout.FormConstraints) ValueTranslator.getInstance().translate(
              ourConstraints.getValue(), FormLayout.FormConstraints.class);
        
        // Gets positioning information
        switch (ourFormConstraints.getPositionType()) {
          case ANCHORED:
            formConstraints.positioning = Positioning.ANCHORED;
            break;
          case DOCKED:
            formConstraints.positioning = Positioning.DOCKED;
            break;
          // A position type other than ANCHORED or DOCKED leaves the default positioning
          // unchanged.
          default:
            break;
        }
        
        // Docking information
        getDockingInformation(ourFormConstraints, formConstraints);
        // Anchoring information
        getAnchoringInformation(ourFormConstraints, formConstraints);
      }
    }
    catch(ModelException e){
      
    }
    
    return formConstraints;
  }
  
  /**
   * Gets parent of our part information and places in formConstraints.
   * This includes the parent's free size and whether the parent uses the
   * form layout.
   * @param parentEditPart
   * @param ourPart
   * @param formConstraints
   */
  private void getParentInformation(AbstractGraphicalEditPart parentEditPart,
      Part ourPart, FormConstraints formConstraints) {
    
    // Safe cast only because createFormConstraints calls this after checking that the model parent
    // is a Part.
    Part parentPart = (Part)ourPart.getParent();
    
    try {
      Property parentLayout = parentPart.getProperty(LAYOUT);
      
      // Parent free size is the figure size minus its insets. For example, a 200x100 figure with
      // insets left 5, right 5, top 10 and bottom 0 gives 190x90. The copy keeps this subtraction
      // from changing the figure's own Dimension.
      Insets parentFreeSpace = parentEditPart.getFigure().getInsets();
      formConstraints.parentDimension = parentEditPart.getFigure().getSize()
          .getCopy();
      if (parentFreeSpace != null) {
        formConstraints.parentDimension.width -= (parentFreeSpace.left + parentFreeSpace.right);
        formConstraints.parentDimension.height -=
          (parentFreeSpace.top + parentFreeSpace.bottom);
      }
      
      // A layout property whose value is null or anything other than Form marks the parent as not
      // using the form layout.
      if(parentLayout != null){
        formConstraints.parentUsingFormLayout = (parentLayout.getValue()!= null && 
            parentLayout.getValue().toString().equalsIgnoreCase("Form"));
      }
      else{
        // No layout property at all is treated as the form layout.
        formConstraints.parentUsingFormLayout = true;
      }
    } catch (ModelException e) {
      // On a ModelException the layout flag keeps its default, but parentDimension is set only if
      // the failure came after it was assigned.
      e.printStackTrace();
    }
  }

  /**
   * Retrieves size information for our part and places in formConstraints
   * @param ourPart
   * @param formConstraints
   */
  private void getSizeInformation(Part ourPart, FormConstraints formConstraints) {
    try {
      // With no size property, ourSize keeps its default. Otherwise the value's string form is
      // decoded by ValueTranslator into a Dimension.
      Property gSize =  ourPart.getProperty(SIZE);
      if(gSize!= null){
        String tempString = gSize.getValue().toString();
        formConstraints.ourSize =
          (Dimension) ValueTranslator.getInstance().translate(
              tempString, Dimension.class);
      }
    }
    catch (ModelException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns location for our part within the parent's client area
   * @param parentEditPart
   * @param ourEditPart
   * @param formConstraints
   */
  private Point getLocation(AbstractGraphicalEditPart parentEditPart,
      AbstractGraphicalEditPart ourEditPart, FormConstraints formConstraints) {
    // Location is made relative to the parent's client area. For example, a child figure at (120,
    // 80) inside a parent figure at (100, 50) whose insets are top 10 and left 5 gives (15, 20).
    // Only the child's point is copied, because only it is modified.
    Point ourLocation = ourEditPart.getFigure().getBounds().getLocation().getCopy();
    Point parentLocation = parentEditPart.getFigure().getBounds()
        .getLocation();
    // The parent's insets are subtracted, not the part's own, since the result is measured from
    // the parent's inner edge.
    Insets ourInsets = parentEditPart.getFigure().getInsets();
    ourLocation.x -= parentLocation.x;
    ourLocation.y -= parentLocation.y;
    if (ourInsets != null) {
      ourLocation.y -= ourInsets.top;
      ourLocation.x -= ourInsets.left;
    }
    return ourLocation;
  }

  /**
   * Gets docking information from the Property formConstraincts and places in
   * the FormConstraints calledResult
   * @param formConstraints
   * @param calledResult
   */
  private void getDockingInformation(FormLayout.FormConstraints formConstraints,
      FormConstraints calledResult) {
    // Layout sides map onto compass sides: TOP to NORTH, LEFT to WEST, BOTTOM to SOUTH, RIGHT to
    // EAST, and FILL to FILL. Any other value leaves the default dockSide.
    switch (formConstraints.getDockSide()) {
      case TOP:
        calledResult.dockSide = Side.NORTH;
        break;
      case LEFT:
        calledResult.dockSide = Side.WEST;
        break;
      case BOTTOM:
        calledResult.dockSide = Side.SOUTH;
        break;
      case RIGHT:
        calledResult.dockSide = Side.EAST;
        break;
      case FILL:
        calledResult.dockSide = Side.FILL;
        break;
      default:
        break;
    }
    // The dock offset is copied unchanged, whatever its unit; the unit is recorded separately in
    // dockAnchoring.
    calledResult.dockOffset = formConstraints.getDockOffset();
    // PIXEL offsets become FIXED anchoring and PROPORTIONAL stays PROPORTIONAL; any other type
    // leaves the default dockAnchoring.
    switch (formConstraints.getDockOffsetType()) {
      case PIXEL:
        calledResult.dockAnchoring = Anchoring.FIXED;
        break;
      case PROPORTIONAL:
        calledResult.dockAnchoring = Anchoring.PROPORTIONAL;
        break;
      default:
        break;
    }
  }

  /**
   * Gets anchoring information from the Property formConstraincts and places in
   * the FormConstraints calledResult
   * @param formConstraints
   * @param calledResult
   */
  private void getAnchoringInformation(FormLayout.FormConstraints formConstraints,
      FormConstraints calledResult) {
    // Anchor positions are stored for the four compass sides only; FILL gets no entry in
    // sideAnchorLocation.
    calledResult.sideAnchorLocation.put(Side.NORTH,
        formConstraints.getAnchorPosition(FormSide.TOP));
    calledResult.sideAnchorLocation.put(Side.SOUTH,
        formConstraints.getAnchorPosition(FormSide.BOTTOM));
    calledResult.sideAnchorLocation.put(Side.EAST,
        formConstraints.getAnchorPosition(FormSide.RIGHT));
    calledResult.sideAnchorLocation.put(Side.WEST,
        formConstraints.getAnchorPosition(FormSide.LEFT));
    // Unlike the positions, units are read for every Side value including FILL, which keeps
    // fformSide at FormSide.FILL and so queries the FILL units.
    for (Side side : Side.values()) {
      FormSide fformSide = FormSide.FILL;
      switch (side) {
        case NORTH:
          fformSide = FormSide.TOP;
          break;
        case SOUTH:
          fformSide = FormSide.BOTTOM;
          break;
        case EAST:
          fformSide = FormSide.RIGHT;
          break;
        case WEST:
          fformSide = FormSide.LEFT;
          break;
      case FILL:
        break;
      default:
        break;
      }
      // PIXEL becomes FIXED, PROPORTIONAL stays PROPORTIONAL and NONE becomes NONE; any other unit
      // leaves that side without an entry in sideAnchoring.
      switch (formConstraints.getAnchorUnits(fformSide)) {
        case PIXEL:
          calledResult.sideAnchoring.put(side, Anchoring.FIXED);
          break;
        case PROPORTIONAL:
          calledResult.sideAnchoring.put(side, Anchoring.PROPORTIONAL);
          break;
        case NONE:
          calledResult.sideAnchoring.put(side, Anchoring.NONE);
        default:
          break;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void setData(List<FormConstraints> data) {

    // When there is a workbench part, the viewer and command stack come from its adapters.
    // Otherwise the command stack and the class-properties flag come from the highlight part's
    // viewer, and viewer stays null.
    IWorkbenchPart part = getWorkbenchPart();
    EditPart eEditPart = getHighlightEditPart();

    GraphicalViewer viewer = null;
    CommandStack cmdStack = null;
    boolean classProperties = false;
    Map<EditPart, EditPart> mapEditParts = null;

    if (part != null) {
      viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
      cmdStack = (CommandStack) part.getAdapter(CommandStack.class);
    } else if (eEditPart != null) {
      Object obj = eEditPart.getViewer().getProperty("class properties"); //$NON-NLS-1$
      if (obj != null) {
        classProperties = (Boolean) obj;
      }
      cmdStack = eEditPart.getViewer().getEditDomain().getCommandStack();
    }

    // When a viewer was found, its class-properties property overrides the flag; in this branch
    // the value is cast to Boolean without a null check.
    if (viewer != null) {
      classProperties = (Boolean) viewer.getProperty("class properties");  //$NON-NLS-1$
    }
    // All per-part commands are collected into this one batch so the command stack executes them
    // together in a single call.
    BatchCommand bCmd = new BatchCommand((UIMLElement) getModel());

    Part oPart;
    // Data items are consumed in order, one for each part whose model is a Part. If data runs out,
    // the last item read is reused for the remaining parts.
    Iterator<FormConstraints> dataIterator = data.iterator();
    FormConstraints dataItem = null;

    // Cascade with all editParts - set form constraints
    for (EditPart ePart : (List<EditPart>) editParts) {
      Object obj = ePart.getModel();
      // Selected parts whose model is not a Part are skipped and do not consume a data item.
      if (obj instanceof Part) {
        oPart = (Part) obj;
        UIMLDocument document = oPart.getDocument();
        if (oPart == null) {
          return;
        }
        if (dataIterator.hasNext()) {
          dataItem = dataIterator.next();
        }

        Constant formConstraintsPropertyValue = null;
        try {
          // A fresh constant with model "list" becomes the new property value. Each named constant
          // created below is passed this list constant when it is made.
          formConstraintsPropertyValue = 
            (Constant)document.generateElement("constant"); //$NON-NLS-1$
          formConstraintsPropertyValue.setModel("list"); //$NON-NLS-1$
          
          // Position Type
          Constant constraint;
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_POSITION_TYPE.toString());
          // Docked parts are recorded with their current parent so they can be found and
          // reselected after the batch runs.
          switch (dataItem.positioning) {
            case DOCKED:
              if (mapEditParts == null) {
                mapEditParts = new HashMap<EditPart, EditPart>();
              }
              mapEditParts.put(ePart, ePart.getParent());
              constraint.setValue("DOCKED"); //$NON-NLS-1$
              break;
            case ANCHORED:
              constraint.setValue("ANCHORED"); //$NON-NLS-1$
              break;
            default:
              break;
          }
          
          // Docking Specifics
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_SIDE.toString());
          // Reverse of getDockingInformation: compass sides are written back as TOP, BOTTOM,
          // RIGHT, LEFT or FILL.
          switch (dataItem.dockSide) {
            case NORTH:
              constraint.setValue("TOP");
              break;
            case SOUTH:
              constraint.setValue("BOTTOM");
              break;
            case EAST:
              constraint.setValue("RIGHT");
              break;
            case WEST:
              constraint.setValue("LEFT");
              break;
            case FILL:
              constraint.setValue("FILL");
              break;
            default:
              break;
          }
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET.toString());
          // The offset is written as its float text. For example, an offset of 0.5 becomes "0.5",
          // and 12 becomes "12.0".
          constraint.setValue(Float.toString(dataItem.dockOffset));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET_TYPE.toString());
          // NONE anchoring creates the dock offset type constant but sets no value on it.
          switch (dataItem.dockAnchoring) {
            case FIXED:
              constraint.setValue("PIXEL"); //$NON-NLS-1$
              break;
            case PROPORTIONAL:
              constraint.setValue("PROPORTIONAL"); //$NON-NLS-1$
              break;
            case NONE:
              break;
            default:
              break;
          }
          
          // Anchoring Specifics
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_TOP_POSITION.toString());
          // The four anchor positions are read by compass side and written in the order top, left,
          // bottom, right, each as float text.
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.NORTH)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_LEFT_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.WEST)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_BOTTOM_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.SOUTH)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_RIGHT_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.EAST)));

          // FILL is skipped, so exactly four unit constants are written, one for each compass
          // side.
          for (Side side : Side.values()) {
            if (side == Side.FILL) {
              continue;
            }
            constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
            switch (side) {
              case NORTH:
                constraint.setName(ConstraintField.CONSTRAINT_TOP_UNITS.toString());
                break;
              case SOUTH:
                constraint.setName(ConstraintField.CONSTRAINT_BOTTOM_UNITS.toString());
                break;
              case EAST:
                constraint.setName(ConstraintField.CONSTRAINT_RIGHT_UNITS.toString());
                break;
              case WEST:
                constraint.setName(ConstraintField.CONSTRAINT_LEFT_UNITS.toString());
                break;
              case FILL:
                break;
              default:
                break;
            }
            // FIXED is written as PIXEL, mirroring the mapping getAnchoringInformation applies
            // when reading.
            switch (dataItem.sideAnchoring.get(side)) {
              case NONE:
                constraint.setValue("NONE");
                break;
              case FIXED:
                constraint.setValue("PIXEL");
                break;
              case PROPORTIONAL:
                constraint.setValue("PROPORTIONAL");
                break;
              default:
                break;
            }
          }
          
        } catch (ModelException e) {
          // Returning here means the batch is never executed, so a failure on any part leaves
          // every selected part's constraints unchanged.
          SoltanoLogger.error("com.soltano.udt.palette.generic", //$NON-NLS-1$
              "Error setting the form constraints", e); //$NON-NLS-1$
          return;
        }
        // The whole constraints property is replaced by the new list; classProperties is passed
        // through to the command unchanged.
        bCmd.add(new SetPropertyCommand(oPart, CONSTRAINTS,
            formConstraintsPropertyValue, classProperties));
        
        // bring docked values to front for editPart when they are docked.
        if(dataItem.positioning == Positioning.DOCKED){
          // Docked parts are also moved to the front in the same batch.
          bCmd.add(new MoveToFrontCommand(ePart));
        }
      }
    }

    // Without a command stack nothing is executed and the built batch is dropped.
    if (cmdStack != null) {
      cmdStack.execute(bCmd);
      // Selection is rebuilt only when there is a viewer and at least one part was docked. Docked
      // parts are looked up under their recorded parents rather than reselected directly.
      if (viewer != null && mapEditParts != null) {
        viewer.deselectAll();
        for (EditPart ePart : mapEditParts.keySet()) {
          if (!ePart.equals(eEditPart)) {
            makeSelection(viewer, ePart, mapEditParts);
          }
        }
        // The highlight part is skipped in the loop above and appended here, so when it is docked
        // it is appended last among the docked parts.
        makeSelection(viewer, eEditPart, mapEditParts);
      }
    }
  }
  
  /**
   * Sets the form constraints of each selected part from the given map.
   * @param dataList the constraints for each selected EditPart
   */
  @SuppressWarnings("unchecked")
  public void setDataMap(Map<EditPart, FormConstraints> dataList){

    // Same encoding and command flow as setData. The differences are that each part's data is
    // looked up in the map, and the fallback viewer comes from the first selected part.
    EditPart eEditPart = getHighlightEditPart();
    
    IWorkbenchPart part = getWorkbenchPart();
    GraphicalViewer viewer = null;
    CommandStack cmdStack = null;
    boolean classProperties = false;
    
    // First selected EditPart, used when there is no workbench part
    EditPart topEPart = (EditPart)editParts.get(0);
    Map<EditPart, EditPart> mapEditParts = null;

    if (part != null) {
      viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
      cmdStack = (CommandStack) part.getAdapter(CommandStack.class);
    } 
    else if (topEPart != null) {
      Object obj = topEPart.getViewer().getProperty("class properties"); //$NON-NLS-1$
      if (obj != null) {
        classProperties = (Boolean) obj;
      }
      cmdStack = topEPart.getViewer().getEditDomain().getCommandStack();
    }

    if (viewer != null) {
      classProperties = (Boolean) viewer.getProperty("class properties");  //$NON-NLS-1$
    }
    BatchCommand bCmd = new BatchCommand((UIMLElement) getModel());

    Part oPart;
    FormConstraints dataItem = null;

    // Cascade with all editParts - set form constraints
    for (EditPart ePart : (List<EditPart>) editParts) {
      Object obj = ePart.getModel();
      if (obj instanceof Part) {
        oPart = (Part) obj;
        UIMLDocument document = oPart.getDocument();
        if (oPart == null) {
          return;
        }
        
        // Get the data for this part.
        dataItem = dataList.get(ePart);

        Constant formConstraintsPropertyValue = null;
        try {
          formConstraintsPropertyValue = 
            (Constant)document.generateElement("constant"); //$NON-NLS-1$
          formConstraintsPropertyValue.setModel("list"); //$NON-NLS-1$
          
          // Position Type
          Constant constraint;
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_POSITION_TYPE.toString());
          // From here the constants and commands are built exactly as in setData.
          switch (dataItem.positioning) {
            case DOCKED:
              if (mapEditParts == null) {
                mapEditParts = new HashMap<EditPart, EditPart>();
              }
              mapEditParts.put(ePart, ePart.getParent());
              constraint.setValue("DOCKED"); //$NON-NLS-1$
              break;
            case ANCHORED:
              constraint.setValue("ANCHORED"); //$NON-NLS-1$
              break;
            default:
              break;
          }
          
          // Docking Specifics
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_SIDE.toString());
          switch (dataItem.dockSide) {
            case NORTH:
              constraint.setValue("TOP");
              break;
            case SOUTH:
              constraint.setValue("BOTTOM");
              break;
            case EAST:
              constraint.setValue("RIGHT");
              break;
            case WEST:
              constraint.setValue("LEFT");
              break;
            case FILL:
              constraint.setValue("FILL");
              break;
            default:
              break;
          }
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET.toString());
          constraint.setValue(Float.toString(dataItem.dockOffset));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_DOCK_OFFSET_TYPE.toString());
          switch (dataItem.dockAnchoring) {
            case FIXED:
              constraint.setValue("PIXEL"); //$NON-NLS-1$
              break;
            case PROPORTIONAL:
              constraint.setValue("PROPORTIONAL"); //$NON-NLS-1$
              break;
            case NONE:
              break;
            default:
              break;
          }
          
          // Anchoring Specifics
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_TOP_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.NORTH)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_LEFT_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.WEST)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_BOTTOM_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.SOUTH)));
          
          constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
          constraint.setName(ConstraintField.CONSTRAINT_RIGHT_POSITION.toString());
          constraint.setValue(Float.toString(dataItem.sideAnchorLocation.get(Side.EAST)));

          for (Side side : Side.values()) {
            if (side == Side.FILL) {
              continue;
            }
            constraint = UIMLElementFactory.createConstant(formConstraintsPropertyValue);
            switch (side) {
              case NORTH:
                constraint.setName(ConstraintField.CONSTRAINT_TOP_UNITS.toString());
                break;
              case SOUTH:
                constraint.setName(ConstraintField.CONSTRAINT_BOTTOM_UNITS.toString());
                break;
              case EAST:
                constraint.setName(ConstraintField.CONSTRAINT_RIGHT_UNITS.toString());
                break;
              case WEST:
                constraint.setName(ConstraintField.CONSTRAINT_LEFT_UNITS.toString());
                break;
              case FILL:
                break;
              default:
                break;
            }
            switch (dataItem.sideAnchoring.get(side)) {
              case NONE:
                constraint.setValue("NONE");
                break;
              case FIXED:
                constraint.setValue("PIXEL");
                break;
              case PROPORTIONAL:
                constraint.setValue("PROPORTIONAL");
                break;
              default:
                break;
            }
          }
          
        } catch (ModelException e) {
          SoltanoLogger.error("com.soltano.udt.palette.generic", //$NON-NLS-1$
              "Error setting the form constraints", e); //$NON-NLS-1$
          return;
        }
        bCmd.add(new SetPropertyCommand(oPart, CONSTRAINTS,
            formConstraintsPropertyValue, classProperties));
        
        // bring docked values to front for editPart when they are docked.
        if(dataItem.positioning == Positioning.DOCKED){
          bCmd.add(new MoveToFrontCommand(ePart));
        }
      }
    }

    if (cmdStack != null) {
      cmdStack.execute(bCmd);
      if (viewer != null && mapEditParts != null) {
        // Unlike setData, reselection also requires a highlight part, since it is appended last.
        if(eEditPart != null){
          viewer.deselectAll();
          for (EditPart ePart : mapEditParts.keySet()) {
            if (!ePart.equals(eEditPart)) {
              makeSelection(viewer, ePart, mapEditParts);
            }
          }
          makeSelection(viewer, eEditPart, mapEditParts);
        }
      }
    }
  }

  /**
   * Selects the first child of the mapped parent whose model has the same ID
   * 
   * @param viewer - the viewer to apply the selection to
   * @param ePart - the part to find the equivalent ID for
   * @param mapEditParts - map of EditParts to their parent EditParts
   */
  private void makeSelection(GraphicalViewer viewer, EditPart ePart,
      Map<EditPart, EditPart> mapEditParts) {
    // The parent recorded for this part is searched. The first child whose model ID matches is
    // appended, and the search stops there. A part that was not docked has no parent recorded and
    // is not reselected.
    EditPart oPart = mapEditParts.get(ePart);
    if (oPart == null) {
      return;
    }
    // Parts are matched by model ID, read from the docked part's Part model.
    String ePartId = ((Part)ePart.getModel()).getId();
    // The children are read at call time, which is after the batch has executed in both set
    // methods.
    List<?> oChildren = oPart.getChildren();

    for (Object oChild : oChildren) {
      if (oChild instanceof EditPart) {
        EditPart oChildEditPart = (EditPart) oChild;
        String id = ((Part) 
            oChildEditPart.getModel()).getId();
        // Assumes every child's model is a Part with a non-null ID; only the first match is
        // appended.
        if (id.equals(ePartId)) {
          viewer.appendSelection(oChildEditPart);
          break;
        }
      }
    }
  }

  /**
   * Returns whether there is a selection and none of the selected parts is
   * imported.
   */
  @SuppressWarnings("unchecked")
  public boolean isEnabled() {
    // A null or empty selection disables the translator; otherwise the first imported part found
    // disables it.
    if (editParts != null && !editParts.isEmpty()) {
      for (EditPart ePart : (List<EditPart>) editParts) {
        if (isSelectionImported(ePart)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
  
  /**
   * Gets the property for layouts from the model.
   * @param ePart
   * @return the property for layouts from the model
   */
  public Property getConstraintsProperty(Part ePart){
    // Returns null both when the part has no constraints property and when reading it throws a
    // ModelException, which is only printed.
    Property pProperty = null;
    try {
      pProperty = ePart.getProperty(CONSTRAINTS);
    } catch (ModelException e) {
      e.printStackTrace();
    }
    return pProperty; 
  }
}
