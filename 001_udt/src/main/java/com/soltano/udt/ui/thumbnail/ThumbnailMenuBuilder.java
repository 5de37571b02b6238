package com.soltano.udt.ui.thumbnail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This builder is a menu provider that provides a standardized way of creating
 * operation and selection actions.
 * 
 */
public class ThumbnailMenuBuilder implements ISelectionChangedListener {

	/**
	 * Data key designed to store the action from the menu items.
	 */
	public static final String DATA_KEY_ACTION = "action";

	/** Registered actions. */
	private List<SelectionAction> m_actions = new ArrayList<SelectionAction>();

	/**
	 * Add a new selection oriented action. Actions appear in the menu in
	 * registration order.
	 * @param newAction the new selection action.
	 */
	public void registerAction(SelectionAction newAction) {
		m_actions.add(newAction);
	}

	/**
	 * <p>
	 * Register actions.
	 * </p>
	 * @param newActions the new actions.
	 */
	public void registerActions(List<SelectionAction> newActions) {
		m_actions.addAll(newActions);
	}

	/**
	 * <p>
	 * Dispose.
	 * </p>
	 */
	public void dispose() {
		// Only empties the list. Menus already built keep their items and the actions stored on
		// them.
		m_actions.clear();
	}

	/**
	 * Propagates the event to the registered actions.
	 * @param event the selection event.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Each registered action recomputes its state. Menu items pick this up the next time the
		// menu is shown.
		for (int i = 0; i < m_actions.size(); i++) {
			m_actions.get(i).update();
		}
	}

	/**
	 * @param control the widget to add the menu.
	 * @return the menu.
	 */
	public Menu buildMenu(Control control) {
		// Items are created once, from the actions registered at this point. Actions registered
		// later do not appear in this menu.
		Menu menu = new Menu(control);
		menu.addMenuListener(new MenuDisplayListener());
		for (Action action : m_actions) {
			int style = action.getStyle();
			String text = action.getText();
			// Check-box actions get SWT.CHECK so the item can show the action's checked state,
			// radio actions get SWT.RADIO and all others are plain push items.
			int check = (style & Action.AS_CHECK_BOX) != 0 ? SWT.CHECK
					: (style & Action.AS_RADIO_BUTTON) != 0 ? SWT.RADIO : SWT.PUSH;
			
			MenuItem menuItem = new MenuItem(menu, check);
			MenuSelectionListener listener = new MenuSelectionListener(action);
			menuItem.setText(text);
			// menuShown reads the action back from this key to set enablement, image and check
			// state.
			menuItem.setData(DATA_KEY_ACTION, action);
			
			menuItem.addSelectionListener(listener);
		}
		control.setMenu(menu);
		return menu;
	}

	/**
	 * <p>
	 * The menu display listener.
	 * </p>
	 * 
	 */
	private class MenuDisplayListener implements MenuListener {
		/**
		 * @param e the menu event.
		 * @see org.eclipse.swt.events.MenuListener#menuHidden(org.eclipse.swt.events.MenuEvent)
		 */
		public void menuHidden(MenuEvent e) {
			// dispose icons
			Menu menu = (Menu) e.widget;
			// Images are created anew on every show, so each item's image is disposed when the
			// menu hides.
			MenuItem[] menuItem = menu.getItems();
			for (int i = 0; i < menuItem.length; i++) {
				Image image = menuItem[i].getImage();
				if (image != null) {
					image.dispose();
				}
			}
		}

		/**
		 * @param e the menu event.
		 * @see org.eclipse.swt.events.MenuListener#menuShown(org.eclipse.swt.events.MenuEvent)
		 */
		public void menuShown(MenuEvent e) {
			Menu menu = (Menu) e.widget;
			MenuItem[] menuItem = menu.getItems();
			for (int i = 0; i < menuItem.length; i++) {
				MenuItem item = menuItem[i];
				// Every item must carry an Action under DATA_KEY_ACTION. Items built by buildMenu
				// always do.
				Action action = (Action) item.getData(DATA_KEY_ACTION);
				boolean enabled = action.isEnabled();
				ImageDescriptor desc = action.getImageDescriptor();
				Image image = null;
				if (desc != null) {
					// A new image is made on each show and freed in menuHidden.
					image = desc.createImage();
				}
				item.setEnabled(enabled);
				item.setImage(image);
				updateCheck(item, action);
			}
		}

		/**
		 * <p>
		 * Update the check box status.
		 * </p>
		 * @param item the menu item.
		 * @param action the action.
		 */
		private void updateCheck(MenuItem item, Action action) {
			int style = action.getStyle();
			boolean check = (style & (Action.AS_CHECK_BOX | Action.AS_RADIO_BUTTON)) != 0;
			if (check) {
				item.setSelection(action.isChecked());
			}
		}
	}

	/**
	 * <p>
	 * The menu selection listener.
	 * </p>
	 * 
	 */
	private class MenuSelectionListener implements SelectionListener {
		/** the associated action. */
		private Action action = null;

		/**
		 * Create a new MenuSelectionListener.
		 * @param action the action to be associated.
		 */
		public MenuSelectionListener(Action action) {
			this.action = action;
		}

		/**
		 * @param e the selection event.
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// nothing to do.
		}

		/**
		 * @param e the selection event.
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// A radio item also reports its deselection when another item of its group is chosen.
			if ((action.getStyle() & Action.AS_RADIO_BUTTON) != 0 && !((MenuItem) e.widget).getSelection())
				return;
			action.run();
		}
	}
}
