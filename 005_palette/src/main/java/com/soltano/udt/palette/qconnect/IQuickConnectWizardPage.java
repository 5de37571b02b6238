/*
 * Contract for a quick connect wizard page: it receives the target Part, passes a data map on to
 * the next page, and contributes commands when the wizard finishes.
 */
package com.soltano.udt.palette.qconnect;

import com.soltano.dom.uiml.Part;

import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.wizard.IWizardPage;

public interface IQuickConnectWizardPage extends IWizardPage {

    public void setPart(Part part);

	public Part getPart();
	
	public Map<Object, Object> getData();
	
	public void setData(Map<Object, Object> data);
	
	public void contributeTo(CompoundCommand command);
}
