/*
 * Turns a finished direct edit into a SetPropertyCommand that writes the typed text to the host
 * part. getTextProperty chooses the property once and caches it in propName. TextDirectEditManager
 * calls the same method, so the value shown and the value written concern the same property.
 */
package com.soltano.udt.editpolicy;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.properties.SetPropertyCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.widgets.Text;

/**
 * DirectEditPolicy which allows the direct editing of the text property for the
 * part.
 */
public class TextDirectEditPolicy extends DirectEditPolicy {

  private String propName = null;

  protected Command getDirectEditCommand(DirectEditRequest request) {
    Part part = getPart();
    String propName = getTextProperty();
    // The cell editor's control must be an SWT Text; any other control makes this cast fail.
    String value = ((Text) request.getCellEditor().getControl()).getText();
    return new SetPropertyCommand(part, propName, value);
  }

  private Part getPart() {
    return (Part) getHost().getModel();
  }

  /**
   * Looks up the vocabulary of the part's document base and prefers g:text, then g:title, then
   * g:tabName, taking the first one defined for the part's class. If none is found, null is
   * returned and nothing is cached, so the next call looks again. A ModelException skips the
   * remaining lookups, and only the properties found before it count.
   */
  public String getTextProperty() {
    if (propName != null) {
      return propName;
    }
    Part part = getPart();
    D_Property textProp = null;
    D_Property titleProp = null;
    D_Property tabProp = null;
    try {
      String base = part.getDocument().getBase();
      VocabularyService service = VocabularyService.getInstance();
      textProp = service.getPartProperty(base, part.getPartClass(), "g:text");
      titleProp = service.getPartProperty(base, part.getPartClass(), "g:title");
      tabProp = service.getPartProperty(base, part.getPartClass(), "g:tabName");
    } catch (ModelException ex) {
      ex.printStackTrace();
    }
    if (textProp != null)
      propName = "g:text";
    else if (titleProp != null)
      propName = "g:title";
    else if (tabProp != null)
      propName = "g:tabName";
    return propName;
  }

  /**
   * Left empty, so typing shows no live preview on the figure.
   */
  protected void showCurrentEditValue(DirectEditRequest request) {
  }
}
