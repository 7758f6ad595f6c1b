/*
 * Backs a BaseAdapter with a list held by reference. A list passed in is used as it is, not
 * copied, so changes made to it or through getList() show after notifyDataSetChanged.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a java List; subclasses give the row view.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity mActivity;

	private List<T> mList;

	/**
	 * A null list starts empty; getList() then takes what is appended.
	 */
	public BaseListAdapter(Activity activity, List<T> list) {
		mActivity = activity;
		mList = list != null ? list : new ArrayList<T>();
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it changes when earlier rows are removed.
		return position;
	}

	public void remove(T obj) {
		// Removes the first equal element. If none is found the list stays the same, but the
		// change notice still fires.
		mList.remove(obj);
		notifyDataSetChanged();
	}
}
