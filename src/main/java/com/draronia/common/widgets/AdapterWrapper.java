/*
 * Delegates every ListAdapter call to the wrapped adapter, so a subclass overrides only the calls
 * it changes. An observer registered on the wrapped adapter relays its changed and invalidated
 * notices, so lists bound to the wrapper refresh with it.
 */
package com.draronia.common.widgets;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * An adapter that hands every call on to the one it wraps, and passes the wrapped adapter's
 * change notices on to its own observers.
 */
public class AdapterWrapper extends BaseAdapter {

	private final ListAdapter mWrapped;

	public AdapterWrapper(ListAdapter wrapped) {
		mWrapped = wrapped;
		// This observer is never unregistered, so the wrapped adapter keeps a reference to this
		// wrapper for as long as it lives.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public ListAdapter getWrappedAdapter() {
		return mWrapped;
	}

	@Override
	public int getCount() {
		return mWrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mWrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mWrapped.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed unchanged; it can be reused only because view types and type
		// counts also pass straight through below.
		return mWrapped.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Type numbers come from the wrapped adapter, so a recycled view always reaches the
		// getView that made its type.
		return mWrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mWrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mWrapped.isEnabled(position);
	}
}
