/*
 * Holds shared SWT listeners for property bar tab folders; each listener is a single static
 * instance that keeps no state and is reused by every folder it is attached to. Both listeners
 * switch a CTabFolder between minimized and maximized, then lay out the folder's grandparent again
 * so the surrounding containers resize to the new state.
 */
package com.soltano.udt.palette.content.propertybar;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class PropertyBarListeners {

	public static CTabFolder2Listener minimizeListener = new CTabFolder2Adapter() {
		// Restoring maximizes the folder rather than returning it to normal size.
		public void restore(CTabFolderEvent event) {
			Object caller = event.getSource();
			if (caller instanceof CTabFolder) {
				CTabFolder folder = (CTabFolder)caller;
				folder.setMaximized(true);
				Composite parent = folder.getParent();
				Composite superParent = parent.getParent();
				// layout(true) discards cached sizes, so the folder's changed size is recomputed.
				superParent.layout(true);
			}
		}
		
		public void minimize(CTabFolderEvent event) {
			Object caller = event.getSource();
			if (caller instanceof CTabFolder) {
				CTabFolder folder = (CTabFolder)caller;
				folder.setMinimized(true);
				Composite parent = folder.getParent();
				Composite superParent = parent.getParent();
				superParent.layout(true);
			}
		}
	};
	
	public static MouseAdapter tabClickListener = new MouseAdapter() {
		public void mouseDown(MouseEvent event) {
			if (event.getSource() instanceof CTabFolder) {
				CTabFolder folder = (CTabFolder)event.getSource();
				// Clicks outside any tab give a null item and are ignored; a click on a tab of a
				// folder that is already maximized returns early.
				CTabItem item = folder.getItem(new Point(event.x, event.y));
				if (item != null) {
					boolean isMaximized = folder.getMaximized();
					
					if (isMaximized) {
						return;
					}
					
					folder.setMaximized(true);
					Composite parent = folder.getParent();
					Composite superParent = parent.getParent();
					superParent.layout(true);					
				}
			}
		}
	};
}
