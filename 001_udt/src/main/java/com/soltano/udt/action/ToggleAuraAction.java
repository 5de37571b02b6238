package com.soltano.udt.action;

import com.soltano.udt.Activator;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpolicy.aura.AuraExtender;
import com.soltano.udt.editpolicy.aura.AuraManager;
import com.soltano.udt.images.UDTImages;

import org.eclipse.gef.Disposable;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles the aura button state.
 * 
 */
public class ToggleAuraAction extends Action implements IPropertyChangeListener, Disposable {

    /**
     * Action ID
     */
    public static final String ID = "com.soltano.udt.action.ToggleAuraAction"; //$NON-NLS-1$
    /**
     * Id for this particular aura
     */
    public String auraID;
    /**
     * The Graphical Viewer
     */
    private GraphicalViewer gViewer;
    /**
     * The workbench part
     */
    private IWorkbenchPart part;

    /**
     * Constructor. Creates an Action for an Aura.
     * 
     * @param part
     *            workbench part (usually an editor)
     * @param auraID
     *            Aura's Identifier
     */
    public ToggleAuraAction(IWorkbenchPart part, String auraID) {

        // The empty label is replaced in init() by one built from the aura extension. AS_CHECK_BOX
        // makes the action show a checked or unchecked state.
        super("", IAction.AS_CHECK_BOX); //$NON-NLS-1$
        this.part = part;
        this.auraID = auraID;

        // init() reads auraID, so the field has to be assigned before this call.
        init();
        hookListeners();

        // The checked state always mirrors the boolean preference keyed by auraID.
        setChecked(shouldBeChecked());
    }

    /**
     * Initialize the action
     */
    protected void init() {

        setId(auraID);

        AuraManager manager = AuraManager.getInstance();

        // The manager must hold an extension registered under auraID. Its name becomes both the
        // label and the tooltip.
        String name = "Toggle " + manager.getAuraExtension(auraID).getName();
        setText(name);
        setToolTipText(name);
        setImageDescriptor(UDTImages.getImageDescriptor("IMG_TOGGLE_BORDER"));
        setEnabled(true);

        setChecked(shouldBeChecked());

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {

        // This is read before the loop below, because the loop also clears this aura's own key.
        boolean status = shouldBeChecked();

        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        // only one aura can be active at a time
        for (AuraExtender extender : AuraManager.getInstance().getAllAuraExtensions()) {
            // Clearing every aura, this one included, leaves at most one aura key true. Each
            // change notifies the listeners, so the other aura buttons uncheck themselves.
            store.setValue(extender.getId(), false);
        }

        // If this aura was on, every key ends false and no aura is active. If it was off, only
        // this key ends true.
        store.setValue(auraID, !status);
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
        // Every change in the shared store reaches propertyChange, so that method filters on
        // auraID.
        store.addPropertyChangeListener(this);
    }

    /**
     * Whenever the preference store is changed, check if
     * this aura has been toggled and process the action
     * appropriately.
     * 
     * @param event
     *            The preference change event.
     */
    public void propertyChange(final PropertyChangeEvent event) {

        String prop = event.getProperty();

        // After dispose() clears part, events are ignored.
        if (this.part != null) {
            // The part must be an InterfaceEditor, or this cast throws.
            InterfaceEditor editor = (InterfaceEditor) part;
            gViewer = (GraphicalViewer) editor
                    .getAdapter(GraphicalViewer.class);

            if (prop.equals(this.auraID)) {
                toggleButtonState(event);

                // Deselecting and then restoring the same selection makes the selected parts
                // re-run their selection feedback under the new aura setting.
                ISelection selection = gViewer.getSelection();
                gViewer.deselectAll();
                gViewer.setSelection(selection);
            }
        }
    }

    /**
     * Checks whether or not this action should be checked.
     * 
     * @return boolean if this aura is the active aura.
     */
    public boolean shouldBeChecked() {
        IPreferenceStore store =
                Activator.getDefault().getPreferenceStore();

        // A key with no stored or default value reads false, so an unset aura starts unchecked.
        boolean active = store.getBoolean(auraID);

        return active;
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
