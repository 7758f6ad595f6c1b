/*
 * Base checked exception holding a message and a fixed extra string; the one-argument constructor
 * delegates with an empty string as the extra.
 */
package com.draronia.android.apps.aiguang.error;

public class AiguangException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mExtra;
    
    public AiguangException(String message) {
        this(message, "");
    }
    
    public AiguangException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    /**
     * 获取扩展信息，可能为null
     * 
     * @return
     */
    public String getExtra() {
        return mExtra;
    }

}
