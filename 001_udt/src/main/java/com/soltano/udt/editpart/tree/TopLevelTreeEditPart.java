/*
 * Root node of the element tree. It behaves as a container and also supplies property sources tied
 * to the canvas viewer of the active interface editor.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.property.UIMLPropertySource;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * the root of the tree <br>
 * 
 * 
 */
public class TopLevelTreeEditPart extends ContainerTreeEditPart implements
		IPropertySourceProvider, AddListener, RemoveListener,
		AttributeChangeListener {
	public TopLevelTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);
	}

	/**
	 * Unlike the base version, this does not require a Part model. It wraps whatever object is
	 * asked for together with the GraphicalViewer of the active InterfaceEditor, and returns null
	 * when the active editor is of any other kind.
	 */
	public IPropertySource getPropertySource(Object object) {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();
		IPropertySource propertysource = null;
		if (editor instanceof InterfaceEditor) {
			GraphicalViewer editorviewer = (GraphicalViewer) ((InterfaceEditor) editor)
					.getAdapter(GraphicalViewer.class);
			propertysource = new UIMLPropertySource(object, editorviewer);
		} else {
			propertysource = null;
		}

		return propertysource;
	}

}
