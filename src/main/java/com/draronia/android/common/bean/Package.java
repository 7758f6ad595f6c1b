/*
 * Reads the app's own label, version name and version code from PackageManager for the package of
 * the held context. The context is held through a WeakReference. Each getter returns "" or 0 once
 * the context has been collected, or when the lookup throws NameNotFoundException.
 */
package com.draronia.android.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public final class Package {
	private WeakReference<Context> mContext;

	public Package(Context ctx) {
		mContext = new WeakReference<Context>(ctx);
	}

	public String getAppName() {
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				// loadLabel returns a CharSequence, which is cast to String here.
				return (String) pi.applicationInfo.loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return "";
	}

	public String getAppVersion() {
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				return pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return "";
	}

	public int getAppVersionCode() {
		int versionCode = 0;
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				versionCode = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}
}
