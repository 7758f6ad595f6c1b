/*
 * Shows four fixed ranking entries and, when one is tapped, opens BizSearchListActivity for that
 * entry's category across the whole city, sorted by popularity. initView labels each child of the
 * list panel and stores its position as the view's tag. onClick uses that tag to pick the category
 * from cates and reads the title back from the row's text. The panel's child order, itemStrs and
 * cates must therefore stay aligned index by index.
 */
package com.draronia.nightlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;
import com.draronia.utils.UIUtils;

public class BillboardActivity extends BaseActivity implements View.OnClickListener {
	String[] mRootCategory = AbApplication.getInstance().getDataProviderBasic().getRootCategory();
	/**
	 * Indexed by the row tag set in initView, so entry i is the category searched when row i is
	 * tapped; some entries join several names with colons.
	 */
	private String[] cates = new String[] { "宵夜", "酒吧", "洗浴:足疗:按摩SPA", "夜总会:商务会所:KTV" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billboard);
		setRootViewBackground(R.drawable.ic_bg_activity);
		initView();
	}

	private void initView() {

		final String[] itemStrs = { "本周最热门夜宵点  TOP10", "本周最热门酒吧  TOP10", "本周最热门康体保健  TOP10",
				"本周最热门商务会所  TOP10" };
		final ViewGroup listPanel = (ViewGroup) findViewById(R.id.list_panel);
		// The panel may have at most four children, because itemStrs has four labels, and each
		// child must be a LinearLayout holding a TextView with id tv.
		for (int i = 0; i < listPanel.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) listPanel.getChildAt(i);
			item.setOnClickListener(this);
			// The tag is the only link from a tapped row back to its index; onClick reads it for
			// cates and also sends it as the billboard index.
			item.setTag(i);
			TextView tv = (TextView) item.findViewById(R.id.tv);
			UIUtils.setBoldTextView(this, itemStrs[i], tv, R.color.title_text_color, 20);
		}

	}

	public void onClick(View v) {

		Intent intent = new Intent(this, BizSearchListActivity.class);

		BizCategory bizCategory = new BizCategory(cates[(Integer) v.getTag()]);
		BizSearchRange mBizSearchRange = BizSearchRange.getCityBizSearchRange();
		Place place = Place.getCityPlace(Preference.getInstance().getCityName());

		// The sort is passed as a display name plus a code; the same name/code pair type is built
		// by BizSearchFilterActivity.
		BizSearchSort mBizSearchSort = new BizSearchSort("人气排序", "5");

		intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_CATEGORY, bizCategory);
		intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT, mBizSearchSort);
		intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, place);
		intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, mBizSearchRange);
		intent.putExtra(AblifeIntent.EXTRA_BILLBOARD_INDEX, (Integer) v.getTag());
		// The title is the row's own label with its first five characters cut off; for example,
		// "本周最热门酒吧  TOP10" becomes "酒吧  TOP10".
		String title = ((TextView) v.findViewById(R.id.tv)).getText().toString();
		// drop the leading "本周最热门" prefix
		intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, title.subSequence(5, title.length()));
		startActivity(intent);
	}
}
