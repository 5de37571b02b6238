/*
 * Opens an in-place cell editor for a part and fills it with the current value of a text-like
 * property. The constructor asks the host's TextDirectEditPolicy, registered under
 * "DirectEditPolicy", which property to use, and initCellEditor reads that property from the part.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;

public class TextDirectEditManager extends DirectEditManager {

  private Part model;
  private String propName = null;

  public TextDirectEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator, "g:text");
    model = (Part) source.getModel();
    Property prop = null;
    // Without such a policy, propName stays null and the editor shows only the placeholder.
    TextDirectEditPolicy policy = (TextDirectEditPolicy) source.getEditPolicy("DirectEditPolicy");
    if (policy != null) {
      propName = policy.getTextProperty();
    }
  }

  protected void initCellEditor() {
    // Shows "<Enter Title>" for g:title and "<Enter Text>" otherwise. The stored value replaces
    // the placeholder when the property exists. A null stored value leaves the editor unset.
    String value = "<Enter Text>";
    if ("g:title".equals(propName))
      value = "<Enter Title>";
    try {
      Property prop = propName != null ? model.getProperty(propName) : null;
      if (prop != null) {
        value = (String) prop.getValue();
      }
    } catch (ModelException e) {
      e.printStackTrace();
    }
    CellEditor cellEditor = getCellEditor();
    if (cellEditor != null) {
      if (value != null)
        cellEditor.setValue(value);
    }
  }
}
