/*
 * Checked exception under AbException built from a message alone, so its extra stays null.
 */
package com.draronia.android.apps.aiguang.error;

public class AbParseException extends AbException {

    private static final long serialVersionUID = 1L;

    public AbParseException(String message) {
        super(message);
    }

}
