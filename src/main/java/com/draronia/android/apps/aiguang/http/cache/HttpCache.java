/*
 * Keeps byte arrays on disk in a folder that enableDiskCache chooses, naming each file by the MD5
 * hex of its key. get returns a body only when the strategy accepts the file's last-modified time,
 * which put sets by writing the file. Until enableDiskCache runs, mDir is null, so file() returns
 * null and get, put, remove and clear do nothing. Every public method locks the instance, so one
 * cache object never reads and writes a file at the same time.
 */
package com.draronia.android.apps.aiguang.http.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Response bodies kept on disk, one file per key, stamped with the time they were stored; a
 * CacheStrategy decides whether that time is still fresh.
 */
public class HttpCache {

    /**
     * Null until enableDiskCache; file() and clear treat null as a disabled cache.
     */
    private File mDir;

    /**
     * Bodies go under the app's cache folder, in a folder of this cache version; a new version
     * starts empty.
     */
    public synchronized void enableDiskCache(Context context, int version) {
        mDir = new File(context.getCacheDir(), "http-" + version);
        // The result of mkdirs is ignored; if the folder can't be made, later writes throw
        // IOException, which put handles by deleting.
        mDir.mkdirs();
    }

    public synchronized byte[] get(String key, CacheStrategy strategy) {
        File file = file(key);
        if (file == null || !file.exists() || !strategy.isHit(file.lastModified())) {
            return null;
        }
        // The whole body is read into one array sized from the file's length on disk.
        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // readFully throws EOFException if the file turns out shorter than the array; the
                // catch below turns that into a miss.
                in.readFully(data);
            } finally {
                in.close();
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) {
        File file = file(key);
        if (file == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A half-written file would carry a fresh modified time that get would accept, so it
            // is removed.
            file.delete();
        }
    }

    public synchronized void remove(String key) {
        File file = file(key);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized void clear() {
        File[] files = mDir == null ? null : mDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private File file(String key) {
        if (mDir == null) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            // The 16 digest bytes become two hex digits each, so every file name is 32 characters
            // long; a byte of 0x0a gives "0a".
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(mDir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
