package com.soltano.udt.action;

/**
 * A set of constants that defines the name of each of the groups except the
 * standard GEF groups used when customizing UDT's context menu.
 * <code>group.editor</code> is accessible through GEFActionConstants.
 * 
 * To add a menu to one of these groups, Actions must implement
 * <code>org.eclipse.jface.action.IAction</code>. Available icons for use in
 * these menu groups are listed in <code>UDTImages</code>.
 * 
 * 
 * @see org.eclipse.gef.ui.actions.GEFActionConstants
 */
public interface UDTActionConstants {

    /**
     * View Actions Group Id.
     */
    String GROUP_VIEW = "com.soltano.view"; //$NON-NLS-1$
    /**
     * Misc. Actions Group Id.
     */
    String GROUP_MISC = "miscellaneous"; //$NON-NLS-1$
    /**
     * Grid Snap Actions Group Id.
     */
    String GROUP_GRID_EDITING = "com.soltano.grid.editing"; //$NON-NLS-1$
    /**
     * Z-Ordering Actions Group Id.
     */
    String GROUP_ZORDERING = "com.soltano.zordering"; //$NON-NLS-1$
    /**
     * Alignment Actions Group Id.
     */
    String GROUP_ALIGNMENT = "com.soltano.alignment"; //$NON-NLS-1$
    /**
     * Content Actions Group Id.
     */
    String GROUP_CONTENT = "content editors"; //$NON-NLS-1$
    /**
     * Palette Actions Group Id.
     */
    String GROUP_PALETTE = "com.soltano.palette"; //$NON-NLS-1$
    /**
     * Aura ordering Group Id.
     */
    String AURA_VIEW = "com.soltano.udt.aura";
}
