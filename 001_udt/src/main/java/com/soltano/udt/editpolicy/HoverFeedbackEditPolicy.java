package com.soltano.udt.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.ContentEditorCommand;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.FeedbackEditPolicy;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * Shows an <code>InvisibleDirectEditor</code> over the host figure while it is hovered and
 * applies the editor's content changes to the host's <code>Part</code> through a
 * <code>ContentTranslator</code>.
 * 
 */
@SuppressWarnings("unchecked")
public class HoverFeedbackEditPolicy<TData, TModel> extends FeedbackEditPolicy<TData, TModel> implements ZoomListener {

	/**
	 * Editor associated with the host graphical part.
	 */
	protected InvisibleDirectEditor<TData, TModel> editor = null;

	/**
	 * Flag that indicates whether editor is currently displayed
	 */
	protected boolean isDisplaying = false;

	/**
	 * Current zoom ratio
	 */
	protected double zoomRatio = 1;

	/**
	 * Tool that was active before the editor monopolized mouse events; restored when they are
	 * relinquished.
	 */
	private Tool activeTool = null;

	/**
	 * Flag that indicates whether the direct editor has monopolized mouse events in the graphical
	 * viewer.
	 */
	protected boolean mouseMonopolized = false;

	public HoverFeedbackEditPolicy() {
		super(null, null);
	}

	/**
	 * Creates a policy that displays editors of <code>editorClass</code> backed by translators of
	 * <code>translatorClass</code>.
	 * 
	 * @param editorClass
	 * @param translatorClass
	 */
	public HoverFeedbackEditPolicy(Class<InvisibleDirectEditor<TData, TModel>> editorClass, Class<ContentTranslator<TData, TModel>> translatorClass) {
		super(editorClass, translatorClass);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	public void showTargetFeedback(Request request) {
		createEditor();
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	public void eraseTargetFeedback(Request request) {
		// The editor stays shown for a "selection hover" erase, or while it holds the mouse, so it
		// is not torn down in the middle of an edit.
		if (!request.getType().equals("selection hover") && !mouseMonopolized)
			destroyEditor();
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#setHost(org.eclipse.gef.EditPart)
	 */
	public void setHost(EditPart host) {
		super.setHost(host);
		// The host's root must be a ScalableFreeformRootEditPart. The listener added here is
		// removed in deactivate, and the current zoom is read so an editor made before any zoom
		// change is scaled correctly.
		ZoomManager manager = ((ScalableFreeformRootEditPart) host.getRoot()).getZoomManager();
		manager.addZoomListener(this);
		zoomRatio = manager.getZoom();
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#deactivate()
	 */
	public void deactivate() {
		super.deactivate();
		// The editor is torn down before the zoom listener is dropped.
		destroyEditor();
		((ScalableFreeformRootEditPart) getHost().getRoot()).getZoomManager().removeZoomListener(this);
	}

	/**
	 * Disposes the <code>InvisibleDirectEditor</code> held by this edit policy.
	 */
	protected void destroyEditor() {
		// The isDisplaying guard makes repeated calls do nothing. The listeners removed here
		// mirror those added in createEditor.
		if (isDisplaying) {
			removeFeedback(editor);
			editor.removeDirectEditListener(this);
			editor.erase();
			getHost().getViewer().getControl().removeMouseListener(editor);
			getHost().getViewer().getControl().removeMouseMoveListener(editor);
			getHostFigure().removeFigureListener(this);
			isDisplaying = false;
		}
	}

	/**
	 * Creates and initializes an <code>InvisibleDirectEditor</code> over the host figure, scaled
	 * by the current zoom ratio.
	 */
	protected void createEditor() {
		// The isDisplaying guard keeps repeated target feedback from stacking a second editor over
		// the first.
		if (!isDisplaying) {
			try {
				ContentTranslator<TData, TModel> translator = (ContentTranslator<TData, TModel>) translatorClass.newInstance();
				translator.setModel((TModel) getHost().getModel());
				List preEntries = new Vector();
				preEntries.add(getHost());
				translator.setEditParts(preEntries);
				TData data = translator.getData();

				// The editor class must declare a public constructor taking (String, InterfaceID,
				// ContentTranslator). It receives the part ID, the host's interface ID and the
				// translator.
				Class[] arguments = new Class[] { String.class, InterfaceID.class, ContentTranslator.class };
				Constructor construct = editorClass.getConstructor(arguments);

				Object[] params = new Object[] { ((Part) getHost().getModel()).getId(), ((SemanticEditPart) getHost()).getInterfaceID(), translator };
				editor = (InvisibleDirectEditor) construct.newInstance(params);
				editor.setZoomRatio(zoomRatio);
				addFeedback(editor);

				// A copy is scaled so the figure's own bounds stay untouched. Each field is
				// multiplied by the zoom and truncated to int; at zoom 1.5, a 100x40 figure at
				// (20,10) becomes 150x60 at (30,15).
				Rectangle bounds = getHostFigure().getBounds().getCopy();
				bounds.x *= zoomRatio;
				bounds.y *= zoomRatio;
				bounds.width *= zoomRatio;
				bounds.height *= zoomRatio;
				editor.setBounds(bounds);
				editor.setDataModel(data);
				editor.addDirectEditListener(this);
				getHost().getViewer().getControl().addMouseListener(editor);
				getHost().getViewer().getControl().addMouseMoveListener(editor);
				// The figure listener makes moves and resizes rebuild the editor through
				// figureMoved.
				getHostFigure().addFigureListener(this);
				isDisplaying = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recreates the editor when the host figure moves or is resized.
	 * 
	 * @see org.eclipse.draw2d.FigureListener#figureMoved(org.eclipse.draw2d.IFigure)
	 */
	public void figureMoved(IFigure source) {
		// The editor is rebuilt rather than moved, so it picks up the new bounds and the current
		// data.
		destroyEditor();
		createEditor();
	}

	/**
	 * Applies the edited content to the host's part through a content editor command.
	 */
	public void contentChanged(Object content) {
		try {

			// Translates the content for the host editpart and executes it in a batch command
			ContentTranslator translator = translatorClass.newInstance();
			Part model = (Part) getHost().getModel();
			translator.setModel(model);
			List entries = new Vector();
			entries.add(getHost());
			translator.setEditParts(entries);

			BatchCommand command = new BatchCommand(model);
			command.add(new ContentEditorCommand(translator, content));
			// The command is executed directly, not through the viewer's command stack.
			command.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes <code>tracker</code> the active tool, remembering the previous one.
	 * 
	 * @param tracker
	 */
	public void monopolizeMouseEvents(DragTracker tracker) {
		mouseMonopolized = true;
		EditDomain editDomain = getHost().getViewer().getEditDomain();
		// The previous tool is saved so relinquishMouseEvents can restore it. A second call before
		// relinquishing would overwrite it with the tracker.
		activeTool = editDomain.getActiveTool();
		editDomain.setActiveTool(tracker);
	}

	/**
	 * Restores the tool that was active before mouse events were monopolized.
	 * 
	 * @param clickOnHost
	 */
	public void relinquishMouseEvents(boolean clickOnHost) {
		mouseMonopolized = false;
		// Clearing the flag lets the next eraseTargetFeedback destroy the editor again.
		getHost().getViewer().getEditDomain().setActiveTool(activeTool);
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {
		if (request.getType().equals(RequestConstants.REQ_DIRECT_EDIT)) {
			// The hover editor is removed before a real direct edit starts, so the two do not
			// overlap.
			destroyEditor();
		}
		return super.getCommand(request);
	}

	/**
	 * @see org.eclipse.gef.editparts.ZoomListener#zoomChanged(double)
	 */
	public void zoomChanged(double zoom) {
		// The zoom is stored even while the editor is hidden, so the next editor is created at the
		// new scale.
		zoomRatio = zoom;
		if (isDisplaying) {
			destroyEditor();
			createEditor();
		}
	}

}
