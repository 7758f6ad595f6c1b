package com.draronia.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.nightlife.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBUtils {
	private static final String DATABASE_PATH = "/data/data/com.draronia.nightlife.activity/databases/";
	private static final String DATABASE_FILENAME = "aibangmobile.db";

	/**
	 * Copies the bundled raw database on first use only; once the file exists, later changes to
	 * the raw resource never replace it.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		try {

			// The platform's database folder of the package (DATABASE_PATH on a device), where the
			// app's helpers open the file.
			String databaseFilename = context.getDatabasePath(DATABASE_FILENAME).getPath();
			File dir = new File(databaseFilename).getParentFile();
			if (!dir.exists())
				dir.mkdir();
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.aibangmobile);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				try {
					byte[] buffer = new byte[8192];
					int count = 0;
					// read returns -1 at end of stream, so any count of 0 or less ends the copy.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					// A partial copy is not kept, so the next call copies again.
					new File(databaseFilename).delete();
					throw e;
				} finally {
					fos.close();
					is.close();
				}
			}
			// Returned open; the caller closes it.
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
		} catch (Exception e) {
			Log.i("open error", e.getMessage());
			// Callers get null on any failure during copy or open.
			database = null;
		}
		return database;
	}
}
