package com.draronia.common.widgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.draronia.common.utils.UserTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a list adapter and adds one trailing pending row while more data may follow. Showing that
 * row starts a background load.
 */
public abstract class EndlessAdapter extends AdapterWrapper {

	private View pendingView = null;
	/**
	 * Written and read on the UI thread.
	 */
	private AtomicBoolean keepOnAppending = new AtomicBoolean(true);
	private Context context;
	private int pendingResource = -1;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		super(wrapped);
		this.context = context;
		this.pendingResource = pendingResource;
	}

	public EndlessAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	protected abstract boolean cacheInBackground() throws Exception;

	protected abstract void appendCachedData();

	@Override
	public int getCount() {
		return (keepOnAppending.get() ? super.getCount() + 1 : super.getCount());
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row is excluded from recycling, so its view is never handed to a data row as
		// convertView.
		return (position == getWrappedAdapter().getCount() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position));
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;

		if (position == super.getCount() && keepOnAppending.get()) {
			// A non-null pendingView means a load is in flight, so only one task starts per
			// pending row.
			if (pendingView == null) {
				pendingView = getPendingView(parent);
				new AppendTask().execute();
			}
			result = pendingView;
		} else {
			result = super.getView(position, convertView, parent);
		}

		return result;
	}

	/**
	 * Queues a load without checking pendingView. The returned flag is read before that load
	 * finishes.
	 */
	public boolean getMoreData() {
		if (keepOnAppending.get()) {
			new AppendTask().execute();
		}
		return keepOnAppending.get();
	}

	/**
	 * Called if cacheInBackground() raises an exception. Needs to return true
	 * if the append should be tried again, false otherwise. By default, just
	 * returns false, meaning you need to override this method to force retries.
	 * 
	 * @param pendingView
	 *            the View representing the pending row in the list
	 * @param e
	 *            the exception that triggered this method
	 * 
	 * @return true for the adapter to try the append again, false otherwise
	 */
	protected boolean onException(View pendingView, Exception e) {
		Log.e("EndlessAdapter", "Exception in cacheInBackground()", e);

		return (false);
	}

	protected View getPendingView(ViewGroup parent) {
		if (context == null) {
			throw new RuntimeException(
					"You must either override getPendingView() or supply a pending View resource via the constructor");
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return (inflater.inflate(pendingResource, parent, false));
	}

	protected Context getContext() {
		return (context);
	}

	class AppendTask extends UserTask<Void, Void, Exception> {
		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			Exception result = null;

			try {
				more = cacheInBackground();
			} catch (Exception e) {
				result = e;
			}

			return (result);
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e == null) {
				keepOnAppending.set(more);
				appendCachedData();
			} else {
				// onException() decides whether the pending row stays. The default false removes
				// it.
				keepOnAppending.set(onException(pendingView, e));
			}
			// Clearing it lets the next display of the trailing row start another load.
			pendingView = null;
			notifyDataSetChanged();
		}
	}
}
