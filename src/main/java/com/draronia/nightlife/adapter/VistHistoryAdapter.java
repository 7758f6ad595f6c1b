/*
 * Fills a business list from the rows returned by DatabaseService.getVisitHistory and reports the
 * result to a listener. cacheInBackground runs the single query and leaves either the list or the
 * exception in fields. appendCachedData then reads those fields, adds any rows to the wrapped
 * BizListInnerAdapter and notifies the listener, so it depends on cacheInBackground having run
 * before it.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.database.DatabaseService;
import com.draronia.common.widgets.EndlessAdapter;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizList;

public class VistHistoryAdapter extends EndlessAdapter {

	Activity mActivity;

	BizSearchListActivity.BizListInnerAdapter mInnerAdapter;

	BizList mBizList;

	PageTaskListener<Biz> mListener;

	private Exception mException;

	public VistHistoryAdapter(Activity activity, PageTaskListener<Biz> listener) {
		super(new BizSearchListActivity.BizListInnerAdapter(activity, null, null, null, false));
		this.mActivity = activity;
		// The cast holds because the super call above wraps a new BizListInnerAdapter; keeping a
		// typed reference avoids recasting in appendCachedData.
		mInnerAdapter = (BizSearchListActivity.BizListInnerAdapter) getWrappedAdapter();
		mListener = listener;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		View row = mActivity.getLayoutInflater().inflate(
				R.layout.list_item_pending, null);
		return row;
	}

	@Override
	protected void appendCachedData() {
		if (mBizList != null) {
			mInnerAdapter.appendBizs(mBizList.getBizs());
		}
		mInnerAdapter.notifyDataSetChanged();
		// A failed lookup is reported with its error, no rows and a total of 0.
		if (mListener != null) {
			mListener.onTaskComplete(mException, mListener, mBizList == null ? null : mBizList.getBizs(),
					mBizList == null ? 0 : mBizList.getBizs().size(), 1, 1, null);
		}
	}

	@Override
	protected boolean cacheInBackground() {
		// Cleared first, so that if the lookup throws, appendCachedData sees null rather than the
		// previous list, and the error.
		mBizList = null;
		mException = null;
		try {
			mBizList = new DatabaseService(mActivity).getVisitHistory(1, 100);
		} catch (Exception e) {
			mException = e;
		}
		// False is returned after both a successful and a failed lookup; the outcome reaches
		// appendCachedData only through the two fields.
		return false;
	}

	public BizSearchListActivity.BizListInnerAdapter getInnerAdaptor() {
		return mInnerAdapter;
	}
}
