/*
 * Lets the user pick a new class for a top container part and turns that choice into a command.
 * addPages adds one SelectClassPage, performFinish copies the page's chosen class name into
 * result, and getCommand wraps the part and that name in a ChangeTopCommand.
 */
package com.soltano.udt.ui.wizard.container;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.structural.ChangeTopCommand;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard for selecting a new top container class
 * 
 */
public class ChangeTopWizard extends Wizard {
    private Part container = null;
    private Domain domain = null;
    private SelectClassPage selectClass = null;
    private String result = null;

    public ChangeTopWizard(Part container, Domain domain) {
        this.container = container;
        this.domain = domain;
    }

    /**
     * Call this only after performFinish, because before that result is still null and the command
     * gets a null class name.
     */
    public Command getCommand() {
        return new ChangeTopCommand(container, result);
    }

    public void addPages() {
        selectClass = new SelectClassPage("Select Class", container, domain);
        addPage(selectClass);
    }

    /**
     * Always succeeds, since getClassName falls back to the part's current class when nothing is
     * selected.
     */
    public boolean performFinish() {
        result = selectClass.getClassName();
        return true;
    }

}
