/*
 * Named palette filter read from an extension configuration element: its child elements list the
 * item classes it lets through, and its active flag can be toggled and later reset to the
 * configured state. Filters sort and print by name.
 */
package com.soltano.udt.palette.filter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

public class PaletteFilter implements Comparable<PaletteFilter> {
	private boolean isActive;
	private final boolean defaultActiveState;
	
	private Set<String> allowedPartClasses = new HashSet<String>();

	private String name;

	public PaletteFilter(IConfigurationElement ce) {
		name = ce.getAttribute("name");
		// parseBoolean yields false for a missing attribute or any value other than true, ignoring
		// case, so filters start inactive unless configured active.
		this.isActive = this.defaultActiveState = Boolean.parseBoolean(ce.getAttribute("active"));
		loadFilterInfo(ce);
	}

	public void loadFilterInfo(IConfigurationElement ce) {
		for (IConfigurationElement element : ce.getChildren()) {
			String partClassYo = element.getAttribute("item-class");
			allowedPartClasses.add(partClassYo);
		}
	}

	public void setActive(boolean b) {
		isActive = b;
	}

	public boolean isActive() {
		return isActive;
	}
	public boolean getDefaultActiveState() {
		return defaultActiveState;
	}
	public void setActiveToDefault() {
		setActive(defaultActiveState);
	}

	public boolean accept(String partClass) {
		return allowedPartClasses.contains(partClass);
	}

	public String getName() {
		return name;
	}
	
	public int compareTo(PaletteFilter o) {
		return getName().compareTo(o.getName());
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
