/*
 * Checked exception under AiguangException built from a message alone, so its extra is the empty
 * string.
 */
package com.draronia.android.apps.aiguang.error;

public class AbortException extends AiguangException {

    private static final long serialVersionUID = 1L;

    public AbortException(String message) {
        super(message);
    }

}
