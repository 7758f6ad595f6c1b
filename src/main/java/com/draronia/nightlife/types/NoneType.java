/*
 * Has no fields or behaviour beyond being an AbType instance.
 */
package com.draronia.nightlife.types;

/** 没有内容的占位类型 */
public class NoneType implements AbType {
    public NoneType() {
        
    }
}
