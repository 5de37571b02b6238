package com.soltano.udt.command.structural;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

public class CreateScreenCommand extends UDTCommand {

    private Part result = null;
    
    @Override
    public void execute() {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        result = helper.getDocHelper().createScreen(helper.getCurrentUIMLProject());
    }

    /**
     * Removes the screen again.
     */
    @Override
    public void undo() {
        // The screen is taken out of whatever parent it was created under; the cast is needed to
        // reach remove.
        try {
            ((UIMLElement) result.getParent()).remove(result);
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until execute has run.
     */
    public Part getResult() {
        return result;
    }
}
