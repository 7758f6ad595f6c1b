/*
 * Keeps in-memory key/value settings in one HashMap that the boolean and string accessors share. A
 * key written with one type and read with the other gives back the caller's default.
 */
package com.draronia.android.common.bean;

import java.util.HashMap;

public class AppScopeVariableContainer {
	private HashMap<String, Object> mVariableMap = new HashMap<String, Object>();

	public boolean getBoolean(String key, boolean defaultValue) {
		// instanceof already rejects null, so a missing key or a value of another type returns
		// defaultValue.
		Object value = mVariableMap.get(key);
		return value != null && value instanceof Boolean ? (Boolean) value
				: defaultValue;
	}

	public void putBoolean(String key, boolean value) {
		mVariableMap.put(key, value);
	}

	public void clear() {
		mVariableMap.clear();
	}

	public void putString(String key, String value) {
		mVariableMap.put(key, value);
	}

	public String getString(String key, String defaultValue) {
		Object value = mVariableMap.get(key);
		value = value != null && value instanceof String ? (String) value
				: defaultValue;
		return (String) value;
	}
}
