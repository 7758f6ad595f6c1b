/*
 * Keeps the pieces in the order they were added and maps a list position to a piece by subtracting
 * each earlier piece's count. Every piece reports its changes through one shared observer, which
 * re-notifies the merged list.
 */
package com.draronia.common.widgets;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one list, and follows the changes of each.
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

	/**
	 * One observer is shared by all pieces; any piece's change refreshes the whole merged list.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		// The notice lets a bound list show the new rows at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With pieces of 3 and 4 rows, position 5 skips the first piece and becomes 5 − 3 = 2 in
		// the second; a position past the end gives null.
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are merged positions, not the pieces' own ids, so they change when an earlier piece
		// grows or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}

	/**
	 * Each piece's view types follow those of the pieces before it; an ignored type stays
	 * ignored.
	 */
	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				// With a first piece of 2 types, type 1 of the second piece becomes 2 + 1 = 3; a
				// negative type such as IGNORE_ITEM_VIEW_TYPE is returned as it is.
				return type < 0 ? type : offset + type;
			}
			position -= piece.getCount();
			offset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getViewTypeCount();
		}
		// At least 1, because a list needs one view type even when there are no pieces.
		return Math.max(count, 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each row, so rows a piece disables stay disabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : mPieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}
}
