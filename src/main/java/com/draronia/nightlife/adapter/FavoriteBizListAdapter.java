/*
 * Holds only a nested list adapter for favorite businesses. Its rows come from
 * ListViewUtils.getBizListItem for the Biz at each position, and each returned row then has its
 * pointer view hidden on every call, so recycled rows stay consistent.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.types.Biz;
import com.draronia.utils.ListViewUtils;

import java.util.List;

public class FavoriteBizListAdapter {

	public static class FavoriteBizListInnerAdapter extends BaseListAdapter<Biz> {

		public FavoriteBizListInnerAdapter(Activity activity, List<Biz> bizs) {
			super(activity, bizs);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Biz biz = getList().get(position);
			View view = ListViewUtils.getBizListItem(mActivity, position, convertView, parent, biz, null, null, false);
			view.findViewById(R.id.pointer).setVisibility(View.GONE);
			return view;
		}
	}
}
