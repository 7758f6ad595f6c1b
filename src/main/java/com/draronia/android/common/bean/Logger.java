/*
 * Filters log calls by tag. Each call that passes goes to Android's Log at the matching level and
 * is also appended, with a minute-precision timestamp, to applog.txt on external storage.
 * Filtering combines an on/off switch with a tag set that acts as a blacklist (log every tag not
 * listed) or a whitelist (log only listed tags).
 */
package com.draronia.android.common.bean;

import android.os.Environment;
import android.util.Log;

import com.draronia.common.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class Logger {
	public enum Mode {
		WHITE, BLACK
	};

	private boolean mEnabled;
	private HashSet<String> mTags;
	private Mode mMode;

	public Logger(Config config) {
		boolean enabled = false;
		Mode mode = Mode.BLACK;
		String[] tags = null;
		if (config != null) {
			enabled = config.getBoolean("log.enable");
			// Any log.mode other than exactly "black", including a missing one, selects WHITE.
			if ("black".equals(config.getString("log.mode"))) {
				mode = Mode.BLACK;
			} else {
				mode = Mode.WHITE;
			}
			// Tags are separated by single spaces.
			tags = config.getString("log.tags").split(" ");
		}
		init(enabled, mode, tags);
	}

	public Logger(boolean enabled, Mode mode, String[] tags) {
		init(enabled, mode, tags);
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void i(String tag, String info) {
		if (isEnabled(tag)) {
			Log.i(tag, info);
			logFile(tag,info);
		}
	}

	public void d(String tag, String info) {
		if (isEnabled(tag)) {
			Log.d(tag, info);
			logFile(tag,info);
		}
	}

	public void v(String tag, String info) {
		if (isEnabled(tag)) {
			Log.v(tag, info);
			logFile(tag,info);
		}
	}

	public void e(String tag, String info) {
		if (isEnabled(tag)) {
			Log.e(tag, info);
			logFile(tag,info);
		}
	}

	private boolean isEnabled(String tag) {
		boolean result = false;
		if (mEnabled) {
			if (mMode == Mode.BLACK) {
				result = !mTags.contains(tag);
			} else if (mMode == Mode.WHITE) {
				result = mTags.contains(tag);
			} else {
				// Reached only when mode is null, which the boolean constructor allows; every tag
				// is then logged.
				result = true;
			}
		}
		return result;
	}

	private void init(boolean enabled, Mode mode, String[] tags) {
		mEnabled = enabled;
		mMode = mode;

		mTags = new HashSet<String>();
		// A null tags array leaves the set empty, so BLACK logs every tag and WHITE logs none.
		if (tags != null) {
			for (int i = 0; i < tags.length; i++) {
				mTags.add(tags[i]);
			}
		}
	}
	
	private void logFile(String tag, String info){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String now = sdf.format( new Date());
		String content = now + " => " +tag + ": " +info +"\n";
		try{		
			String fileName = "applog.txt";
			String state = Environment.getExternalStorageState();
			// When storage is not mounted, the line goes only to Log. Any exception while writing
			// is swallowed, so logging never throws to the caller.
			if(state.equals(Environment.MEDIA_MOUNTED)){
				String path = "/sdcard/";
				File Path = new File(path);
				if (!Path.exists()) 
				{ 
					Path.mkdir(); 
				} 
				FileOutputStream fos = new FileOutputStream(path+fileName, true);
				try {
					fos.write(content.getBytes());
				} finally {
					fos.close();
				}
			}
		}catch(Exception e){
			
		}
	}
}
