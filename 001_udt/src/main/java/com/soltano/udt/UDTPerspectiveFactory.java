/*
 * Builds the perspective's initial workbench layout: a folder docked left of the editor area holds
 * a project navigator view, with the property sheet and outline as placeholders, and show-view
 * shortcuts are registered for all three views.
 */
package com.soltano.udt;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class UDTPerspectiveFactory implements IPerspectiveFactory {

	/** The Perspective ID */
	public static final String ID = "com.soltano.udt.perspective"; //$NON-NLS-1$

	/** The left folder ID */
	private static final String LEFT_FOLDER_ID = "com.soltano.udt.leftfolder"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Editor area
		String editorArea = IPageLayout.ID_EDITOR_AREA;

		// The ratio 0.22f gives the left folder 22% of the width and leaves the rest to the editor
		// area.
		IFolderLayout folder = layout.createFolder(LEFT_FOLDER_ID,
				IPageLayout.LEFT, 0.22f, editorArea);
		folder.addView("com.soltano.core.navigator.ProjectNavigator"); //$NON-NLS-1$
		folder.addPlaceholder(IPageLayout.ID_PROP_SHEET);
		folder.addPlaceholder(IPageLayout.ID_OUTLINE);

		layout.addShowViewShortcut("com.soltano.core.navigator.ProjectNavigator"); //$NON-NLS-1$
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
	}
}
