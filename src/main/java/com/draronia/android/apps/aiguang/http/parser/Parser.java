/*
 * Contract for turning a raw response string into an AbType result, with failures reported as
 * AiguangException.
 */
package com.draronia.android.apps.aiguang.http.parser;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.nightlife.types.AbType;

public interface Parser<T extends AbType> {

    public T parse(String data) throws AiguangException;
}
