/*
 * Shows one checkbox per registered palette filter and, when OK is pressed, makes the checked
 * filters the active set. createContents checks once whether there is a current project and stores
 * the answer in projectExists. Checkboxes are built only when it is true, and each one is mapped
 * to its filter in buttonToFilterMap, which performOk and performDefaults later walk. The filter
 * manager comes from the generic domain's palette root, is fetched on first use and then reused
 * for the life of the page.
 */
package com.soltano.udt.palette.filter.preferences;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.udt.palette.domain.DomainHandler;
import com.soltano.udt.palette.filter.PaletteFilter;
import com.soltano.udt.palette.filter.PaletteFilterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents the palette filters preference page. It provides
 * a list of checkboxes, each one representing a single category filter. If a
 * checkbox is selected, the corresponding filter is included in the set of
 * active filters. If all checkboxes are de-selected, there are no active
 * filters.
 */
public class PaletteFilterPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	// the default domain for a palette filter
	private static String DEFAULT_DOMAIN = "com.soltano.udt.palette.generic";
	
	/**
	 * Null until getFilterManager first runs; after that every caller shares this instance.
	 */
	private PaletteFilterManager paletteFilterManager;

	/**
	 * Filled only by createFilterCheckboxes, so with no project or no filters it stays empty and
	 * the loops in performOk and performDefaults do nothing.
	 */
	private Map<Button, PaletteFilter> buttonToFilterMap = new HashMap<Button, PaletteFilter>();

	private boolean projectExists;

	@Override
	protected Control createContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		
		Label label = new Label(panel, SWT.WRAP);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Kept so performOk can return early without touching the filter manager when no
		// checkboxes were built.
		projectExists = projectExists();
		if (projectExists) {
			label.setText("Select one or more filters to limit the "
					+ "palette to widgets supported by the selected platforms.");
			createFilterCheckboxes(panel);
		} else {
			label.setText("Please select a project first.");
		}
		return panel;
	}
	
	private boolean projectExists() {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		if (helper.getCurrentProject() != null) {
			return true;
		}
		return false;
	}

	private void createFilterCheckboxes(Composite parent) {
		Set<PaletteFilter> filters = getFilters();
		if (filters == null || filters.isEmpty()) {
			Label l = new Label(parent, SWT.NONE);
			l.setText("(There are currently no registered palette filters.)");
			GridData layout = new GridData(GridData.FILL_HORIZONTAL);
			l.setLayoutData(layout);
		} else {
			for (PaletteFilter f : filters) {
				Button b = new Button(parent, SWT.CHECK);
				b.setText(f.getName());
				b.setSelection(f.isActive());
				buttonToFilterMap.put(b, f);
			}
		}
	}

	private Set<PaletteFilter> getFilters() {
		Set<PaletteFilter> filters = getFilterManager().getAllFilters();
		// The TreeSet copy lists the checkboxes in the filters' natural order, which requires
		// PaletteFilter elements to be Comparable.
		return new TreeSet<PaletteFilter>(filters);
	}
	
	private  PaletteFilterManager getFilterManager() {
		if (paletteFilterManager == null) {
			// Gets the palette root without progress reporting.
			paletteFilterManager = DomainHandler.getInstance().getDomain(DEFAULT_DOMAIN)
				.getPaletteRoot(new NullProgressMonitor()).getPaletteFilterManager();
		}
		
		return paletteFilterManager;
	}

	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	public boolean performOk() {
		if (!projectExists) {
			return true;
		}
		PaletteFilterManager filterManager = getFilterManager();
		// Clearing every filter first means an unchecked box leaves its filter inactive. For
		// example, with A and B active and B unchecked, both are cleared, only A is set active
		// again, and B stays off.
		filterManager.deactivateAllFilters();
		Iterator<Entry<Button, PaletteFilter>> itr = buttonToFilterMap
				.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<Button, PaletteFilter> entry = itr.next();
			Button b = entry.getKey();
			PaletteFilter filter = entry.getValue();
			if (b.getSelection()) {
				filter.setActive(true);
			}
		}
		// Applied once, after all states are set, rather than once per filter.
		filterManager.applyActiveFilters(true);
		return true;
	}

	@Override
	protected void performDefaults() {
		Iterator<Entry<Button, PaletteFilter>> itr = buttonToFilterMap
				.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<Button, PaletteFilter> entry = itr.next();
			Button b = entry.getKey();
			PaletteFilter filter = entry.getValue();
			// Resets only the checkbox; the filter's own state changes only when performOk runs.
			b.setSelection(filter.getDefaultActiveState());
		}
		super.performDefaults();
	}

}
