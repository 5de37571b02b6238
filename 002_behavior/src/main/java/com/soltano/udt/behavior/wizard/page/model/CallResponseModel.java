package com.soltano.udt.behavior.wizard.page.model;

import com.soltano.udt.behavior.wizard.page.model.parameter.UIMLParamValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * CallResponseModel
 */
public class CallResponseModel
{
	/**
	 * Listeners are called after the entry list is already updated, so they can read the new state
	 * from the model.
	 */
	public interface ModelListener
	{
		void entryAdded(UIMLParamValue entry);

		void entryRemoved(int index);

		void entryChanged(int index, UIMLParamValue entry);

		void entryMoved(int fromPos, int toPos);
	}

	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice.
	 */
	private List<ModelListener> listeners = new LinkedList<ModelListener>();

	/**
	 * getCategoryNames returns this array itself, so a caller writing into it changes the names
	 * for every later caller.
	 */
	private String[] categories = { "part", "property", "value" };

	private List<UIMLParamValue> entryList;

	public CallResponseModel()
	{
		entryList = new ArrayList<UIMLParamValue>();
	}

	public int getEntryCount()
	{
		return entryList.size();
	}

	public String[] getCategoryNames()
	{
		return categories;
	}

	/**
	 * Null entries are accepted. Listeners get the same reference that was stored.
	 */
	public void add(UIMLParamValue newEntry)
	{
		this.entryList.add(newEntry);
		fireEntryAdded(newEntry);
	}

	/**
	 * Returns false and fires nothing when the index is outside 0..size-1, which includes every
	 * index on an empty list.
	 */
	public boolean remove(int index)
	{
		boolean retVal = false;

		if (checkBounds(index))
		{
			entryList.remove(index);
			fireEntryRemoved(index);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Replaces in place, so the positions of the other entries do not shift.
	 */
	public boolean change(int index, UIMLParamValue newEntry)
	{
		boolean retVal = false;

		if (checkBounds(index))
		{
			entryList.set(index, newEntry);
			fireEntryChanged(index, newEntry);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Move an entry within the model. true is returned, and the listener fired,
	 * even if the move changes nothing. false is returned and the listener not
	 * fired if either the source or target entries are out of bounds.
	 * 
	 * @param fromIndex
	 * @param toIndex
	 */
	public boolean move(int fromIndex, int toIndex)
	{
		boolean retVal = false;

		if (checkBounds(fromIndex) && checkBounds(toIndex))
		{
			if (fromIndex != toIndex)
			{
				// Removing first shifts later entries down, so toIndex is taken against the
				// shortened list. With A,B,C, move(0,2) gives B,C,A.
				UIMLParamValue entry = entryList.remove(fromIndex);
				entryList.add(toIndex, entry);
			}
			fireEntryMoved(fromIndex, toIndex);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * True only for 0 <= index < size. An empty list makes every index invalid.
	 */
	private boolean checkBounds(int index)
	{
		boolean result = false;

		if (!entryList.isEmpty())
		{
			if (index >= 0 && index < entryList.size())
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns null for an out-of-range index rather than throwing, so null can also mean a stored
	 * null entry.
	 */
	public UIMLParamValue getEntryAt(int index)
	{
		UIMLParamValue retVal = null;

		if (checkBounds(index))
		{
			retVal = entryList.get(index);
		}

		return retVal;
	}

	public void addModelListener(ModelListener listener)
	{
		listeners.add(listener);
	}

	public void removeModelListener(ModelListener listener)
	{
		listeners.remove(listener);
	}

	private void fireEntryAdded(UIMLParamValue newEntry)
	{
		for (ModelListener listener : listeners)
		{
			listener.entryAdded(newEntry);
		}
	}

	private void fireEntryRemoved(int index)
	{
		for (ModelListener listener : listeners)
		{
			listener.entryRemoved(index);
		}
	}

	private void fireEntryChanged(int index, UIMLParamValue newEntry)
	{
		for (ModelListener listener : listeners)
		{
			listener.entryChanged(index, newEntry);
		}
	}

	private void fireEntryMoved(int fromIndex, int toIndex)
	{
		for (ModelListener listener : listeners)
		{
			listener.entryMoved(fromIndex, toIndex);
		}
	}

	/**
	 * Get the model's entry list itself (not a copy).
	 * 
	 * @return
	 */
	public List<UIMLParamValue> getEntryList()
	{
		return entryList;
	}

	/**
	 * Clear all remaining entries. All listeners are fired.
	 */
	public void clear()
	{
		// Entries are removed one at a time from the last index downward, and listeners are told
		// of each index after that entry has left the list.
		for (int i = entryList.size() - 1; i >= 0; i--)
		{
			entryList.remove(i);
			fireEntryRemoved(i);
		}
		entryList.clear();
	}
}
