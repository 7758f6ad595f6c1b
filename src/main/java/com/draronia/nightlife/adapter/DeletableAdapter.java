/*
 * Wraps a BaseListAdapter so each row can show a delete button while edit mode is on. beginEdit
 * and commitEdit switch the mode and refresh the list. getView wraps each row of the inner adapter
 * in a DeletableViewWrapper, a FrameLayout that lays the delete icon over the row. Tapping the
 * icon calls DeleteListener.onDelete with the row's object, and isDeletable decides for each row
 * whether the icon appears.
 */
package com.draronia.nightlife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draronia.common.widgets.AdapterWrapper;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Env;

public class DeletableAdapter<T> extends AdapterWrapper {

	private boolean mIsEditing;

	private DeleteListener<T> mDeleteListener;

	private BaseListAdapter<T> mWrappedAdapter;

	public DeletableAdapter(BaseListAdapter<T> wrapped, DeleteListener<T> listener) {
		super(wrapped);
		mWrappedAdapter = wrapped;
		mDeleteListener = listener;
	}

	public boolean isEditing() {
		return mIsEditing;
	}

	public void beginEdit() {
		mIsEditing = true;
		notifyDataSetChanged();
	}

	public void commitEdit() {
		mIsEditing = false;
		notifyDataSetChanged();
	}

	public void remove(T obj) {
		mWrappedAdapter.remove(obj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View wrapped_view = null;
		// A recycled wrapper is unwrapped so the inner adapter is offered its own row view for
		// reuse.
		if (convertView != null && convertView instanceof DeletableViewWrapper) {
			wrapped_view = ((DeletableViewWrapper) convertView).getWrappedView();
		}

		final View new_wrapped_view = super.getView(position, wrapped_view, parent);

		// A new wrapper is built only when the inner adapter returns a different view from the one
		// it was offered, for example on first use or when it inflates a fresh row.
		if (wrapped_view != new_wrapped_view) {
			final ViewGroup.LayoutParams params = new_wrapped_view.getLayoutParams();
			if (params == null) {
				System.out.println("params == null");
			}
			convertView = new DeletableViewWrapper(parent.getContext(), new_wrapped_view, mWrappedAdapter.getItem(position), mDeleteListener);
		}

		// The edit state and the object are refreshed on every call, because a reused wrapper
		// still holds the values of the row it last showed. The object is taken from the inner
		// view's tag.
		if (convertView instanceof DeletableViewWrapper) {
			((DeletableViewWrapper) convertView).setIsEditing(mIsEditing);
			((DeletableViewWrapper) convertView).setTag(new_wrapped_view.getTag());
			((DeletableViewWrapper) convertView).setObject(new_wrapped_view.getTag());

		}
		// Rows are clickable only while editing.
		convertView.setClickable(mIsEditing);
		return convertView;
	}

	public interface DeleteListener<T> {
		public boolean isDeletable(T obj);

		public void onDelete(T obj);
	}

	static class DeletableViewWrapper<T> extends AbstractViewWrapper {
		DeleteListener<T> mDeleteListener;

		T mObject;

		private boolean mIsEditing;

		private ImageView mDeleteView;

		public DeletableViewWrapper(Context ctx, View view, T obj, DeleteListener<T> listener) {
			super(ctx, view);
			this.mObject = obj;
			this.mDeleteListener = listener;

			mDeleteView = new ImageView(ctx);
			mDeleteView.setImageResource(R.drawable.ic_btn_delete);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lp.rightMargin = Env.getDevice().dpi2px(15);
			// The icon is added after the wrapped view, so it is drawn above that view.
			addView(mDeleteView, lp);

			updateView();
		}

		public void setIsEditing(boolean isEditing) {
			mIsEditing = isEditing;
			updateView();

			// The listener reads mObject at tap time, so it reports the object set most recently,
			// not the one given at construction.
			mDeleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDeleteListener != null) {
						mDeleteListener.onDelete(mObject);
					}
				}
			});

		}

		public void setObject(T obj) {
			mObject = obj;
			updateView();
		}

		private void updateView() {
			// The icon shows only when editing is on, a listener exists and that listener reports
			// the object as deletable.
			mDeleteView.setVisibility(mIsEditing && mDeleteListener != null && mDeleteListener.isDeletable(mObject) ? View.VISIBLE : View.GONE);
			Log.d("temp", "mIsEditing = " + mIsEditing + "mDeleteListener.isDeletable(mObject) = "
					+ (mDeleteListener != null && mDeleteListener.isDeletable(mObject)));
		}
	}
}
