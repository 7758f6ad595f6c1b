/*
 * Checked exception under AiguangException built from a message alone, so getExtra returns the
 * empty string.
 */
package com.draronia.android.apps.aiguang.error;

public class InvalidSessionException extends AiguangException {

    private static final long serialVersionUID = 1L;

    public InvalidSessionException(String message) {
        super(message);
    }

}
