package com.soltano.udt.editor;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation for getting attributes of the interaction,
 * e.g. is the user allowed to create parts of the UI
 */
public class PermissionsManager {

    /*
     * Identifiers for each of the privelages
     * available to the system.
     */
    
    public static final int CREATE_COMPOSITES = 0;

    /**
     * Keys are any objects, for example CREATE_COMPOSITES. Values must be Boolean to be read back
     * through getPrivelage.
     */
    private Map<Object, Object> privelages = new HashMap<Object, Object>();
    
    /** Sets the value of the given privelage. */
    public void setPrivelage(Object Privelage, Object value) {
        privelages.put(Privelage, value);
    }
    
    /**
     * Returns the privelage denoted by the given identifier,
     * or true if it has not been set.
     * @param key The identifier for the privelage
     * @return The privelage itself
     */
    public Boolean getPrivelage(Object key) {
        // A value that is not a Boolean throws ClassCastException. A key never set grants the
        // privilege.
        Boolean priv = ((Boolean)privelages.get(key));
        if (priv==null){
            priv= new Boolean(true);
        }
        return priv;
    }
    
}
