/*
 * A displayed key/value pair whose fold state drives its line limit: unfolded allows 100 lines,
 * and every other state allows 7. Setting the key, value or fold state notifies the single
 * listener. updateFoldState toggles only between folded and unfolded. The listener is not
 * parceled, so an unparceled copy has none.
 */
package com.draronia.nightlife.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.utils.ParcelUtils;

/**
 * 键值对实体，带折叠状态和最大显示行数
 */
public class KeyValue implements AbType, Parcelable {

    private Type mType;
    private String mKey;
    private String mValue;
    /**
     * Starts as not needing a fold, with 7 lines, so updateFoldState does nothing until
     * setFoldState sets FOLD or UNFOLD.
     */
    private int mFoldState = FOLDSTATE_NONEED_FOLD;
    private int mMaxLine = MIN_MAXLINE;
    
    public static final int FOLDSTATE_UNFOLD = 1;
    public static final int FOLDSTATE_FOLD = 0;
    public static final int FOLDSTATE_NONEED_FOLD = 2;
    
    public static final int MIN_MAXLINE = 7;
    public static final int MAX_MAXLINE = 100;
    
    /**
     * Only one listener is held; setListener replaces it, and null stops notifications.
     */
    private KvListener mListener;

    public interface KvListener {
        void update(KeyValue kv);
    } 

    public enum Type {
        Normal, Review,
    }

    public KeyValue() {
        mType = Type.Normal;
    }

    public KeyValue(Type type) {
        mType = type;
    }

    public void setKey(String key) {
        mKey = key;
        if (mListener != null) {
            mListener.update(this);
        }
    }

    public void setValue(String value) {
        mValue = value;
        if (mListener != null) {
            mListener.update(this);
        }
    }

    public Type getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
    
    /**
     * Any value other than UNFOLD, including NONEED_FOLD, gives 7 lines. The line count is updated
     * before the listener runs, so the listener sees matching values.
     */
    public void setFoldState(int foldState) {
        mFoldState = foldState;
        if (mFoldState == FOLDSTATE_UNFOLD) {
            setMaxLineCount(MAX_MAXLINE);
        } else {
            setMaxLineCount(MIN_MAXLINE);
        }
        
        if (mListener != null) {
            mListener.update(this);
        }
    }
    
    public int getFoldState() {
        return mFoldState;
    }
    
    public void setListener(KvListener listener) {
        mListener = listener;
    }
    
    /**
     * FOLD becomes UNFOLD (100 lines) and UNFOLD becomes FOLD (7). Any other state is left alone
     * and no notification is sent.
     */
    public void updateFoldState() {
        if (getFoldState() == KeyValue.FOLDSTATE_FOLD) {
            setFoldState(KeyValue.FOLDSTATE_UNFOLD);
        } else if (getFoldState() == KeyValue.FOLDSTATE_UNFOLD) {
            setFoldState(KeyValue.FOLDSTATE_FOLD);
        }
    }
    
    public int getMaxLineCount() {
        return mMaxLine;
    }
    
    /**
     * Does not notify the listener, and the next setFoldState overwrites it.
     */
    public void setMaxLineCount(int maxLine) {
        mMaxLine = maxLine;
    }

    // Parcelable构造函数
    private KeyValue(Parcel in) {
        mType = Type.values()[in.readInt()];
        mKey = ParcelUtils.readStringFromParcel(in);
        mValue = ParcelUtils.readStringFromParcel(in);
        mFoldState = in.readInt();
        mMaxLine = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType.ordinal());
        ParcelUtils.writeStringToParcel(dest, mKey);
        ParcelUtils.writeStringToParcel(dest, mValue);
        dest.writeInt(mFoldState);
        dest.writeInt(mMaxLine);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

}
