/*
 * Lets the user pick the Swing look and feel from a radio group whose choices are fetched from the
 * renderer toolkit when the page builds its fields. getLabelAndValues asks the toolkit for all of
 * its properties and keeps only the look-and-feel descriptors. It turns each valid
 * UIManager.LookAndFeelInfo into a pair of display name and class name. The chosen class name is
 * stored in the plug-in's preference store under the look-and-feel key.
 */
package com.soltano.udt.preference;

import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.impl.LookAndFeelPropertyDescriptor;
import com.soltano.udt.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page to configure the LookAndFeel that will be used for the interface
 */
public class LookAndFeelPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public LookAndFeelPreferencePage() {
		super(GRID);
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the fields for the look and feel preference page
	 */
	@Override
	public void createFieldEditors() {
		Composite parent = this.getFieldEditorParent();
		String[][] labelAndValues = this.getLabelAndValues();
		// This value is passed in RadioGroupFieldEditor's column-count position, so it sets how
		// many columns the radio buttons are laid out in.
		int defaultOption = 2;

		RadioGroupFieldEditor lookAndFeel = new RadioGroupFieldEditor(
				PreferenceConstants.P_LOOK_AND_FEEL,
				Messages.LookAndFeelPreferencePage_LookAndFeelPropertyDescription,
				defaultOption, labelAndValues, parent);
		this.addField(lookAndFeel);
	}

	/**
	 * Returns one row per choice, each row being {display name, class name}. If the toolkit throws
	 * RendererException, the trace is printed and only the pairs gathered so far are returned,
	 * which may be none.
	 */
	private String[][] getLabelAndValues() {
		List labelAndValuePairs = new ArrayList();
		try {
			ToolkitInterface systemInterface = ToolkitInterface.getInstance();
			// Platform identifier the toolkit uses to create the Java interface whose properties
			// are queried.
			String javaPlatform = "Java_1.5_Soltano_1.0";
			InterfaceID javaInterfaceID = systemInterface.createInterface(
					javaPlatform, null);
			Request request = RequestFactory.createRequest(javaInterfaceID);
			request.appendCommand(RequestFactory
					.createGetAllToolkitPropertiesCommand(javaInterfaceID));
			// The request carries exactly one command, so the first command response in the reply
			// is the one holding the property list.
			Response javaResponse = systemInterface.dispatchRequest(request);
			Response.CommandResponse commandResponse = (Response.CommandResponse) javaResponse
					.getCommandResponseList().get(0);
			List properties = (List) commandResponse.getResponseObject();

			Iterator propertiesIter = properties.iterator();
			while (propertiesIter.hasNext()) {
				Object property = propertiesIter.next();
				// Any other kind of property is skipped; only look-and-feel descriptors add
				// choices.
				if (property instanceof LookAndFeelPropertyDescriptor) {
					List lookAndFeels = ((LookAndFeelPropertyDescriptor) property)
							.getValidValues();
					for (int i = 0; i < lookAndFeels.size(); i++) {
						UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) lookAndFeels
								.get(i);
						String lookAndFeelName = info.getName();
						String lookAndFeelClassName = info.getClassName();

						// Row order matters: index 0 is the label shown to the user and index 1 is
						// the value saved in the store.
						String[] labelAndValue = new String[2];
						labelAndValue[0] = lookAndFeelName;
						labelAndValue[1] = lookAndFeelClassName;
						labelAndValuePairs.add(labelAndValue);
					}
				}
			}

		} catch (RendererException re) {
			re.printStackTrace();
		}

		// Copies the list into the String[][] shape the radio editor needs; an empty list gives a
		// zero-length array.
		String[][] labelAndValuePairsArray = new String[labelAndValuePairs
				.size()][];
		for (int i = 0; i < labelAndValuePairs.size(); i++) {
			labelAndValuePairsArray[i] = (String[]) labelAndValuePairs.get(i);
		}
		return labelAndValuePairsArray;
	}

	/**
	 * Intializes the preference page
	 */
	@Override
    public void init(IWorkbench workbench) {
	}
}
