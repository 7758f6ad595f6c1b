/*
 * Lets the user choose a distance range, an atmosphere and a sort order for a business search, and
 * hands them back as an activity result. The caller's current range, atmosphere and sort arrive as
 * extras. initData builds three RoundPanels whose check listeners write mBizSearchRange with
 * mPlace, mAtmosphere and mBizSearchSort, and preselects each panel from the incoming values. The
 * right title button returns the launching intent with the four chosen values and RESULT_OK. The
 * top panel is hidden when no range was passed.
 */
package com.draronia.nightlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draronia.common.utils.ArrayUtils;
import com.draronia.common.widgets.RoundPanel;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.widgets.MyCheckBox;

import java.util.ArrayList;
import java.util.List;

public class BizSearchFilterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are set only by the panel listeners below; onClick puts them into the result as they
	 * are.
	 */
	private BizSearchRange mBizSearchRange;
	private Place mPlace;
	private BizSearchSort mBizSearchSort;
	private String mAtmosphere;
	private RoundPanel mTopRoundPanel;
	private RoundPanel mMidRoundPanel;
	private RoundPanel mBottomRoundPanel;
	/**
	 * The values passed in by the caller; they are used only to preselect the panels.
	 */
	private BizSearchRange mBizSearchRangeFromListActivity;
	private String mAtmosphereFromListActivity;
	private BizSearchSort mBizSearchSortFromListActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_search_filter);
		setRootViewBackground(R.drawable.ic_bg_activity);
		setRightBtnClickListener(this, "确定");
		mBizSearchRangeFromListActivity = (BizSearchRange) getIntent()
				.getParcelableExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE);
		mAtmosphereFromListActivity = getIntent().getStringExtra(AblifeIntent.EXTRA_BIZ_SEARCH_ATMOSPHERE);
		mBizSearchSortFromListActivity = (BizSearchSort) getIntent()
				.getParcelableExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT);
		initView();
		initData();
	}

	public void onClick(View view) {
		// The result reuses the intent that started this activity, so any extras not overwritten
		// here go back to the caller unchanged.
		Intent intentBack = getIntent();
		intentBack.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, mBizSearchRange);
		intentBack.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_ATMOSPHERE, mAtmosphere);
		intentBack.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT, mBizSearchSort);
		intentBack.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, mPlace);
		setResult(Activity.RESULT_OK, intentBack);
		finish();
	}

	private RoundPanel.AbstractItem.RadioButtonsCheckListener mTopRadioButtonsCheckListener = new RoundPanel.AbstractItem.RadioButtonsCheckListener() {
		@Override
		public void onCheckListener(int which, String name) {
			// the last entry means the whole city
			if (which != mTopRadioButtonValues.size() - 1) {
				// The range is built from the value at the same index, e.g. which 1 gives
				// "1|3|5|0", and the place is the current location.
				mBizSearchRange = new BizSearchRange(mTopRadioButtonValues.get(which));
				mPlace = Place.getCurrentPlace();
			} else {
				mBizSearchRange = new BizSearchRange();
				mPlace = Place.getCityPlace(Preference.getInstance().getCityName());
				// The city place is renamed so that the result shows 全市 as its place name.
				mPlace.setName("全市");
			}
		}
	};

	private RoundPanel.AbstractItem.RadioButtonsCheckListener mMidRadioButtonsCheckListener = new RoundPanel.AbstractItem.RadioButtonsCheckListener() {
		@Override
		public void onCheckListener(int which, String name) {
			// The last value is the empty string, which stands for 不限.
			mAtmosphere = mMidRadioButtonValues.get(which);
		}
	};

	private RoundPanel.AbstractItem.RadioButtonsCheckListener mBottomRadioButtonsCheckListener = new RoundPanel.AbstractItem.RadioButtonsCheckListener() {
		@Override
		public void onCheckListener(int which, String name) {
			// The name and value are taken at the same index, so the two lists must stay parallel.
			mBizSearchSort = new BizSearchSort(mBottomRadioButtonName.get(which), mBottomRadioButtonValues.get(which));
		}
	};
	private List<String> mTopRadioButtonNames = ArrayUtils.arr2list(new String[] { "500M", "1KM", "3KM", "5KM", "全市" });
	/**
	 * Values are parallel to mTopRadioButtonNames; the last entry is the whole-city case handled
	 * in mTopRadioButtonsCheckListener.
	 */
	private List<String> mTopRadioButtonValues = ArrayUtils.arr2list(new String[] { "0.5|1|3|5|0", "1|3|5|0", "3|5|0",
			"5|0", "0" });

	/**
	 * Matched against the incoming range's getMinRaius to choose the preselected button. It has
	 * only four entries, so the city button is chosen through the CITY type check instead.
	 */
	private List<Integer> mTopRadioButtonMinValues = ArrayUtils.arr2list(new Integer[] { 500, 1000, 3000, 5000 });
	private List<String> mMidRadioButtonValues = ArrayUtils
			.arr2list(new String[] { "商务公关", "朋友聚会", "家庭娱乐", "" });
	/**
	 * One value and name per box of the bottom panel: its four toggle items hold five boxes, as
	 * 按价格 has one for each direction. The fallback in findBottomPanelIndex returns 4, 不限.
	 */
	private List<String> mBottomRadioButtonValues = ArrayUtils.arr2list(new String[] { "9", "8", "7", "9", "2" });
	private List<String> mBottomRadioButtonName = ArrayUtils.arr2list(new String[] { "价格由高到低", "价格由低到高", "星级", "美女指数",
			"不限" });

	private void initData() {
		RoundPanel.RadioButtons item = new RoundPanel.RadioButtons(mTopRadioButtonNames, false,
				mTopRadioButtonsCheckListener);

		mTopRoundPanel.addItems(item);
		if (mBizSearchRangeFromListActivity != null) {
			if (mBizSearchRangeFromListActivity.getType() == BizSearchRange.Type.CITY) {
				item.setCheck(4);
			} else {
				// indexOf compares with equals, so 3000 gives 2 (3KM); a value not in the list
				// gives -1.
				int index = mTopRadioButtonMinValues.indexOf(mBizSearchRangeFromListActivity.getMinRaius());
				item.setCheck(index);
			}
		}

		// The same list is handed to all four items of this panel, tying them together; list2 does
		// the same for the bottom panel.
		final ArrayList<MyCheckBox> list1 = new ArrayList<MyCheckBox>();
		RoundPanel.TongleItem tongleItem1 = new RoundPanel.TongleItem("a", "商务公关", mMidRadioButtonsCheckListener, false, list1);
		RoundPanel.TongleItem tongleItem2 = new RoundPanel.TongleItem("b", "朋友聚会", mMidRadioButtonsCheckListener, false, list1);

		RoundPanel.TongleItem tongleItem3 = new RoundPanel.TongleItem("b", "家庭娱乐", mMidRadioButtonsCheckListener, false, list1);
		RoundPanel.TongleItem tongleItem4 = new RoundPanel.TongleItem("b", "不限", mMidRadioButtonsCheckListener, false, list1);

		mMidRoundPanel.addItems(tongleItem1, tongleItem2, tongleItem3, tongleItem4);
		int index = findMidRoundPanelIndex();
		// The index covers the whole panel, in the order of mMidRadioButtonValues, but it is
		// passed through the first item.
		tongleItem1.setCheck(index);
		final ArrayList<MyCheckBox> list2 = new ArrayList<MyCheckBox>();
		RoundPanel.TongleItem btongleItem1 = new RoundPanel.TongleItem("a", "按价格", mBottomRadioButtonsCheckListener, false, list2);
		RoundPanel.TongleItem btongleItem2 = new RoundPanel.TongleItem("b", "按星级指数", mBottomRadioButtonsCheckListener, false, list2);

		RoundPanel.TongleItem btongleItem3 = new RoundPanel.TongleItem("b", "按美女指数", mBottomRadioButtonsCheckListener, false, list2);
		RoundPanel.TongleItem btongleItem4 = new RoundPanel.TongleItem("b", "不限", mBottomRadioButtonsCheckListener, false, list2);

		mBottomRoundPanel.addItems(btongleItem1, btongleItem2, btongleItem3, btongleItem4);
		index = findBottomPanelIndex();
		btongleItem1.setCheck(index);

	}

	/**
	 * Matching is by name, not value, because "9" appears twice among the values. For example, 星级
	 * gives 2, and a name not listed here, such as 人气排序 from BillboardActivity, falls back to 4
	 * (不限).
	 */
	private int findBottomPanelIndex() {
		int index;
		for (index = 0; index < mBottomRadioButtonValues.size(); index++) {
			if (mBottomRadioButtonName.get(index).equals(mBizSearchSortFromListActivity.getName())) {
				return index;
			}
		}
		index = mBottomRadioButtonValues.size() - 1;
		return index;
	}

	/**
	 * The incoming atmosphere is split on ':' and its second part is compared, so "a:家庭娱乐" gives
	 * 2. A null value, a value without a colon, or no match falls through to 3 (不限).
	 */
	private int findMidRoundPanelIndex() {
		int index;
		try {
			String[] Atmosphere = mAtmosphereFromListActivity.split(":");
			for (index = 0; index < mMidRadioButtonValues.size(); index++) {
				String atmosphere = mMidRadioButtonValues.get(index);
				if (atmosphere.equals(Atmosphere[1])) {
					return index;
				}
			}
		} catch (Exception e) {
		}
		index = mMidRadioButtonValues.size() - 1;
		return index;

	}

	private void initView() {
		mTopRoundPanel = (RoundPanel) findViewById(R.id.top_radiobtns);
		// With no range passed, the panel is only hidden; initData still adds its items.
		if (mBizSearchRangeFromListActivity == null) {
			mTopRoundPanel.setVisibility(View.GONE);
		}
		mMidRoundPanel = (RoundPanel) findViewById(R.id.mid_radiobtns);
		mBottomRoundPanel = (RoundPanel) findViewById(R.id.bottom_radiobtns);
	}

}
