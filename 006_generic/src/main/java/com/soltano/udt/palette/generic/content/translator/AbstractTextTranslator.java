/*
 * Base translator that shows one text property of the model part, with the property named by the
 * subclass, and writes edits back through a property command.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

public abstract class  AbstractTextTranslator extends ContentTranslator<StringBuffer, Part> {

	@Override
	public StringBuffer getData() {
		// The buffer stays empty when the property is absent, when its value is null, or when the
		// lookup throws ModelException, which is only logged.
		Part part = (Part) getModel(); 	
		StringBuffer sb = new StringBuffer();
		String propertyName = getPropertyName();
		try {
			
			Property p = part.getProperty(propertyName);
			if (p != null) {			
				Object value = p.getValue();
				if (value != null) {
					String stringValue = value.toString();
					sb.append(stringValue);
				}
			}
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.udt.palette.generic", "Unable to get property value.", e);
		}
		return sb;
	}

	protected abstract String getPropertyName();

	@Override
	public void setData(StringBuffer sb) {
		Part part = (Part) getModel();
		String propertyName = getPropertyName();
		// An empty string is stored as null, so clearing the text removes the value; the command
		// targets the model part only, not other selected edit parts.
		String value = sb.toString();
		if (value != null && value.equals("")) {
			value = null;
		}
		execute(new SetPropertyCommand(part, propertyName, value));
	}
}
