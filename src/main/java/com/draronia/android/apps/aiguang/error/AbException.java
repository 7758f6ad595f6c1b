/*
 * Base checked exception whose optional extra string is set only by the two-argument constructor;
 * otherwise getExtra returns null.
 */
package com.draronia.android.apps.aiguang.error;

public class AbException extends Exception {

    private static final long serialVersionUID = 1L;

    private String mExtra;

    public AbException(String message) {
        super(message);
    }
    
    public AbException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

}
