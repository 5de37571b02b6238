/*
 * Hides palette entries that the active filters reject and keeps the choice of active filters per
 * project. applyActiveFilters collects the filters whose flag is set, walks the part and line tool
 * entries in every drawer, hides rejected ones and restores the earlier visibility of accepted
 * ones. On a workbench project change the outgoing project's active filters are saved as a
 * persistent property and the incoming project's are loaded before reapplying.
 */
package com.soltano.udt.palette.filter;

import com.soltano.core.util.CollectionUtil;
import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.tool.LineToolEntry;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;

public class PaletteFilterManager implements IWorkbenchHelperListener {
	private static final String FILTER_STATE_DELIMITER = "###";

	private static QualifiedName PROJECT_PROPERTY_FilterStatefilter = new QualifiedName(
			"com.soltano.udt.palette", "filter-state");

	/**
	 * Snapshot of the active filters as of the last applyActiveFilters call; saving writes this
	 * set, not the current flags.
	 */
	private Set<PaletteFilter> activeFilters = new HashSet<PaletteFilter>();
	private Set<PaletteFilter> allFilters = null;

	private UDTPaletteRoot palette = null;

	/**
	 * Visibility each entry had before a filter first hid it; entries are never removed, so the
	 * first recorded value is what gets restored.
	 */
	private Map<PaletteEntry, Boolean> defaultVisibilityMap = new HashMap<PaletteEntry, Boolean>();

	private IProject currentProject;

	public PaletteFilterManager(UDTPaletteRoot palette,
			Set<PaletteFilter> allFilters) {
		if (palette == null)
			throw new IllegalArgumentException("palette may not be null.");
		if (allFilters == null)
			throw new IllegalArgumentException("allFilters may not be null.");

		this.palette = palette;
		this.allFilters = allFilters;
		
		WorkbenchHelper whelper = WorkbenchHelper.getInstance();
		currentProject = whelper.getCurrentProject();
		whelper.addListener(this);
		
		if (currentProject != null) {
			loadProjectFilterState(currentProject);
			applyActiveFilters(false);
		}
		
	}

	public void applyActiveFilters(boolean saveToPreferences) {
		if (activeFilters == null) {
			activeFilters = new HashSet<PaletteFilter>();
		}
		else {
			activeFilters.clear();
		}

		for (PaletteFilter pf : allFilters) {
			if (pf.isActive())
				activeFilters.add(pf);
		}

		for (PaletteEntry pe : getAllEntries()) {
			// An accepted entry that was never hidden has no record and keeps its current
			// visibility.
			if (acceptedByActiveFilters(pe)) {
				Boolean bool = defaultVisibilityMap.get(pe);
				if (bool != null)
					pe.setVisible(bool.booleanValue());
			}
			else {
				// Recording only on the first hide keeps a later hide from overwriting the saved
				// value with false.
				if (!defaultVisibilityMap.containsKey(pe)) {
					defaultVisibilityMap.put(pe, pe.isVisible());
				}
				pe.setVisible(false);
			}
		}
		
		if (saveToPreferences)
			saveProjectFilterState(currentProject);
	}

	private boolean acceptedByActiveFilters(PaletteEntry pe) {
		// With no active filters, or for an entry that is neither a part creation nor a line tool
		// entry, everything passes.
		if (activeFilters == null || activeFilters.isEmpty()
				|| !isValidEntryType(pe))
			return true;

		// An entry must pass every active filter: if A allows Button and B allows Button and
		// Label, a Label entry fails A and is hidden.
		boolean allow = true;
		for (PaletteFilter pf : activeFilters) {
			String partClass = getPartClass(pe);
			if (partClass == null)
				continue;

			allow = pf.accept(partClass);
			if (!allow)
				break;
		}
		return allow;
	}

	private String getPartClass(PaletteEntry pe) {
		if (pe instanceof PartCreationEntry) {
			return ((PartCreationEntry) pe).getPartClass();
		}
		if (pe instanceof LineToolEntry) {
			// Line tools match under this fixed class name, so a filter must list LineTool as an
			// item class to keep them shown.
			return "LineTool";
		}
		return null;
	}

	private boolean isValidEntryType(PaletteEntry pe) {
		if (!(pe instanceof PartCreationEntry) && !(pe instanceof LineToolEntry))
			return false;

		return true;
	}

	private List<PaletteEntry> getAllEntries() {
		List<PaletteEntry> allEntries = new LinkedList<PaletteEntry>();
		// Only entries directly inside a drawer at a tab's top level are collected; entries
		// outside drawers are never filtered.
		for (String tabID : palette.getTabs()) {
			for (PaletteEntry groupEntry : palette.getTab(tabID).getEntries()) {
				if (groupEntry instanceof PaletteDrawer) {
					for (Object o : ((PaletteDrawer) groupEntry).getChildren()) {
						if (o instanceof PaletteEntry
								&& isValidEntryType((PaletteEntry) o))
							allEntries.add((PaletteEntry) o);
					}
				}
			}
		}
		return allEntries;
	}

	public void activateFilters(Collection<PaletteFilter> filters) {
		for (PaletteFilter pf : filters) {
			pf.setActive(true);
		}
		applyActiveFilters(false);
	}

	public void deactivateFilters(Collection<PaletteFilter> filters) {
		for (PaletteFilter pf : filters) {
			pf.setActive(false);
		}
		applyActiveFilters(false);
	}

	public Set<PaletteFilter> getAllFilters() {
		return Collections.unmodifiableSet(allFilters);
	}

	public void deactivateAllFilters() {
		deactivateFilters(allFilters);
	}
	
	public void projectChangeOccurred(WorkbenchHelperEvent event) {
		// only project change events (type 0) are handled
		if (event.type != 0) {
			return;
		}
		
		// Saving before switching lets this project's filters come back when it becomes current
		// again.
		if (currentProject != null) {
			saveProjectFilterState(currentProject);
		}
		currentProject = WorkbenchHelper.getInstance().getCurrentProject();
		
		if (currentProject != null) {
			loadProjectFilterState(currentProject);
		}
		applyActiveFilters(false);
	}

	private void saveProjectFilterState(IProject project) {
		if (!project.exists())
			return;

		String value = "";
		// An empty string loads back as all filters off unless some filter has an empty name,
		// while an absent property loads defaults. Filter names must not contain the delimiter or
		// they split apart on load.
		if (!activeFilters.isEmpty()) {
			value = CollectionUtil.joinCollection(FILTER_STATE_DELIMITER, activeFilters);
		}

		try {
			project.setPersistentProperty(PROJECT_PROPERTY_FilterStatefilter, value);
		}
		catch (CoreException e) {
			SoltanoLogger.error("com.soltano.udt.palette",
					"Unable to save filter preferences.", e);
			e.printStackTrace();
		}
	}

	private void loadProjectFilterState(IProject project) {
		if (!project.exists())
			return;
		
		try {
			String value = project.getPersistentProperty(PROJECT_PROPERTY_FilterStatefilter);
			if (value == null) {
				resetAllFiltersToDefaultState();
				return;
			}

			String[] activeFilterNames = value.split(FILTER_STATE_DELIMITER);
			// Each filter is on exactly when its name is among the stored pieces; stored names
			// matching no filter are ignored.
			Set<String> activeFilterNameSet = CollectionUtil.appendItems(new HashSet<String>(), (Object[]) activeFilterNames);
			
			for (PaletteFilter pf : allFilters) {
				pf.setActive(activeFilterNameSet.contains(pf.getName()));
			}
		}
		catch (CoreException e) {
			SoltanoLogger.error("com.soltano.udt.palette",
					"Unable to save filter preferences.", e);
			e.printStackTrace();
		}
	}
	
	public void resetAllFiltersToDefaultState() {
		// Only the flags and the snapshot are reset; the palette changes only when
		// applyActiveFilters runs next.
		activeFilters.clear();
		for (PaletteFilter filter : allFilters) {
			filter.setActiveToDefault();
		}
	}
}
