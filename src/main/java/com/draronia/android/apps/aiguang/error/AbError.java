/*
 * Checked exception under AbException built from a message alone, so getExtra returns null.
 */
package com.draronia.android.apps.aiguang.error;

public class AbError extends AbException {

    private static final long serialVersionUID = 1L;

    public AbError(String message) {
        super(message);
    }
    
    

}
