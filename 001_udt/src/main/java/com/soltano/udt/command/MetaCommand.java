/*
 * Base for commands that set, replace or remove a UIML meta entry on a part, saving the prior
 * content in properties under the same key.
 */
package com.soltano.udt.command;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElementFactory;

/**
 * Abstract class providing a utility method for
 * dealing with UIML meta elements.
 */
public abstract class MetaCommand extends UDTCommand
{

	protected void setMeta(String key, Object newValue, Part part)
		throws ModelException
	{
		Object original = null;
		Meta meta = part.getMeta(key);
		
		if(meta != null && newValue == null)
		{
			original = meta.getContent();
			part.removeMeta(meta);
		}
		else if(meta != null)
		{
			original = meta.getContent();
			meta.setContent(newValue.toString());
		}
		else if(newValue != null)
		{
			meta = UIMLElementFactory.createMeta(part);
			meta.setName(key);
			meta.setContent(newValue.toString());
		}
		
		// Original stays null when the meta was newly created or did not exist.
		properties.put(key, original);
	}

}
