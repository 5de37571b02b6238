package com.soltano.udt.palette.generic.content.editor.tab;

import com.soltano.dom.uiml.Part;

import java.util.ArrayList;

/**
 * Data model for the Tab content editor. Holds the tabs with their titles and
 * parts, and tracks the active tab.
 * 
 */
public class TabDataModel {

    public static final int POSITION_NONE = -1;

    private ArrayList<TabItem> tabList;
    /**
     * Only one listener is kept; each registration replaces the previous one.
     */
    private TabDataModelListener listener = null;
    /**
     * POSITION_NONE means no tab is active. Otherwise this matches the only TabItem whose active
     * flag is set.
     */
    private int activeIndex = POSITION_NONE;

    public TabDataModel() {
        tabList = new ArrayList<TabItem>();
    }

    public int getTabCount() {
        return tabList.size();
    }

    public void addTab(String title, boolean active, Part tabPart) {
        TabItem item = new TabItem();
        item.title = title;
        item.part = tabPart;

        tabList.add(item);
        // The listener hears of the tab before it is activated; activation is reported by a
        // separate event.
        fireTabAdded(tabList.size() - 1, title);

        if (active) {
            setActiveIndex(tabList.size() - 1);
        }
    }

    public void addTab(String title) {
        // The new tab always becomes active and has no part.
        addTab(title, true, null);
    }

    public boolean removeTab(int position) {
        if (!checkBounds(position)) {
            return false;
        }

        TabItem item = tabList.remove(position);
        // The removal is reported before the active index is adjusted, so activeTabChanged, if
        // sent, follows tabRemoved.
        fireTabRemoved(position);

        int formerActiveIndex = activeIndex;

        if (item.active) {
            // set activation to a new item if fewer tabs remain
            if (position >= tabList.size()) {
                // The next tab slides into the removed position and takes over, unless the last
                // one was removed. For example, with three tabs where the active one at 2 is
                // removed, the tab at 1 becomes active. Removing the only tab leaves
                // POSITION_NONE.
                activeIndex--;
            }

            // and mark that as active
            if (activeIndex != POSITION_NONE) {
                tabList.get(activeIndex).active = true;
            }

            // fire active change
            fireActiveTabChanged(formerActiveIndex, activeIndex);
        } else {
            // decrement active index if it is after the one we removed
            if (activeIndex > position) {
                // Tabs after the removed one shift down by one, and so does the active position.
                activeIndex--;
            }
        }
        return true;
    }

    public boolean setTabTitle(int position, String title) {
        if (!checkBounds(position)) {
            return false;
        }

        // ensure valid title
        if (title == null) {
            // A null title is stored as an empty string, so getTabTitle returns null only for a
            // bad position.
            title = "";
        }

        TabItem item = tabList.get(position);
        item.title = title;
        fireTabTitleChanged(position, title);

        return true;
    }

    public String getTabTitle(int position) {
        if (!checkBounds(position)) {
            return null;
        }

        return tabList.get(position).title;
    }

    public boolean setTabPart(int position, Part part) {
        if (!checkBounds(position)) {
            return false;
        }

        TabItem item = tabList.get(position);
        item.part = part;

        return true;
    }

    public Part getTabPart(int position) {
        if (!checkBounds(position)) {
            return null;
        }

        return tabList.get(position).part;
    }

    /**
     * Moves a {@link TabItem} from one position to another. The active flag
     * stays with its tab and the active index is updated accordingly.
     * 
     * @param fromIndex current position of the tab
     * @param toIndex new position of the tab
     * @return whether both positions were valid
     */
    public boolean moveTab(int fromIndex, int toIndex) {
        // ensure positions are valid
        if (!checkBounds(fromIndex) || !checkBounds(toIndex)) {
            return false;
        }

        if (fromIndex != toIndex) {
            // remove former tab
            TabItem tab = tabList.remove(fromIndex);

            // re-add at new location
            tabList.add(toIndex, tab);
        }

        // Sent even when both positions are equal.
        fireTabMoved(fromIndex, toIndex);
        // A move shifts the tabs between the two positions by one, so the active tab is found
        // again by its flag. For example, if the active tab is at 2 and tab 0 is moved to 2, it
        // ends up at 1.
        findActiveIndex();
        return true;
    }

    /**
     * Sets the activeIndex by finding the new location of the active tab
     */
    private void findActiveIndex() {
        int index = 0;
        for (TabItem item : tabList) {
            if (item.active) {
                if (index != activeIndex) {
                    int formerActiveIndex = activeIndex;
                    activeIndex = index;
                    fireActiveTabChanged(formerActiveIndex, index);
                }
                break;
            }
            index++;
        }
    }

    /**
     * Only the position of an existing tab is accepted. POSITION_NONE returns false and changes
     * nothing.
     */
    public boolean setActiveIndex(int position) {
        // ensure allowed index
        if (!checkBounds(position)) {
            return false;
        }

        // store off the former active index for better comparison
        int formerActiveIndex = activeIndex;

        // remove active flag from all other tabs
        for (TabItem item : tabList) {
            // All flags are cleared first, so exactly one tab is marked afterwards.
            if (item.active) {
                item.active = false;
            }
        }

        // do NOT set on POSITION_NONE change
        if (position != POSITION_NONE) {
            // set active flag on correct one
            tabList.get(position).active = true;
        }

        // set new activeIndex
        activeIndex = position;
        // Sent even when the position is already active.
        fireActiveTabChanged(formerActiveIndex, position);

        return true;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Checks that the given position is a valid index to tabList.
     * 
     * @param position position to check
     * @return was passed position valid
     */
    private boolean checkBounds(int position) {
        boolean valid = false;
        // Valid positions run from 0 to size-1; none are valid on an empty list.
        if (!tabList.isEmpty() && position >= 0 && position < tabList.size()) {
            valid = true;
        }
        return valid;
    }

    public int indexOf(Part part) {
        int index = POSITION_NONE;
        int i = 0;
        for (TabItem item : tabList) {
            // Matches by identity and returns the first hit, or POSITION_NONE if none. A null part
            // matches the first tab without a part.
            if (item.part == part) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    public void addTabDataModelListener(TabDataModelListener listener) {
        this.listener = listener;
    }

    private void fireTabAdded(int position, String title) {
        if (listener != null) {
            listener.tabAdded(position, title);
        }
    }

    private void fireTabRemoved(int position) {
        if (listener != null) {
            listener.tabRemoved(position);
        }
    }

    private void fireTabTitleChanged(int position, String title) {
        if (listener != null) {
            listener.tabTitleChanged(position, title);
        }
    }

    private void fireTabMoved(int formerPosition, int newPosition) {
        if (listener != null) {
            listener.tabMoved(formerPosition, newPosition);
        }
    }

    private void fireActiveTabChanged(int formerPosition, int newPosition) {
        if (listener != null) {
            listener.activeTabChanged(formerPosition, newPosition);
        }
    }

    /**
     * Listens for changes to the tab model. All tab indices passed to these
     * events are positions of the tabs in the model.
     */
    public interface TabDataModelListener {
        public void tabAdded(int index, String title);

        public void tabRemoved(int index);

        public void tabTitleChanged(int index, String title);

        public void tabMoved(int formerIndex, int newIndex);

        public void activeTabChanged(int formerIndex, int newIndex);
    }

    private class TabItem {
        public String title = null;
        public int index = -1;
        public boolean active = false;
        public Part part = null;
    }
}
