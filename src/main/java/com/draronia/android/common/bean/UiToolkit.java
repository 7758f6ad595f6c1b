/*
 * Shows toasts from a weakly held context. One Toast is reused, so a new message replaces the text
 * of the one on screen instead of queuing another.
 */
package com.draronia.android.common.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class UiToolkit {
	private Toast mToast;
	private WeakReference<Context> mContext;

	public UiToolkit(Context ctx) {
		mContext = new WeakReference<Context>(ctx);
	}

	public void showToast(CharSequence msg) {
		if (mContext.get() != null) {
			// Only the first call creates the Toast; later calls just update its text and show it
			// again.
			if (mToast == null) {
				mToast = Toast.makeText(mContext.get(), msg, Toast.LENGTH_SHORT);
			}
			mToast.setText(msg);
			mToast.show();
		}
	}

	public void showToast(int resId) {
		// Resolves the string resource, then delegates to the CharSequence overload.
		if (mContext.get() != null)
			showToast(mContext.get().getString(resId));
	}

	public void dialogToConfirmShowPic(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("是否显示图片")
				.setMessage("是否默认显示图片，选择后您可以在更多中重新设置");
	}
}
