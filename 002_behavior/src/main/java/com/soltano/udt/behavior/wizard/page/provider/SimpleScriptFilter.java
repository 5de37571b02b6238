/*
 * A viewer filter that hides each RProcess whose resource file path ends in "sproc" and shows
 * every other one.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.rapid.RProcess;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class SimpleScriptFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		String local = ((RProcess)element).eResource().getURI().toFileString();
		if(local.endsWith("sproc"))
			return false;
		else
			return true;
	}

}
