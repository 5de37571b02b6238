package com.soltano.udt.palette.tool;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.domain.IProjectMember;
import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.image.PaletteImages;

import java.util.Collection;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.TargetingTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A Tool that is used to create connections between edit parts. A click that
 * is not over a valid connection target creates a point at that location,
 * which can then be used as an end of the connection.
 */
public class LineTool extends TargetingTool {

	/** Constant flag indicating source feedback. */
	private static final int FLAG_SOURCE_FEEDBACK = 64;

	/**
	 * State indicating that the connection has been started.
	 */
	protected static final int STATE_CONNECTION_STARTED = 64;

	/**
	 * State indicating that a point has been created.
	 */
	protected static final int STATE_POINT_CREATED = 128;

	/** Last flag index */
	protected static final int MAX_FLAG = FLAG_SOURCE_FEEDBACK;

	/** Last state index */
	protected static final int MAX_STATE = STATE_CONNECTION_STARTED;

	/** The source of the connection to be created */
	private EditPart source = null;
	/** The CreationFactory */
	private CreationFactory edgeFactory = null;
	/** The CreationFactory */
	private CreationFactory pointFactory = null;

	/** Used for validation purposes during move. */
	private EditPartViewer viewer = null;

	/**
	 * Created lazily by getPointRequest. A CreateRequest keeps the object its factory made, so
	 * this field is nulled after each press and on deactivate. The next press then creates a new
	 * point instead of reusing the old one.
	 */
	private CreateRequest pointRequest = null;

	/** Ends the tool when the source EditPart gets deactivated. */
	private EditPartListener.Stub deactivationListener = new EditPartListener.Stub() {
		// Runs when the source edit part is deactivated while a connection is open, and aborts and
		// finishes the tool.
		public void partDeactivated(EditPart editpart) {
			handleSourceDeactivated();
		}
	};

	/** The line cursor, shared by all instances of this tool. */
	private static Cursor lineCursor = null;

	/**
	 * Constructs a new LineTool with the line cursor.
	 */
	public LineTool() {
		if (lineCursor == null) {
			ImageData imageData = PaletteImages.getImageDescriptor("IMG_LINE_CURSOR").getImageData();
			// The cursor hotspot is at x 0, y 15 of the cursor image.
			lineCursor = new Cursor(null, imageData, 0, 15);
		}
		Cursor cursor = lineCursor;
		// After one connection the palette returns to its default tool.
		setUnloadWhenFinished(true);
		setDefaultCursor(cursor);
		setDisabledCursor(Cursors.NO);
	}

	/**
	 * @see org.eclipse.gef.tools.TargetingTool#calculateCursor()
	 */
	protected Cursor calculateCursor() {
		// In the terminal state no cursor is supplied.
		if (isInState(STATE_TERMINAL))
			return null;

		EditPartViewer viewer = getCurrentViewer();
		if (viewer == null)
			return getDefaultCursor();
		// Both requests must carry the current mouse location before any command is asked for
		// below.
		updateTargetRequest();
		updatePointRequest();

		Command command = null;
		// Over a part that accepts the edge request, the cursor follows the current command.
		// Elsewhere it shows whether a point could be created here.
		if (isOverPoint()) {
			command = getCurrentCommand();
		} else {
			// check whether a point can be created here
			Collection exclusionSet = getExclusionSet();

			EditPart editpart = viewer.findObjectAtExcluding(getLocation(), exclusionSet, getPointConditional());
			CreateRequest r = getPointRequest();
			if (editpart != null)
				editpart = editpart.getTargetEditPart(r);
			if (editpart != null)
				command = editpart.getCommand(pointRequest);
		}

		if (command != null && command.canExecute())
			return getDefaultCursor();
		else
			return getDisabledCursor();
	}

	/**
	 * Sets the edgeFactory.
	 * 
	 * @param factory
	 *            the edgeFactory to set
	 */
	public void setEdgeFactory(CreationFactory factory) {
		this.edgeFactory = factory;
	}

	/**
	 * Sets the point factory.
	 * 
	 * @param factory
	 *            point factory
	 */
	public void setPointFactory(CreationFactory factory) {
		this.pointFactory = factory;
	}

	/**
	 * @see TargetingTool#getCommandName()
	 */
	protected String getCommandName() {
		// updateTargetRequest sets this as the edge request's type, so targets see which end is
		// being asked for.
		if (isInState(STATE_CONNECTION_STARTED))
			return "connection end";
		else
			return "connection start";
	}

	/**
	 * Returns true if the mouse is currently over an anchor point within the
	 * diagram.
	 * 
	 * @return true if the mouse is currently over an anchor point; false
	 *         otherwise
	 */
	private boolean isOverPoint() {
		EditPart target = getTargetUnderMouse();
		if (target == null)
			return false;

		// Only an executable command counts; a part that rejects the edge request is not a point.
		Command command = target.getCommand(getTargetRequest());
		if (command == null || !command.canExecute())
			return false;

		return true;
	}

	/**
	 * @see AbstractTool#handleButtonDown(int)
	 */
	protected boolean handleButtonDown(int button) {
		// The mask matches either state, so a point is created under the mouse on such a press,
		// including the one that ends the connection, unless the mouse is over an existing point.
		if (isInState(STATE_INITIAL | STATE_CONNECTION_STARTED) && !isOverPoint()) {
			// handle point creation
			updatePointRequest();
			updateTargetForPoint();
			createPoint();
			// now select the object created
			selectAddedObject(getCurrentViewer());
			// The state has not changed yet, so on the second press the edge request is typed
			// "connection end" before button up resets the state.
			updateTargetRequest();
			pointRequest = null;
		}
		return true;
	}

	private void selectAddedObject(EditPartViewer viewer) {
		// need to manually select the new object
		CreateRequest myRequest = getPointRequest();
		// The point factory's objects must be CloneablePart. The request returns the object its
		// command was built with. The registry is keyed by model, so the Part from getClone is
		// looked up.
		final CloneablePart newObject = (CloneablePart) myRequest.getNewObject();

		Part model = newObject.getClone();

		if (model != null && viewer != null) {
			Object editPart = viewer.getEditPartRegistry().get(model);

			if (editPart instanceof EditPart) {
				// Pending viewer updates are flushed before selecting.
				viewer.flush();
				viewer.select((EditPart) editPart);
				setTargetEditPart((EditPart) editPart);
			}
		}
	}

	/**
	 * @see AbstractTool#handleButtonUp(int)
	 */
	protected boolean handleButtonUp(int button) {
		// stateTransition changes the state only from the first state given. A release after a
		// started connection completes it; a release in the initial state begins one.
		if (stateTransition(STATE_CONNECTION_STARTED, STATE_INITIAL)) {
			completeConnection();
		} else if (isInState(STATE_INITIAL)) {
			beginConnection();
		}
		return true;
	}

	/**
	 * State is {@link #STATE_INITIAL}, mouse is 1st time button is down (start
	 * of connection).
	 */
	private void beginConnection() {
		// Once a source has been set on the edge request, the request is replaced by a new one
		// targeting the current target, so no earlier source carries over.
		if (getEdgeRequest().getSourceEditPart() != null) {
			// replace the Edge request with its "true" form
			EditPart source = getTargetEditPart();
			CreateConnectionRequest sourceConnectionRequest = (CreateConnectionRequest) createTargetRequest();
			sourceConnectionRequest.setTargetEditPart(source);
			setTargetRequest(sourceConnectionRequest);
		}

		updateTargetRequest();
		EditPart editPart = getTargetEditPart();

		setSource(editPart);
		// The start command is fetched before the source is set on the request. Without a command
		// the state stays initial and the next release tries again.
		Command command = getCommand();
		getEdgeRequest().setSourceEditPart(editPart);
		if (command != null) {
			setState(STATE_CONNECTION_STARTED);
			setCurrentCommand(command);
			// Kept so moves over another viewer are ignored while the connection is open, and so
			// the result is selected in this viewer.
			viewer = getCurrentViewer();
		}
	}

	/**
	 * State is {@link #STATE_CONNECTION_STARTED}, mouse is 2nd time button is down
	 * (end of connection).
	 */
	private void completeConnection() {
		eraseSourceFeedback();
		// getCommand does not refresh the request, which still has the "connection end" type from
		// the update during the button press.
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		selectAddedObject(viewer);

		handleFinished();
	}

	// replace the edge request with a fresh one between the given parts
	protected CreateConnectionRequest resetEdgeRequest(EditPart source, EditPart source2) {
		getEdgeRequest();
		CreateConnectionRequest sourceConnectionRequest = (CreateConnectionRequest) createTargetRequest();
		sourceConnectionRequest.setSourceEditPart(source);
		sourceConnectionRequest.setTargetEditPart(source2);
		setTargetRequest(sourceConnectionRequest);
		return sourceConnectionRequest;
	}

	/**
	 * Creates the point at the desired location.
	 */
	private void createPoint() {
		EditPart target = getTargetEditPart();
		CreateRequest myRequest = getPointRequest();
		if (target != null)
			executeCommand(target.getCommand(myRequest));
	}

	/**
	 * Sets the source, which is the source EditPart for the connection.
	 * 
	 * @param source
	 *            the source EditPart
	 */
	private void setSource(EditPart source) {
		// The listener moves with the source, so only the current source can abort the tool; null
		// detaches it.
		if (this.source != null)
			this.source.removeEditPartListener(deactivationListener);
		this.source = source;
		if (this.source != null)
			this.source.addEditPartListener(deactivationListener);
	}

	/**
	 * @see AbstractTool#handleCommandStackChanged()
	 */
	protected boolean handleCommandStackChanged() {
		// A command stack change mid-operation aborts it. With button 1 still down the tool goes
		// to the invalid state until release; otherwise it returns to initial.
		if (!isInState(STATE_INITIAL)) {
			if (getCurrentInput().isMouseButtonDown(1))
				setState(STATE_INVALID);
			else
				setState(STATE_INITIAL);
			handleInvalidInput();
			return true;
		}
		return false;
	}

	/**
	 * Redefines {@link TargetingTool#handleDrag()} to allow a connection to be
	 * active when the mouse button is UP.
	 */
	protected boolean handleDrag() {
		if (isInState(STATE_CONNECTION_STARTED))
			return handleMove();
		return false;
	}

	/**
	 * Allows processing of the connection with the mouse button down, i.e. the
	 * press-move-release drag sequence.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#handleDragInProgress()
	 */
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG_IN_PROGRESS))
			return handleMove();
		return false;
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleFocusLost()
	 */
	protected boolean handleFocusLost() {
		// Losing focus with a connection open or a drag in progress clears all feedback and
		// finishes the tool.
		if (isInState(STATE_CONNECTION_STARTED | STATE_DRAG_IN_PROGRESS)) {
			eraseSourceFeedback();
			eraseTargetFeedback();
			setState(STATE_INVALID);
			handleFinished();
		}
		return super.handleFocusLost();
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleHover()
	 */
	protected boolean handleHover() {
		// While a connection is open, hovering lets the viewer auto-expose toward the pointer.
		if (isInState(STATE_CONNECTION_STARTED))
			updateAutoexposeHelper();
		return true;
	}

	/**
	 * Handles a key down event.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#handleKeyDown(KeyEvent)
	 */
	protected boolean handleKeyDown(KeyEvent e) {
		return super.handleKeyDown(e);
	}

	/**
	 * Updates the requests, target and feedback for the current mouse location.
	 */
	protected boolean handleMove() {
		if (isInState(STATE_CONNECTION_STARTED)) {
			// A connection is only continued in the viewer where it began; returning false ignores
			// the move.
			if (viewer != getCurrentViewer())
				return false;
		}
		if (isInState(STATE_INITIAL | STATE_DRAG_IN_PROGRESS | STATE_CONNECTION_STARTED)) {
			// Requests are refreshed before the target is recomputed so the lookup uses the
			// current location; feedback and command then follow the new target.
			updateTargetRequest();
			updatePointRequest();
			updateTargetUnderMouse();
			showSourceFeedback();
			showTargetFeedback();
			setCurrentCommand(getCommand());
		}
		return true;
	}

	/**
	 * @see AbstractTool#handleInvalidInput()
	 */
	protected boolean handleInvalidInput() {
		eraseSourceFeedback();
		setSource(null);
		return super.handleInvalidInput();
	}

	/**
	 * Handles the de-activation of the source EditPart.
	 */
	protected void handleSourceDeactivated() {
		// The state is made invalid first, then feedback and source are cleared, then the tool
		// finishes.
		setState(STATE_INVALID);
		handleInvalidInput();
		handleFinished();
	}

	/**
	 * @see org.eclipse.gef.Tool#deactivate()
	 */
	public void deactivate() {
		// Feedback is erased before the source is cleared, since erasing goes through the source
		// edit part.
		eraseSourceFeedback();
		setSource(null);
		super.deactivate();
		viewer = null;
		pointRequest = null;
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#reactivate()
	 */
	protected void reactivate() {
		resetEdgeRequest(null, getTargetEditPart());
		super.reactivate();
	}

	/**
	 * Shows source feedback on the source EditPart, if there is one.
	 */
	protected void showSourceFeedback() {
		if (source != null) {
			Request request = getSourceRequest();
			source.showSourceFeedback(request);
		}
		// The flag is set even without a source, so eraseSourceFeedback still clears it.
		setFlag(FLAG_SOURCE_FEEDBACK, true);
	}

	/**
	 * Erases the source feedback, which was initiated by
	 * {@link #showSourceFeedback()}.
	 */
	protected void eraseSourceFeedback() {
		if (!isShowingSourceFeedback())
			return;
		// Cleared before erasing, so a repeated call returns early.
		setFlag(FLAG_SOURCE_FEEDBACK, false);
		if (source != null) {
			Request request = getSourceRequest();
			source.eraseSourceFeedback(request);
		}
	}

	/**
	 * Returns <code>true</code> if {@link #showSourceFeedback()} was called without
	 * a subsequent call to {@link #eraseSourceFeedback()}.
	 * 
	 * @return <code>true</code> if source feedback is showing
	 */
	protected boolean isShowingSourceFeedback() {
		return getFlag(FLAG_SOURCE_FEEDBACK);
	}

	/**
	 * Returns the request to be used when showing/erasing feedback on the source
	 * EditPart.
	 * 
	 * @return the request object to be used when showing source feedback
	 */
	protected Request getSourceRequest() {
		// The source and the targets receive the same edge request.
		return getTargetRequest();
	}

	/**
	 * @return The {@link CreateRequest} for creating the edit part at a specific
	 *         point.
	 */
	private CreateRequest getPointRequest() {
		if (pointRequest == null) {
			pointRequest = createPointRequest();
		}
		return pointRequest;
	}

	/**
	 * @return The {@link CreateConnectionRequest} for the directional edit part.
	 */
	private CreateConnectionRequest getEdgeRequest() {
		// The cast relies on createTargetRequest returning a CreateConnectionRequest; an override
		// must keep that.
		return (CreateConnectionRequest) getTargetRequest();
	}

	/**
	 * Creates and initializes the point creation request.
	 * 
	 * @return the newly create point request.
	 */
	private CreateRequest createPointRequest() {
		CreateRequest result = new CreateRequest();
		// The factory's project is set from the active editor when the request is created, which
		// happens afresh after each press.
		result.setFactory(this.getPointFactory());
		return result;
	}

	/**
	 * Creates a CreateConnectionRequest to be used as the Target Request.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#createTargetRequest()
	 */
	protected Request createTargetRequest() {
		CreateConnectionRequest result = new CreateConnectionRequest();
		result.setFactory(this.getEdgeFactory());
		return result;
	}

	/**
	 * Updates the current target edit part for the target request.
	 */
	protected void updateTargetForPoint() {
		if (!isTargetLocked()) {
			Collection exclusionSet = getExclusionSet();
			// Only parts that can target the point request are found; a locked target is kept as
			// is.
			EditPart editpart = getCurrentViewer().findObjectAtExcluding(getLocation(), exclusionSet, getPointConditional());
			CreateRequest r = getPointRequest();
			if (editpart != null)
				editpart = editpart.getTargetEditPart(r);
			setTargetEditPart(editpart);
		}
	}

	/**
	 * @return EditPart that is currently under the mouse an supporting graphical
	 *         element creation.
	 */
	private EditPart getTargetUnderMouse() {
		Collection exclusionSet = getExclusionSet();
		EditPart editpart = getCurrentViewer().findObjectAtExcluding(getLocation(), exclusionSet, getTargetingConditional());
		Request r = getTargetRequest();
		if (editpart != null)
			editpart = editpart.getTargetEditPart(r);
		return editpart;
	}

	/**
	 * @return The conditional for finding a location on which an element can be
	 *         created. The conditional accepts edit parts that have a target
	 *         for the point request.
	 */
	protected EditPartViewer.Conditional getPointConditional() {
		return new EditPartViewer.Conditional() {
			public boolean evaluate(EditPart editpart) {
				// May create the point request lazily.
				if (editpart.getTargetEditPart(getPointRequest()) != null) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Updates the target request with the latest data.
	 * 
	 * @see org.eclipse.gef.tools.TargetingTool#updateTargetRequest()
	 */
	protected void updateTargetRequest() {
		String targetType = getCommandName();
		Point location = getLocation();
		CreateConnectionRequest request = getEdgeRequest();
		request.setType(targetType);
		request.setLocation(location);
	}

	/**
	 * Update the point request with the latest data.
	 */
	protected void updatePointRequest() {
		Point location = getLocation();
		CreateRequest pointRequest = getPointRequest();
		// The point is requested as a one-by-one box at the mouse. With the mouse at (40, 25) the
		// location is (40, 25) and the size 1 by 1. The request gets its own Point.
		Dimension d = new Dimension(1, 1);
		Point p = new Point(location.x, location.y);
		pointRequest.setSize(d);
		pointRequest.setLocation(p);
	}

	/**
	 * @return the {@link CreationFactory}
	 */
	protected CreationFactory getPointFactory() {
		// Both factories must be UIMLCreationFactory. Each call sets the project on the factory
		// object from the active editor, or null when that editor is not an IProjectMember,
		// overwriting the previous project.
		UIMLCreationFactory factory = (UIMLCreationFactory) pointFactory;
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		final IEditorPart activeEditor = page.getActiveEditor();
		if (activeEditor instanceof IProjectMember) {
			factory.setProject(((IProjectMember) activeEditor).getProject());
		} else {
			factory.setProject(null);
		}
		return factory;
	}

	/**
	 * @return the {@link CreationFactory}
	 */
	protected CreationFactory getEdgeFactory() {
		UIMLCreationFactory factory = (UIMLCreationFactory) edgeFactory;
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		final IEditorPart activeEditor = page.getActiveEditor();
		if (activeEditor instanceof IProjectMember) {
			factory.setProject(((IProjectMember) activeEditor).getProject());
		} else {
			factory.setProject(null);
		}
		return factory;
	}
}
