/*
 * Loads a business's pictures page by page and shows them as a gallery. Each cacheInBackground
 * call fetches one page of ten pictures through HttpService and keeps the page or the exception in
 * fields. appendCachedData then moves that page into the inner adapter, refreshes it and reports
 * the outcome to the PageTaskListener. The inner adapter owns the growing picture list and binds
 * each item to a WebImageView.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.common.widgets.EndlessAdapter;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.types.BizPicture;
import com.draronia.nightlife.types.BizPictureList;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class BizPictureGalleryAdapter extends EndlessAdapter {

	private BizPictureList mPageBizPictures;

	private Activity mActivity;

	private String mBid;

	/**
	 * mNextPage and mTotalPage both start at 1, so the first fetch always runs. mTotalPage is then
	 * overwritten with the server's count after each successful page.
	 */
	private int mNextPage = 1;

	private int mTotalPage = 1;

	private Exception mException;

	private PageTaskListener<BizPicture> mPageTaskListener;

	private boolean mIsEndless;

	private BizPictureListInnerAdapter mInnerAdapter;

	public BizPictureGalleryAdapter(PageTaskListener<BizPicture> pageTaskListener, Activity activity, boolean isEndless, String bizid) {
		super(new BizPictureListInnerAdapter(activity));
		mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();
		this.mActivity = activity;
		mIsEndless = isEndless;
		mBid = bizid;
		mPageTaskListener = pageTaskListener;
	}

	public List<BizPicture> getBizPictureList() {
		return mInnerAdapter.getBizPictureList();
	}

	protected View getPendingView(ViewGroup parent) {
		View row = mActivity.getLayoutInflater().inflate(R.layout.list_item_pending, null);

		return (row);
	}

	protected boolean cacheInBackground() {
		// Both fields are cleared so appendCachedData never sees a page or an error left over from
		// an earlier call.
		mPageBizPictures = null;
		mException = null;

		HttpService service = new HttpService();

		boolean hasMore = mNextPage <= mTotalPage;

		if (hasMore) {
			try {
				mPageBizPictures = service.getBizPicture(mBid, mNextPage, 10);
				mTotalPage = mPageBizPictures.getTotalPage();
				mNextPage += 1;
			} catch (Exception e) {
				mException = e;
			}
		}

		// True only in endless mode, with no error, while the counter is within the total.
		// Example: the server reports 3 pages; after the first fetch mNextPage is 2, so the result
		// is true; after the third fetch it is 4, so the result is false. In non-endless mode the
		// result is false after the first page.
		return (mIsEndless && mException == null && mNextPage <= mTotalPage);
	}

	protected void appendCachedData() {
		if (mPageBizPictures != null) {
			mInnerAdapter.appendBizPictures(mPageBizPictures.getBizPictures());
		}

		mInnerAdapter.notifyDataSetChanged();
		if (mPageTaskListener != null) {
			if (mPageBizPictures != null) {
				// mNextPage has already been advanced at this point, so the listener receives the
				// number of the next page to load, not the page just delivered.
				mPageTaskListener.onTaskComplete(mException, mPageTaskListener, mPageBizPictures.getBizPictures(), mPageBizPictures.getTotalNum(),
						mNextPage, mPageBizPictures.getTotalPage(), null);
			} else {
				// the page failed to load, so only the error and the current paging state are reported
				mPageTaskListener.onTaskComplete(mException, mPageTaskListener, null, 0, mNextPage, mTotalPage, null);
			}
		}
	}

	private static class BizPictureListInnerAdapter extends BaseAdapter {
		private List<BizPicture> mBizPictures;

		private Activity mActivity;

		public BizPictureListInnerAdapter(Activity activity) {
			this.mActivity = activity;
			mBizPictures = new ArrayList<BizPicture>();
		}

		public void appendBizPictures(List<BizPicture> pics) {
			mBizPictures.addAll(pics);
		}

		public List<BizPicture> getBizPictureList() {
			return mBizPictures;
		}

		public int getCount() {
			return mBizPictures.size();
		}

		public Object getItem(int position) {
			return mBizPictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.gallery_item_biz_picture, parent, false);
			}

			BizPicture bp = mBizPictures.get(position);

			WebImageView pic_iv = (WebImageView) convertView.findViewById(android.R.id.icon);

			// Items without a large picture URL show the empty-picture drawable instead of loading
			// an image.
			if (bp.getBigPicUrl() != null) {
				pic_iv.setImageUrl(bp.getBigPicUrl());
				pic_iv.loadImage();
			} else {
				pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty);
			}
			return convertView;
		}
	}
}
