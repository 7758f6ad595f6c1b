/*
 * Static debug logger: trace writes to Log.d under the current TAG only while DEBUG is true, and
 * saveTag and restoreTag keep a single saved tag, so a second save overwrites the first.
 */
package com.draronia.common.debug;

import android.util.Log;

public class ABTrace {
	private static String TAG = "Trace";
	private static String savedTag = "savedTag";
	
	public static boolean DEBUG = false;
	
	public static void setTag(String tag) {
		TAG = tag;
	}
	
	public static void setTag(Object obj) {
		TAG = obj.getClass().getSimpleName();
	}
	
	public static void trace(String info) {
		if (DEBUG) {
			Log.d(TAG, info);
		}
	}

	public static void trace(boolean enabled, String info) {
		if (enabled) {
			trace(info);
		}
	}
	
	public static void saveTag() {
		savedTag = TAG;
	}
	
	public static void restoreTag() {
		TAG = savedTag;
	}
}
