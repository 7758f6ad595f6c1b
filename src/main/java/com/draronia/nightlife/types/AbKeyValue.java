/*
 * Key/value record typed as AbType that also carries an optional drawable resource id, a
 * description and a click listener. Every constructor copies the key into mDesc as well, so the
 * description starts equal to the key. Fields a constructor does not take keep their defaults.
 */
package com.draronia.nightlife.types;

import android.view.View;

import com.draronia.common.debug.ABTrace;

public class AbKeyValue implements AbType {

    public String mKey;
    public String mValue;
    public int mResDrableId = 0;
    public String mDesc;
    /**
     * Default listener that only traces a message; only the four-argument constructor replaces it,
     * with whatever listener it is passed.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ABTrace.trace("key value value is click");
        }
    };

    public AbKeyValue(String key, String value, int resDrableId, View.OnClickListener clickListener) {
        super();
        this.mKey = key;
        this.mDesc = key;
        this.mValue = value;
        this.mResDrableId = resDrableId;
        this.mClickListener = clickListener;
    }

    public AbKeyValue(String key) {
        super();
        this.mKey = key;
        this.mDesc = key;
    }

    public AbKeyValue(String key, String value) {
        super();
        this.mKey = key;
        this.mDesc = key;
        this.mValue = value;
    }

    public AbKeyValue(String key, int resDrableId) {
        super();
        this.mKey = key;
        this.mDesc = key;
        this.mResDrableId = resDrableId;
    }

    public AbKeyValue(String key, String value, int resDrableId) {
        super();
        this.mKey = key;
        this.mDesc = key;
        this.mValue = value;
        this.mResDrableId = resDrableId;
    }

}
