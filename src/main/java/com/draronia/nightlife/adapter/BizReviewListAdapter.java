/*
 * Pages through a business's reviews and shows them as list rows. Each cacheInBackground call uses
 * HttpService.getBizRemark to fetch page mNextPage with mPn reviews and stores either the page or
 * the exception. appendCachedData appends the page to the inner adapter and, on failure, shows a
 * toast with the reason. The inner adapter binds the avatar, user name, relative publish time,
 * score, an optional per-person price and an optional girl panel. getPublishTimeDes turns a
 * timestamp in seconds into the relative time text.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.common.utils.NotificationsUtil;
import com.draronia.common.utils.StringUtils;
import com.draronia.common.widgets.EndlessAdapter;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.types.BizRemark;
import com.draronia.nightlife.types.BizRemarkList;
import com.draronia.utils.UIUtils;
import com.github.droidfu.widgets.WebImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BizReviewListAdapter extends EndlessAdapter {
	private int mNextPage = 1;

	private int mTotalPage = 1;

	/**
	 * Page size. The constructor replaces the default of 10 with the caller's value.
	 */
	private int mPn = 10;

	private BizRemarkList mPageBizReviews;

	private Activity mActivity;

	private String mBid;

	private Exception mException;

	private boolean mIsEndless;

	private BizReviewInnerAdapter mInnerAdapter;

	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public BizReviewListAdapter(Activity activity, boolean isEndless, int pn, String bid) {
		super(new BizReviewInnerAdapter(activity));
		mInnerAdapter = (BizReviewInnerAdapter) getWrappedAdapter();
		this.mActivity = activity;
		mIsEndless = isEndless;
		this.mBid = bid;
		mPn = pn;
	}

	protected View getPendingView(ViewGroup parent) {
		View row = mActivity.getLayoutInflater().inflate(R.layout.list_item_pending, null);

		return (row);
	}

	protected boolean cacheInBackground() {
		mPageBizReviews = null;
		mException = null;

		HttpService service = new HttpService();

		boolean hasMore = mNextPage <= mTotalPage;
		if (hasMore) {
			try {
				mPageBizReviews = service.getBizRemark(mBid, "0", mNextPage, mPn);
				mTotalPage = mPageBizReviews.getTotalPage();
				mNextPage += 1;
			} catch (Exception e) {
				this.mException = e;
			}
		}

		// True only in endless mode, with no error, while mNextPage has not passed the total page
		// count reported by the server.
		return (mIsEndless && mException == null && mNextPage <= mTotalPage);
	}

	protected void appendCachedData() {

		if (mPageBizReviews != null) {
			mInnerAdapter.appendBizReviews(mPageBizReviews.getBizRemarks());
		}

		mInnerAdapter.notifyDataSetChanged();
		// Errors are shown to the user here as a toast, not passed to a listener.
		if (mException != null) {
			NotificationsUtil.ToastReasonForFailure(mActivity, mException);
		}
	}

	private static class BizReviewInnerAdapter extends BaseAdapter {
		private List<BizRemark> mBizReviews;

		private Activity mActivity;

		public BizReviewInnerAdapter(Activity activity) {
			this.mActivity = activity;
			mBizReviews = new ArrayList<BizRemark>();
		}

		public void appendBizReviews(List<BizRemark> bizs) {
			mBizReviews.addAll(bizs);
		}

		public int getCount() {
			return mBizReviews.size();
		}

		public Object getItem(int position) {
			return mBizReviews.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_remark, parent, false);
			}

			BizRemark br = mBizReviews.get(position);
			// The review is stored as the row tag so code holding the row can read the review
			// back.
			convertView.setTag(br);
			WebImageView webImageView = ((WebImageView) convertView.findViewById(R.id.review_icon));
			UIUtils.setWebImageUri(mActivity, webImageView, Uri.parse(br.getUserImg()), R.drawable.ic_head);
			TextView bizNameView = (TextView) convertView.findViewById(R.id.biz_name);
			bizNameView.setText(br.getUname());
			TextView publishTimeView = (TextView) convertView.findViewById(R.id.publish_time);
			publishTimeView.setText(getPublishTimeDes(br.getCtime()));
			RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			ratingBar.setRating((float) br.getScore());
			TextView averageView = (TextView) convertView.findViewById(R.id.average);
			// Rows are recycled, so both branches set the visibility. A zero or negative price
			// hides a view that a previous row may have made visible.
			if (br.getPrice() > 0) {
				averageView.setVisibility(View.VISIBLE);
				// The price sits between two ## markers, and ## is the token passed to
				// StringUtils.setSpanBetweenTokens along with a color span in biz_name_color.
				averageView.setText(StringUtils.setSpanBetweenTokens("\u4eba\u5747 ##" + br.getPrice()
						+ "##", "##", new ForegroundColorSpan(mActivity.getResources().getColor(R.color.biz_name_color))));
			} else {
				averageView.setVisibility(View.GONE);
			}
			// The girl panel appears only when the description is non-empty. The progress bar then
			// takes its value from getGrilNum.
			if (!TextUtils.isEmpty(br.getGirlDesc())) {
				convertView.findViewById(R.id.girl_panel).setVisibility(View.VISIBLE);
				ProgressBar girlNumBar = (ProgressBar) convertView.findViewById(R.id.girl_num);
				girlNumBar.setProgress(br.getGrilNum());
				TextView girlDescView = (TextView) convertView.findViewById(R.id.girl_desc);
				girlDescView.setText(br.getGirlDesc());
			} else {
				convertView.findViewById(R.id.girl_panel).setVisibility(View.GONE);
			}
			TextView contentView = (TextView) convertView.findViewById(R.id.content);
			contentView.setText(br.getReview());

			return convertView;
		}
	}

	/**
	 * Takes a Unix time in seconds as a decimal string; Long.parseLong throws
	 * NumberFormatException for null or non-numeric input. Under a minute gives fixed text, under
	 * an hour whole minutes, under 24 hours whole hours, and anything older a yyyy-MM-dd HH:mm
	 * date. Example: an offset of 150 s gives 2 minutes, 7500 s gives 2 hours, and 90000 s gives
	 * the formatted date.
	 */
	public static CharSequence getPublishTimeDes(String timeStr) {
		long ONEMINUTE = 60;
		long ONEHOUR = 60 * ONEMINUTE;
		long HOUR24 = 24 * ONEHOUR;
		long now = System.currentTimeMillis() / 1000;
		long ctime = Long.parseLong(timeStr);
		long offset = now - ctime;
		// A timestamp in the future makes offset negative, so it also lands in this branch.
		if (offset < ONEMINUTE) {
			return "\u521a\u521a\u53d1\u8868\u8bc4\u8bba";
		} else if (offset < ONEHOUR) {
			long m = offset / ONEMINUTE;
			return m + "\u5206\u949f\u524d";
		} else if (offset < HOUR24) {
			long h = offset / ONEHOUR;
			long m = (offset % ONEHOUR) / ONEMINUTE;
			return h + "\u5c0f\u65f6\u524d";
		} else {
			// Seconds are multiplied by 1000 because Date expects milliseconds.
			return sdf.format(new Date(1000 * ctime));
		}

	}
}
