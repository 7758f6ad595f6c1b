/*
 * Runs a paged business search and feeds the results into BizSearchListActivity's inner list
 * adapter. Each cacheInBackground call builds a query for the current city from the place,
 * keyword, category, range, sort and atmosphere set at construction. It tags the query with
 * StatParam origin fields and asks HttpService for page mNextPage. appendCachedData appends the
 * page and then calls the PageTaskListener whenever one is set, passing the BizList itself as the
 * extra argument.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.widgets.EndlessAdapter;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;

public class BizSearchListAdapter extends EndlessAdapter {

	public static final String TRACE_TAG = "TRACE_TAG";

	private int mNextPage = 1;

	private int mTotalPage = 1;

	private BizList mPageBizs;

	private Activity mActivity;

	private PageTaskListener<Biz> mListener;

	private Place mPlace;

	private BizCategory mSearchKeyword;

	private BizCategory mSearchCategory;

	private BizSearchRange mSearchRange;

	private BizSearchSort mSearchSort;

	private String mAtmosphere;

	private Exception mException;

	// 是否多页显示
	private boolean mIsShowNext = true;

	private BizSearchListActivity.BizListInnerAdapter mInnerAdapter;

	private String mLogFromPage;
	private String mLogFromKeyword;
	private String mLogFromAddress;

	public BizSearchListAdapter(Activity activity, PageTaskListener<Biz> listener, Place place, BizCategory queryKeyword, BizCategory category,
			BizSearchRange range, BizSearchSort sort, String atmosphere, GpsCoord distanceCoord, View.OnClickListener click_listener,
			boolean isFromBillBoardActivity, String log_from_page, String log_from_keyword, String log_from_addr) {
		super(new BizSearchListActivity.BizListInnerAdapter(activity, distanceCoord, click_listener, place, isFromBillBoardActivity));
		mInnerAdapter = (BizSearchListActivity.BizListInnerAdapter) getWrappedAdapter();
		this.mActivity = activity;
		mListener = listener;
		mSearchKeyword = queryKeyword;
		mSearchCategory = category;
		mPlace = place;
		mSearchRange = range;
		mSearchSort = sort;
		mAtmosphere = atmosphere;

		// Lists opened from the billboard screen show only the first page, because mIsShowNext
		// turns off further loading.
		mIsShowNext = !isFromBillBoardActivity;
		mLogFromPage = log_from_page;
		mLogFromKeyword = log_from_keyword;
		mLogFromAddress = log_from_addr;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		View row = mActivity.getLayoutInflater().inflate(R.layout.list_item_pending, null);

		return (row);
	}

	@Override
	protected boolean cacheInBackground() {
		mPageBizs = null;
		mException = null;

		boolean hasMore = mNextPage <= mTotalPage;

		if (hasMore) {
			HttpService service = new HttpService();
			BizList bizList = null;
			// Any exception in this block is caught below and kept in mException. This includes a
			// NullPointerException from a null place or sort.
			try {
				String keyword = null;
				String address = null;
				String category = null;
				if (mSearchKeyword != null) {
					keyword = mSearchKeyword.getName();
				}
				if (mSearchCategory != null) {
					category = mSearchCategory.getName();

				}
				GpsCoord coord;
				// Both branches send the coordinate, but only a place that is not current also
				// sends its address text.
				if (mPlace.isCurrent()) {
					coord = mPlace.getCoord();
				} else {
					address = mPlace.getAddress();
					coord = mPlace.getCoord();
				}

				String sort = mSearchSort.getId();
				StatParam sp = new StatParam();
				sp.put(StatParam.SP_FROM_PAGE, mLogFromPage);
				sp.put(StatParam.SP_FROM_KEYWORD, mLogFromKeyword);
				sp.put(StatParam.SP_FROM_ADDRESS, mLogFromAddress);
				// Blocks the worker thread for 600 ms before each request.
				SystemClock.sleep(600);
				String city = Preference.getInstance().getCityName();
				bizList = service.searchBiz(city, keyword, address, category, coord, mSearchRange, sort, mAtmosphere, mNextPage, Env
						.getConfigProvider().getBizSearchNumberOfPage(), sp);

			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}

			// The counters advance only after a non-null result, so a failed page leaves mNextPage
			// unchanged.
			if (bizList != null) {
				mPageBizs = bizList;
				mNextPage++;
				mTotalPage = bizList.getTotalPage();

			}
		}

		// False after an error or in single-page mode; otherwise true while mNextPage is within
		// the reported total. Example: with 2 pages in total, mNextPage is 2 after page 1, so the
		// result is true; after page 2 it is 3, so the result is false.
		return (mException != null ? false : (mIsShowNext ? mNextPage <= mTotalPage : false));

	}

	public BizSearchListActivity.BizListInnerAdapter getBizListInnerAdapter() {
		return mInnerAdapter;
	}

	@Override
	protected void appendCachedData() {
		if (mPageBizs != null) {
			mInnerAdapter.appendBizs(mPageBizs.getBizs());
			mInnerAdapter.notifyDataSetChanged();
		} else {
			// On failure a new, empty BizList is created so the listener call below can still read
			// counts and pages from it.
			mPageBizs = new BizList();
		}
		if (mListener != null) {
			mListener.onTaskComplete(mException, mListener, mPageBizs.getBizs(), mPageBizs.getBizTotal(), mPageBizs.getCurPage(), mPageBizs
					.getTotalPage(), mPageBizs);
		}
	}
}
