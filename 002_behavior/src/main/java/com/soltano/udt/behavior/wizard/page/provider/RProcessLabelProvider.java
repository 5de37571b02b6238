package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.rapid.RProcess;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a process by its activity name.
 */
public class RProcessLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((RProcess) element).getActivityName();
	}
}
