package com.soltano.udt.behavior.wizard.page.dialog;

import org.eclipse.swt.widgets.Control;

/**
 * Receives the changed control itself, so one listener can serve several controls.
 */
public interface ParamHeightListener {
	/**
	* Called when the height of the given control has changed.
	*/
	void heightChanged(Control control);
}
