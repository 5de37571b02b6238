package com.soltano.udt.behavior.wizard.page.composite;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

/**
 * A wrapper composite for a label and a viewer that contains a tree.
 */
public class TreeViewerComposite extends Composite {

	private Label label;
	
	private TreeViewer treeViewer;
	
	/**
	 * Creates a new instance of TreeViewerComposite.
	 * 
	 * @param parent
	 * 		The parent for this composite
	 * @param style
	 * 		The style to apply to this composite
	 */
	public TreeViewerComposite(Composite parent, int style) {
		// SWT.NONE as the viewer style selects the default tree style in the other constructor.
		this(parent, style, SWT.NONE);
	}
	
	/**
	 * Creates a new instance of TreeViewerComposite.
	 * 
	 * @param parent
	 * 		The parent for this composite
	 * @param style
	 * 		The style to apply to this composite
	 * @param viewerStyle
	 * 		The style to apply to the {@link TreeViewer}
	 */
	public TreeViewerComposite(Composite parent, int style, int viewerStyle) {
		super(parent, style);
		
		Font f = parent.getFont();

		// Set the composite font
		setFont(f);
		
		setLayout(new GridLayout());
		// The composite sets its own GridData, so its parent must use a GridLayout.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Create the label
		label = new Label(this, SWT.NONE);
		// This placeholder stays visible until setLabelText() is called.
		label.setText("<label text not set>");
		label.setFont(f);
		
		// Create the viewer
		if ( viewerStyle == SWT.NONE ) {
			// Only a viewer style of SWT.NONE (0) gets these defaults. Any other style is used
			// as-is, so callers must include scroll bars and a border themselves.
			viewerStyle = SWT.SINGLE | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		}
		treeViewer = new TreeViewer(this, viewerStyle);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The preferred tree height is 150 pixels. The tree still grows with the composite because
		// it grabs both directions.
		gd.heightHint = 150;
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(gd);
		
		tree.setFont(f);
	}
	
	/**
	 * Set the text for the label.
	 * 
	 * @param text
	 * 		@see Label#setText(String)
	 */
	public void setLabelText(String text) {
		label.setText(text);
	}
	
	/**
	 * Returns the tree viewer that this composite contains.
	 * 
	 * @return
	 * 		The {@link TreeViewer}
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
}
