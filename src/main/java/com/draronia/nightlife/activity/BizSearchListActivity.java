/*
 * Shows businesses that match a place, keyword, category, range, sort and optional atmosphere, all
 * taken from the launching intent's extras and merged again from the filter screen's result.
 * refresh() rebuilds the list. With no network and a billboard index, businesses come from the
 * local database into a BizListInnerAdapter; otherwise a BizSearchListAdapter loads pages and
 * reports each one to onTaskComplete, which on page one fills the count banner and the no-result
 * panel. The current inner adapter's compass is started in onResume and after every page, and
 * stopped in onPause and before each rebuild. initBundleData must run before initHorizontalTopData
 * and initView, which read the fields it sets.
 */
package com.draronia.nightlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.database.CollectionRecommendDbAdapter;
import com.draronia.common.debug.ABTrace;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.NotificationsUtil;
import com.draronia.common.widgets.MergeAdapter;
import com.draronia.nightlife.adapter.BaseListAdapter;
import com.draronia.nightlife.adapter.BizSearchListAdapter;
import com.draronia.nightlife.adapter.PageTaskListener;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.data.DataProviderBasic;
import com.draronia.nightlife.types.AbKeyValue;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.widgets.HorizontalView;
import com.draronia.utils.Compass;
import com.draronia.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class BizSearchListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PageTaskListener<Biz> {

	public static final int REQUESTCODE_SEARCH_FILTER = 100;
	/**
	 * Posted by refreshResultNumView mHideTime (2000 ms) after the count banner is shown, so the
	 * banner disappears on its own.
	 */
	private Runnable hideResultViewTask = new Runnable(){
		@Override
		public void run() {
			mResultNumView.setVisibility(View.GONE);
		}};

	private TextView mResultNumView;
	private ListView mListView;
	/**
	 * Replaced on every refresh; when offline billboard mode finds no stored list it keeps
	 * pointing at the previous, already stopped adapter.
	 */
	BizListInnerAdapter innerAdapter;
	private HorizontalView mHorizontalView;
	private List<Biz> mResultList;
	private String mTitleStr;
	
	/**
	 * Picking this category, or one of its child categories, hides the girl-description panel on
	 * every row; it also sends item clicks to the map instead of the detail page.
	 */
	public final static String HOUR24 = "24HR";

	// 搜索地点
	private Place mPlace = new Place();
	// 搜索范围
	private BizSearchRange mBizSearchRange = new BizSearchRange(1000, "1000米");
	// 关键字
	private BizCategory mSearchKeyword = new BizCategory();
	// 搜索商家类别
	private BizCategory mSearchCategory = new BizCategory("夜生活");
	// 排序
	private BizSearchSort mBizSearchSort = new BizSearchSort("测试排序","2");
	/**
	 * Buttons for the top strip, built once in onCreate: an entry for the whole category first,
	 * then its child categories. Each button's tag carries its AbKeyValue.
	 */
	private List<AbKeyValue> mHorizontalTopData = new ArrayList<AbKeyValue>();
	private String mAtmosphere;
	/**
	 * Reads the pressed button's AbKeyValue and its index tag, highlights that button and searches
	 * its key as the new category; place, keyword and range are kept.
	 */
	private View.OnClickListener mTopCategoryButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AbKeyValue keyValue = (AbKeyValue) v.getTag();
			mHorizontalView.changeDefaultBg((Integer)v.getTag(R.integer.index));
			mSearchCategory = new BizCategory(keyValue.mKey);
			refresh();
		}
	};
	private String mActivityFrom;
	private TextView mEmptyView;
	private LinearLayout mResultPanel;
	private BizList mBizList;
	/**
	 * The range is sent only when searching around the current place or when launched from the
	 * search input screen. Otherwise the extra is null, which initBundleData skips on return, so
	 * the current range is kept.
	 */
	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BizSearchListActivity.this, BizSearchFilterActivity.class);
			
			BizSearchRange searchRang = null;
			if(mPlace.isCurrent() || SearchInputActivity.NAME.equals(mActivityFrom)) {
				searchRang = mBizSearchRange;
			}
			
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, searchRang);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_ATMOSPHERE, mAtmosphere);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT, mBizSearchSort);
			startActivityForResult(intent, REQUESTCODE_SEARCH_FILTER);
		}
	};

	private BizSearchListAdapter mBizSearchListAdapter;
	/**
	 * -1 means not launched from the billboard screen; any other value selects the stored list
	 * read offline and is passed on to the detail page.
	 */
	public int mIndexAtBillboardActivity = -1;
	public boolean isFromBillboardActivity = false;
	public boolean isNoNet = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each ABTrace line logs the milliseconds taken by the step before it.
		long start = System.currentTimeMillis();
		ABTrace.trace("start = "+start);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		setRootViewBackground(R.drawable.ic_bg_activity);

		ABTrace.trace("1 = "+(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		
		Bundle bundle = this.getIntent().getExtras();
		
		initBundleData(bundle);
		
		ABTrace.trace("2 = "+(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		
		if (MainActivity.NAME.equals(mActivityFrom) || SearchInputActivity.NAME.equals(mActivityFrom)) {
			setRightBtnClickListener(mRightButtonClickListener,R.drawable.ic_filter);
		}
		
		initHorizontalTopData(mSearchCategory.getName());
		ABTrace.trace("3 = "+(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		
		initView();
		ABTrace.trace("4 = "+(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		// Deferred through the main-thread handler, so the first search runs after onCreate has
		// returned instead of inside it.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				refresh();	
			}
		});
		
		ABTrace.trace("5 = "+(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
	}
	
	/**
	 * Each extra overwrites its field only when present, so missing extras keep the defaults or
	 * values from an earlier call; this lets the filter result be merged into the current search.
	 * The billboard index is the exception: a bundle without it resets it to -1 and clears
	 * isFromBillboardActivity.
	 */
	private void initBundleData(Bundle bundle) {
		if (bundle != null) {
			if (bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE) != null) {
				mPlace = bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE);
			}
			if (bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_KEYWORD) != null) {
				mSearchKeyword = bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_KEYWORD);
			}
			if (bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_CATEGORY) != null) {
				mSearchCategory = bundle
						.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_CATEGORY);
			}
			if (bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE) != null) {
				mBizSearchRange = bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE);
			}
			if (bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_SORT) != null) {
				mBizSearchSort = bundle.getParcelable(AblifeIntent.EXTRA_BIZ_SEARCH_SORT);
			}
			if (bundle.getString(AblifeIntent.EXTRA_BIZ_SEARCH_ATMOSPHERE) != null) {
				// Stored with the "atomosphere:" prefix, and handed to the filter screen in that
				// form.
				mAtmosphere = "atomosphere:" + bundle.getString(AblifeIntent.EXTRA_BIZ_SEARCH_ATMOSPHERE);
			}
			if(bundle.getString(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE) != null) {
				mTitleStr = bundle.getString(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE);
			}
			mIndexAtBillboardActivity = bundle.getInt(AblifeIntent.EXTRA_BILLBOARD_INDEX, -1);
			isFromBillboardActivity = mIndexAtBillboardActivity != -1;
			
			if (bundle.getString(AblifeIntent.EXTRA_ACTIVITY_FROM) != null) {
				mActivityFrom = bundle.getString(AblifeIntent.EXTRA_ACTIVITY_FROM);
			}
		}
	}
	
	/**
	 * Appends to mHorizontalTopData without clearing it, and adds nothing for an empty category.
	 * Example: a category with two children gives three buttons: the "全部" entry carrying the
	 * category key, then child one, then child two.
	 */
	private void initHorizontalTopData(String category) {	
		if (!TextUtils.isEmpty(category)) {
			DataProviderBasic dataProvider = AbApplication.getInstance().getDataProviderBasic();
			
			AbKeyValue abKeyValue = new AbKeyValue(category);
			abKeyValue.mDesc = "全部";
			abKeyValue.mResDrableId = dataProvider.getResDrawableId("全部");
			abKeyValue.mClickListener = mTopCategoryButtonClick;
			
			// 默认添加分类“全部”选项
			mHorizontalTopData.add(abKeyValue);
			
			String[] childData = AbApplication.getInstance().getDataProviderBasic().getChildCaegory(category);
			
			
			for (int i=0;childData != null && i < childData.length;i++) {
				AbKeyValue tempKeyValue = new AbKeyValue(childData[i]);
				tempKeyValue.mResDrableId = dataProvider.getResDrawableId(childData[i]);
				tempKeyValue.mClickListener = mTopCategoryButtonClick;
				mHorizontalTopData.add(tempKeyValue);
			}
			
			// Arriving from a detail page under HOUR24 adds a hotel button after the children.
			if (BizDetailInfoActivity.NAME.equals(mActivityFrom)
					&& HOUR24.equals(mSearchCategory.getName())) {
				AbKeyValue tempKeyValue = new AbKeyValue("酒店");
				tempKeyValue.mResDrableId = dataProvider.getResDrawableId("酒店");
				tempKeyValue.mClickListener = mTopCategoryButtonClick;
				mHorizontalTopData.add(tempKeyValue);
			}
		
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		if (innerAdapter != null) {
			innerAdapter.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (innerAdapter != null) {
			innerAdapter.stop();
		}
	}
	
	/**
	 * Only an OK result for the filter request is handled; its extras go through the same merge as
	 * the launch extras before the list is rebuilt. Any other result leaves the current search as
	 * it is.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int result, final Intent data) {
		if (Activity.RESULT_OK == result) {
			if (requestCode == REQUESTCODE_SEARCH_FILTER) {
				Bundle bundle = data.getExtras();		
				initBundleData(bundle);
				refresh();
				
				return;
			}
		}
	}

	/**
	 * Asked by BizListInnerAdapter.getView for every row. Returns true for HOUR24, for the hotel
	 * category when launched from a detail page, and for any child category of HOUR24.
	 */
	public boolean isNeedHideGirlNum() {
		String name = mSearchCategory.getName();
		if (HOUR24.equals(name)
				|| ("酒店".equals(name) && BizDetailInfoActivity.NAME
						.equals(mActivityFrom))) {
			return true;
		}
		
		String[] childData = AbApplication.getInstance().getDataProviderBasic().getChildCaegory(HOUR24);
		for(String childCateogry : childData) {
			if (childCateogry.equals(name)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void refresh() {
		// Stays hidden until page one of the new search decides again in setNoResult.
		mResultPanel.setVisibility(View.GONE);
		// The list being replaced stops its compass; the new one starts as its pages arrive.
		if (innerAdapter != null) {
			innerAdapter.stop();
		}
		MergeAdapter adapter = new MergeAdapter();
		// The network is checked on every rebuild, so the same screen can switch between database
		// and network lists.
		isNoNet = !AbApplication.getInstance().getDevice().checkNetWorkInfo();
		if (isNoNet && isFromBillboardActivity) {
			CollectionRecommendDbAdapter dbHandler = new CollectionRecommendDbAdapter(this);
			dbHandler.open();
			// The database is opened only for this one read and closed straight after it.
			BizList bizList = dbHandler.getBizList(mIndexAtBillboardActivity);
			dbHandler.close();
			if (bizList != null) {
				// Distances use the saved address's coordinate; with no saved address the
				// coordinate stays null.
				GpsCoord coord = null;
				if(Preference.getInstance().getAddress() != null) {
					coord = Preference.getInstance().getAddress().getGpsCoord();
				}
				
				innerAdapter = new BizListInnerAdapter(this, coord, null, mPlace,
						bizList.getBizs(), isFromBillboardActivity);
				adapter.addAdapter(innerAdapter);
			}
		}else {
			// This activity is passed as the page listener, so every loaded page ends in
			// onTaskComplete.
			mBizSearchListAdapter = new BizSearchListAdapter(this, this, mPlace, mSearchKeyword, mSearchCategory, mBizSearchRange, mBizSearchSort, mAtmosphere, null, null, isFromBillboardActivity, null, null, null);
			adapter.addAdapter(mBizSearchListAdapter);	
			// Taken from the search adapter so the lifecycle start and stop calls reach its
			// compass.
			innerAdapter = mBizSearchListAdapter.getBizListInnerAdapter();
		}
		
		
		// Offline with nothing stored, the merge adapter stays empty and the list shows no rows.
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Adds the buttons in list order, then highlights index 0, the whole-category entry, when
	 * there is at least one.
	 */
	private void initHorizontalView(HorizontalView horizontalView) {
		for (int i=0;i<mHorizontalTopData.size();i++) {
			AbKeyValue kv = mHorizontalTopData.get(i);
			horizontalView.addChild(kv);
		}
		
		if (mHorizontalTopData.size() > 0 ) {
			mHorizontalView.changeDefaultBg(0);
		}
	}
	
	/**
	 * Hides the strip for billboard lists, the other-branches title, or a launch from the search
	 * input screen; it fills and titles the views from fields set by initBundleData.
	 */
	private void initView() {
		mHorizontalView = (HorizontalView) findViewById(R.id.top_h_view);
		if(isNoNeedHideHorizontalView()) {
			mHorizontalView.setVisibility(View.GONE);
		}
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		mResultNumView = (TextView) findViewById(R.id.result_num);
		mResultPanel = (LinearLayout) findViewById(R.id.result_panel);
		mEmptyView = (TextView) findViewById(R.id.empty);
		
		initHorizontalView(mHorizontalView);
		setTitle();
	}
	
	private void setTitle() {
		setTile(mTitleStr);
		
	}
	
	/**
	 * Returns true exactly when the top strip should be hidden.
	 */
	private boolean isNoNeedHideHorizontalView() {
		return isFromBillboardActivity 
				|| BizDetailInfoActivity.OTHER_BRANCHES_TITLE.equals(mTitleStr)
				|| SearchInputActivity.NAME.equals(mActivityFrom);
	}

	/**
	 * The tapped business is read from the row view's tag. Under HOUR24 with a keyword other than
	 * hotel, the map opens if both coordinates are present, otherwise a toast is shown; every
	 * other case opens the detail page along with the billboard index and the row position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Biz biz = (Biz)view.getTag(); 
				
		if (HOUR24.equals(mSearchCategory.getName()) && !"酒店".equals(mSearchKeyword.getName())) {
			if (!TextUtils.isEmpty(biz.getMapX()) && !TextUtils.isEmpty(biz.getMapY())) {
				Intent intent = new Intent(BizSearchListActivity.this, BizMapActivity.class);
				intent.putExtra(AblifeIntent.EXTRA_BIZ, biz);
				startActivity(intent);
			} else {
				Env.getUiToolkit().showToast("客官，我们费尽九牛二虎之力，没能给您计算出行车路线， 请多包涵！");
			}
		} else {
			Intent intent = new Intent(BizSearchListActivity.this, BizDetailInfoActivity.class);
			intent.putExtra(AblifeIntent.EXTRA_BIZ, biz);
			intent.putExtra(AblifeIntent.EXTRA_IS_FROM_BILL_ACTIVITY, isFromBillboardActivity);
			intent.putExtra(AblifeIntent.EXTRA_BILLBOARD_INDEX, mIndexAtBillboardActivity);
			intent.putExtra(AblifeIntent.EXTRA_BILLBOARD_ITEM_INDEX, position);
			startActivity(intent);
		}
	}
	

	/**
	 * Runs once per loaded page and keeps only the latest page's list and BizList. The banner and
	 * no-result panel are updated only for page one; an error shows a toast instead. The compass
	 * is restarted either way.
	 */
	@Override
	public void onTaskComplete(final Exception e, PageTaskListener<Biz> listener, final List<Biz> result,
			int total, int currentPage, int totalPage, Object extra) {
		if (null == e) {
			mResultList = result;
			mBizList = (BizList)extra;
			
			if (currentPage == 1) {
				refreshResultNumView(total);
			}
			
			if (currentPage == 1) {
				setNoResult(extra);
			}			
		} else {
			NotificationsUtil.ToastReasonForFailure(this, e);	
		}
		
		if (innerAdapter != null) {
			innerAdapter.start();
		}
	}
	
	/**
	 * Maps a reached radius to a pipe-separated list of wider ranges, e.g. 3000 gives "3|5|0". Any
	 * radius not in the table gives null.
	 */
	private String getExpandRadius(int minRadius) {
		HashMap<Integer, String> hash = new HashMap<Integer, String>();
		hash.put(1000, "1|3|5|0");
		hash.put(3000, "3|5|0");
		hash.put(5000, "5|0");
		
		return hash.get(minRadius);
	}

	/**
	 * Handles two cases. No results at all shows the message and hides the expand panel. Results
	 * found only because the server widened a current-place search show a message for the minimum
	 * radius plus a tappable count. Example: minimum 1000, real radius 3000, total 7: the message
	 * names 1000米, the expand line says 7 were found within the 3000 range, and tapping searches
	 * with the range built from "3|5|0".
	 */
	private void setNoResult(Object extra) {
		StringBuffer sb = new StringBuffer("抱歉，");
		
		if (mBizList.getBizTotal() <= 0) 
		{
			mResultPanel.setVisibility(View.VISIBLE);
			if (mPlace.isCurrent()) {
				// Around the current place the radius the server actually used is named; otherwise
				// the range the user chose.
				sb.append(BizSearchRange.getName(mBizList.getRealRadius()));
			} else {
				sb.append(mBizSearchRange.getName());
			}

			sb.append("内没有符合条件的");
			if (!TextUtils.isEmpty(mSearchKeyword.getName())) {
				sb.append(mSearchKeyword.getName());
			} else {
				sb.append(mSearchCategory.getName());
			}
			mEmptyView.setText(sb);
			
			View panle = findViewById(R.id.no_result_click_panle);
			panle.setVisibility(View.INVISIBLE);
		}  else if (mPlace.isCurrent() && mBizList.getRealRadius() > mBizSearchRange.getMinRaius()) {
			mResultPanel.setVisibility(View.VISIBLE);
			sb.append(mBizSearchRange.getMinRaius() + "米");
			sb.append("内没有符合条件的");
			if (!TextUtils.isEmpty(mSearchKeyword.getName())) {
				sb.append(mSearchKeyword.getName());
			} else {
				sb.append(mSearchCategory.getName());
			}
			
			mEmptyView.setText(sb);
			
			View noResultClickPanle = findViewById(R.id.no_result_click_panle);
			noResultClickPanle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mResultPanel.setVisibility(View.GONE);
					
					// A real radius of 0 turns the next search into a city-wide one for the saved
					// city.
					if (mBizList.getRealRadius() == 0) {
						mBizSearchRange = BizSearchRange.getCityBizSearchRange();
						mPlace = Place.getCityPlace(Preference.getInstance().getCityName());
					} else if (getExpandRadius(mBizList.getRealRadius()) != null) {
						mBizSearchRange = new BizSearchRange(getExpandRadius(mBizList.getRealRadius()));
					} else {
						// A radius missing from the table becomes a range of just that radius.
						mBizSearchRange = new BizSearchRange(mBizList.getRealRadius());
					}
					refresh();
				}
			});
			noResultClickPanle.setVisibility(View.VISIBLE);
			
			TextView tv= (TextView) findViewById(R.id.result_expand_view);
			
			StringBuffer sb1 = new StringBuffer();
			sb1.append("在");
			sb1.append(BizSearchRange.getName(mBizList.getRealRadius()));
			sb1.append("找到符合条件的");
			
			if (!TextUtils.isEmpty(mSearchKeyword.getName())) {
				sb1.append(mSearchKeyword.getName());
			} else {
				sb1.append(mSearchCategory.getName());
			}
			
			sb1.append(mBizList.getBizTotal());
			sb1.append("家");
			
			tv.setText(sb1.toString());
		}
	}

	/**
	 * Shown only when total is positive and the list is not a billboard list. Example: total 12
	 * gives "在<range name>范围有12个结果", hidden again after mHideTime.
	 */
	private void refreshResultNumView(int total) {
		if (mResultList != null) {
			if (total > 0 && !isFromBillboardActivity) {
				mResultNumView.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer("在");
				
				if (mPlace.isCurrent()) {
					sb.append(BizSearchRange.getName(mBizList.getRealRadius()));
				} else {
					sb.append(mBizSearchRange.getName());
				}
				sb.append("范围有");
				sb.append(total);
				sb.append("个结果");
				
				mResultNumView.setText(sb.toString());
				mHandler.postDelayed(hideResultViewTask, mHideTime);
			}
		}
	}
	/**
	 * Created with the activity, so it runs the initial refresh and the banner hide task on the
	 * main thread.
	 */
	private Handler mHandler = new Handler();
	private final long mHideTime = 2000;
	/**
	 * Builds business rows with ListViewUtils and registers each row's pointer view with a Compass
	 * that turns those views. start and stop pass straight to the compass, and the owning activity
	 * calls them.
	 */
	public static class BizListInnerAdapter extends BaseListAdapter<Biz> {
		GpsCoord mCoord;
		View.OnClickListener mListener;
		Activity mActivity;
		Place mPlace;
		SensorManager mSensorManager;
		Compass mCompass;
		/**
		 * Pointer views are weak keys and the values are placeholders, so views the list drops can
		 * be collected without being removed here.
		 */
		private WeakHashMap<View, Object> mCompassList = new WeakHashMap<View, Object>();
		private boolean mIsFromBillBoardActivity;
		
		
		public BizListInnerAdapter(Activity activity, GpsCoord coord, View.OnClickListener listener, Place place, List<Biz> list, boolean isFromBillBoardActivity) {
			super(activity, list);
			mActivity = activity;
			mCoord = coord;
			mListener = listener;
			this.mPlace = place;
			mIsFromBillBoardActivity = isFromBillBoardActivity;
			mSensorManager  = (SensorManager)mActivity.getSystemService(SENSOR_SERVICE);
			mCompass = new Compass(mCompassList, mSensorManager);
		}
		
		/**
		 * Starts with a null list for the base adapter.
		 */
		public BizListInnerAdapter(Activity activity, GpsCoord coord, View.OnClickListener listener, Place place, boolean isFromBillBoardActivity) {
			this(activity, coord ,listener , place, null, isFromBillBoardActivity);
		}
		
		public void start() {
			mCompass.start();
		}

		public void stop() {
			mCompass.stop();
		}
		
		/**
		 * Appends to the list returned by getList(), so later pages extend the existing rows.
		 */
		public void appendBizs(List<Biz> bizs) {
			getList().addAll(bizs);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is put again under the same pointer key, so each view is registered
			// only once.
			View view = ListViewUtils.getBizListItem(mActivity, position, convertView, parent, getItem(position), mCoord, mPlace, mIsFromBillBoardActivity);
			View compassView = view.findViewById(R.id.pointer);
			mCompassList.put(compassView, new Object());
			
			// The girl-description panel is hidden only when this activity hosts the adapter and
			// isNeedHideGirlNum agrees.
			if (mActivity instanceof BizSearchListActivity) {
				BizSearchListActivity activity = (BizSearchListActivity) mActivity;
				if (activity.isNeedHideGirlNum()) {
					view.findViewById(R.id.girl_des_panel).setVisibility(View.GONE);
				}
			}
			
			return view;
		}
	
	}
}
