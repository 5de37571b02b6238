package com.soltano.udt.action;

import com.soltano.udt.Activator;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.images.UDTImages;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.Disposable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles the border visibility state.
 * 
 */
public class ToggleBorderAction extends Action implements IPropertyChangeListener, Disposable {

    /**
     * Action ID
     */
    public static final String ID = "com.soltano.udt.action.ToggleBorderAction"; //$NON-NLS-1$
    /**
     * The Graphical Viewer
     */
    private GraphicalViewer gViewer;
    /**
     * A boolean indicating whether a border is visible or not.
     */
    private static boolean borderVisible = false;
    /**
     * The workbench part
     */
    private IWorkbenchPart part;

    /**
     * Constructor. Creates the border toggle action.
     * 
     * @param part
     *            workbench part (usually an editor)
     */
    public ToggleBorderAction(IWorkbenchPart part) {

        this.part = part;

        init();
        hookListeners();

        // isChecked() is overridden to read the preference, so this copies the stored value into
        // the action's own state.
        setChecked(isChecked());
    }

    /**
     * Initialize the action
     */
    protected void init() {

        setId(UDTActionFactory.TOGGLEBORDER.getId());
        setText("Toggle Borders"); //$NON-NLS-1$
        setToolTipText("Toggles Showing Borders Around Objects"); //$NON-NLS-1$
        setImageDescriptor(UDTImages.getImageDescriptor("IMG_TOGGLE_BORDER"));
        setDisabledImageDescriptor(UDTImages.getImageDescriptor("IMG_TOGGLE_BORDER_DISABLED"));
        setEnabled(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {

        // isChecked() still returns the stored value at this point, so the new value is its
        // inverse. The field is static, so every instance's listener reads this same value.
        borderVisible = !isChecked();

        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        // Writing the key notifies every registered listener, this one included, and the borders
        // are redrawn there; run() touches no figure itself.
        store.setValue("TOGGLE_BORDER_VISIBILITY", borderVisible);

    }

    /**
     * A recursive method that navigates through the child
     * edit parts and shows or erases their border feedback.
     * 
     * @param editPart
     *            The Object whose children receive the border request.
     * @param show
     *            A boolean to indicate whether to show the border or not.
     */
    private void setBorderVisibility(EditPart editPart, boolean show) {

        // One request object is reused for every descendant.
        Request request = new Request(BorderFeedbackEditPolicy.REQ_BORDER);
        List children = editPart.getChildren();

        List selectedElements = new Vector();

        for (int i = 0; i < children.size(); i++) {
            EditPart ep = (EditPart) children.get(i);

            // The walk is depth-first: a part's children get their feedback before the part itself
            // does.
            if (ep.getChildren().size() > 0) {
                setBorderVisibility(ep, show);
            }
            
            // Every descendant of the starting part is changed, but the starting part itself
            // receives no request.
            if (show) {
                ep.showSourceFeedback(request);
            } else {
                ep.eraseSourceFeedback(request);
            }
        }
    }

    /**
     * Toggles the state of the button. Triggered by a change in the
     * preference store.
     * 
     * @param event
     *            The preference change event.
     */
    private void toggleButtonState(PropertyChangeEvent event) {
        // The new value must be a Boolean, as written by setValue(String, boolean) in run().
        this.setChecked(((Boolean) event.getNewValue()).booleanValue());
    }

    /**
     * Hooks up the listeners that fire on selection of the button.
     */
    private void hookListeners() {
        IPreferenceStore store =
                Activator.getDefault().getPreferenceStore();
        store.addPropertyChangeListener(this);
    }

    /**
     * Whenever the preference store is changed, check if
     * the border has been toggled and process the action
     * appropriately.
     * 
     * @param event
     *            The preference change event.
     */
    public void propertyChange(final PropertyChangeEvent event) {

        String prop = event.getProperty();

        // After dispose() clears part, events are ignored.
        if (this.part != null) {
            InterfaceEditor editor = (InterfaceEditor) part;
            gViewer = (GraphicalViewer) editor
                    .getAdapter(GraphicalViewer.class);

            if (prop.equals("TOGGLE_BORDER_VISIBILITY")) {
                toggleButtonState(event);

                // The viewer's root must be a ScalableFreeformRootEditPart, or this cast throws.
                ScalableFreeformRootEditPart rootEP =
                        (ScalableFreeformRootEditPart) gViewer
                                .getRootEditPart();
                List children = rootEP.getChildren();

                // Only the root's first child is walked. An empty root leaves the borders
                // untouched.
                if (children != null && children.size() > 0) {
                    EditPart ep = (EditPart) children.get(0);
                    // Show or erase is decided by the static field, not by the event's value.
                    setBorderVisibility(ep, borderVisible);
                }
            }
        }
    }

    /**
     * Checks whether or not this action should be checked.
     * 
     * @return boolean if the action, borders, should be visible.
     */
    @Override
    public boolean isChecked() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        // A missing key reads false, so borders start hidden.
        return store.getBoolean("TOGGLE_BORDER_VISIBILITY");
    }

    /**
     * Dispose of this action
     */
    public void dispose() {
        Activator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
        part = null;
        gViewer = null;
    }
}
