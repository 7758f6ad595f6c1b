/*
 * Base fragment that routes toasts to the shared UI toolkit from Env, manages one reusable
 * indeterminate progress dialog, and forwards options-menu preparation to the host activity when
 * that host is an AiguangFragmentActivity. The dialog is created on the first show call and kept
 * in mProgressDialog for later show and dismiss calls.
 */
package com.draronia.nightlife.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.draronia.nightlife.app.AiguangFragmentActivity;
import com.draronia.nightlife.app.Env;

public class AiguangFragment extends Fragment {

	private ProgressDialog mProgressDialog;
	private ActionInfo mActionInfo;
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	protected void showToast(CharSequence text) {
		Env.getUiToolkit().showToast(text);
	}

	protected void showToast(int resId) {
		Env.getUiToolkit().showToast(resId);
	}

	/**
	 * Resolves the string resource through the host activity, so the fragment must be attached
	 * when this is called.
	 */
	protected void showProgressDialog(int resId, DialogInterface.OnCancelListener listener) {
		showProgressDialog(getActivity().getString(resId), listener);
	}

	/**
	 * The dialog and its cancel listener are set up only on the first call; later calls reuse the
	 * same dialog, change only the message, and keep the first listener.
	 */
	protected void showProgressDialog(String msg, DialogInterface.OnCancelListener listener) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setOnCancelListener(listener);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet; the dialog is kept for reuse rather than
	 * cleared.
	 */
	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Lets the host activity adjust the menu after the fragment's own preparation; other hosts get
	 * no forwarding.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		Activity parent = getActivity();
		if(parent instanceof AiguangFragmentActivity)
		{
			AiguangFragmentActivity afa = (AiguangFragmentActivity)parent;
			afa.onPrepareOptionsMenu(menu);
		}
	}
	public ActionInfo getActionInfo(){
		return mActionInfo;
	}
	/**
	 * Pairs a label with the click handler to run for it; both are fixed at construction.
	 */
	public static class ActionInfo {
		private String mName;
		private View.OnClickListener mListener;

		public ActionInfo(String name, View.OnClickListener listener) {
			mName = name;
			mListener = listener;
		}

		public String getName() {
			return mName;
		}

		public View.OnClickListener getListener() {
			return mListener;
		}
	}
}
