/*
 * Mutable boolean holder typed as AbType; objectTypeValue returns the current value boxed as a
 * Boolean.
 */
package com.draronia.nightlife.types;

public class ABBoolean implements AbType {

    private boolean mValue;

    public ABBoolean(boolean value) {
       mValue = value;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public boolean value() {
        return mValue;
    }

    public Boolean objectTypeValue() {
        return value();
    }

}
