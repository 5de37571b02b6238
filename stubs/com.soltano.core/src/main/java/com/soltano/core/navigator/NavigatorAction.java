/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * an action of a navigator on the selected thumbnails. It runs its commands on the command stack of
 * an open editor of the project when there is one (runWithStack), else it changes and saves the
 * model itself (runWithoutStack).
 */
package com.soltano.core.navigator;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.Action;

public abstract class NavigatorAction extends SelectionAction {

    private final NavigatorView navigator;

    public NavigatorAction(NavigatorView view) {
        super(view);
        navigator = view;
        try {
            // an action that answers isChecked itself is shown as a check box
            if (getClass().getMethod("isChecked").getDeclaringClass() != Action.class) { //$NON-NLS-1$
                setChecked(false);
            }
        } catch (NoSuchMethodException e) {
            // cannot happen: Action declares isChecked
        }
    }

    /**
     * Runs the action through GEF commands on the available command stack.
     */
    protected abstract void runWithStack();

    /**
     * Runs the action by changing the model directly and saving it.
     */
    protected abstract void runWithoutStack();

    @Override
    public void run() {
        if (getCommandStack() != null) {
            runWithStack();
        } else {
            runWithoutStack();
        }
    }

    public NavigatorView getNavigator() {
        return navigator;
    }
}
