/*
 * Shows a popup for picking a place from two fixed lists of labels, shown as two tabs that share
 * one slot. onCreate inflates the layout, builds the adapters and wires the views. It then replays
 * a click on whichever tab was last active, so the chosen tab carries over between popups through
 * the static FOCUS_VIEW. Tapping a row or the refresh button builds a Place, hands it to the
 * PlaceAddressChangeListener given at construction, and dismisses the popup.
 */
package com.draronia.nightllife.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.common.widgets.BetterPopupWindow;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Place;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowPlaceChoose extends BetterPopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Created in initData and given to the list views in refresh, so both are null until onCreate
	 * runs.
	 */
	CircleAdapter mHotCircleAdapter;
	CircleAdapter mAllAreaAdapter;
	private ListView mHotCircleListView;
	private ListView mAllAreaListView;
	private TextView mHotCircleView;
	private TextView mAllAreaView;
	private Activity mContext;
	private static final int FOCUS_VIEW_HOT_CIRCLE = 0;
	private static final int FOCUS_VIEW_ALL_AREA = 1;
	/**
	 * Static, so it is shared by every instance and keeps the last tab after this popup is gone;
	 * changeListViewAndChangeBackground writes it and onCreate reads it.
	 */
	private static int FOCUS_VIEW = FOCUS_VIEW_HOT_CIRCLE;
	/**
	 * Called once per selection, from onItemClick and from the refresh branch of onClick, each
	 * time just before dismiss.
	 */
	private PlaceAddressChangeListener mPlaceAddressChangeListener;

	public PopupWindowPlaceChoose(View anchor, Activity context,
			PlaceAddressChangeListener placeAddressChangeListener) {
		super(anchor);
		mContext = context;
		mPlaceAddressChangeListener = placeAddressChangeListener;
	}

	private void refresh() {
		mHotCircleListView.setAdapter(mHotCircleAdapter);
		mAllAreaListView.setAdapter(mAllAreaAdapter);
	}

	/**
	 * The first area entry, "全市", is the string onItemClick checks for to build a place without an
	 * address.
	 */
	private void initData() {
		List<String> bizCirlclelist = new ArrayList<String>();
		bizCirlclelist.add("中关村");
		bizCirlclelist.add("国贸");
		bizCirlclelist.add("亚运村");
		bizCirlclelist.add("建国门");
		bizCirlclelist.add("朝阳门");
		bizCirlclelist.add("西直门");
		bizCirlclelist.add("金融街");
		bizCirlclelist.add("上地");
		bizCirlclelist.add("三里屯");
		bizCirlclelist.add("五道口");
		bizCirlclelist.add("后海");
		bizCirlclelist.add("工体");
		bizCirlclelist.add("西单");
		bizCirlclelist.add("王府井");
		bizCirlclelist.add("亮马桥");
		bizCirlclelist.add("朝阳公园");
		bizCirlclelist.add("前门");
		bizCirlclelist.add("新街口");
		bizCirlclelist.add("动物园");
		bizCirlclelist.add("大望路");
		bizCirlclelist.add("天通苑");
		bizCirlclelist.add("回龙观");
		bizCirlclelist.add("望京");
		bizCirlclelist.add("簋街");
		mHotCircleAdapter = new CircleAdapter(bizCirlclelist);

		List<String> bizArealist = new ArrayList<String>();
		bizArealist.add("全市");
		bizArealist.add("朝阳区");
		bizArealist.add("东城区");
		bizArealist.add("西城区");
		bizArealist.add("海淀区");
		bizArealist.add("丰台区");
		bizArealist.add("石景山区");
		bizArealist.add("大兴区");
		bizArealist.add("通州区");
		bizArealist.add("昌平区");
		bizArealist.add("房山区");
		bizArealist.add("怀柔区");
		bizArealist.add("门头沟区");
		bizArealist.add("密云区");
		bizArealist.add("平谷区");
		bizArealist.add("顺义区");
		bizArealist.add("延庆区");
		bizArealist.add("郊区");

		mAllAreaAdapter = new CircleAdapter(bizArealist);
	}

	@Override
	protected void onCreate() {
		// Inflated without a parent; the current position line is filled only when Preference
		// holds an address, otherwise the layout's own text stays.
		ViewGroup root = (ViewGroup) ((LayoutInflater) this.anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_rang, null);
		if (Preference.getInstance().getAddress() != null) {
			TextView currentPosView = (TextView) root.findViewById(R.id.current_pos);
			currentPosView.setText("当前位置："
					+ Preference.getInstance().getAddress().getDescription());
		}
		setContentView(root);

		// Order matters: initData must come before refresh or the lists get null adapters, and
		// initView must come before refresh and the clicks below, which use the views it looks up.
		initData();
		initView();
		refresh();
		// performClick goes through onClick to changeListViewAndChangeBackground; if the last
		// popup was left on the area tab, FOCUS_VIEW is FOCUS_VIEW_ALL_AREA and the area list
		// opens visible.
		if(FOCUS_VIEW == FOCUS_VIEW_HOT_CIRCLE){
			mHotCircleView.performClick();
		}else{
			mAllAreaView.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hot_circle || v.getId() == R.id.all_area) {
			changeListViewAndChangeBackground(v);
		}else if(v.getId() == R.id.refresh){
			// Refresh acts only when the popup belongs to MainActivity; from any other activity
			// the tap does nothing and the popup stays open.
			if(mContext instanceof MainActivity){
				// The current place takes the saved address's coordinates when there is one;
				// otherwise it keeps its own.
				Place place = Place.getCurrentPlace();
				if (Preference.getInstance().getAddress() != null) {
					place.setCoord(Preference.getInstance().getAddress().getGpsCoord());
				}
				((MainActivity)mContext).relocate();
				mPlaceAddressChangeListener.onPlaceAddressChangeListener(place);
				dismiss();
			}
		}

	}

	/**
	 * The tapped tab turns white and the other gets biz_choosed_color; the hidden list is
	 * INVISIBLE rather than GONE, so it keeps its room in the layout.
	 */
	private void changeListViewAndChangeBackground(View v) {
		if (v.getId() == R.id.hot_circle) {
			this.mAllAreaView.setBackgroundColor(mContext.getResources().getColor(R.color.biz_choosed_color));;
			mHotCircleListView.setVisibility(View.VISIBLE);
			mAllAreaListView.setVisibility(View.INVISIBLE);
			
			FOCUS_VIEW = FOCUS_VIEW_HOT_CIRCLE;
		} else {
			this.mHotCircleView.setBackgroundColor(mContext.getResources().getColor(R.color.biz_choosed_color));;
			mHotCircleListView.setVisibility(View.INVISIBLE);
			mAllAreaListView.setVisibility(View.VISIBLE);
			
			FOCUS_VIEW = FOCUS_VIEW_ALL_AREA;
		}
		v.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the row's label, set in CircleAdapter.getView, so no adapter lookup is
		// needed.
		String addr = (String) view.getTag();
		Place place = null;
		// Both branches start from the place for Preference's city; any label other than "全市" is
		// added as its address, so tapping "国贸" gives the city place with address "国贸".
		if("全市".equals(addr)){
			place = Place.getCityPlace(Preference.getInstance().getCity().getName());
		}else{
			place = Place.getCityPlace(Preference.getInstance().getCity().getName());
			place.setAddress(addr);
		}
		mPlaceAddressChangeListener.onPlaceAddressChangeListener(place); 
		dismiss();
	}

	public interface PlaceAddressChangeListener {
		void onPlaceAddressChangeListener(Place place);
	}

	/**
	 * Makes this popup the item listener of both lists and the click listener of both tabs and the
	 * refresh button, so all their events land in onItemClick and onClick.
	 */
	private void initView() {
		mHotCircleListView = ((ListView) getRoot().findViewById(
				R.id.list_view_hot_cirlce));
		mHotCircleListView.setOnItemClickListener(this);
		mAllAreaListView = ((ListView) getRoot().findViewById(
				R.id.list_view_area_cirlce));
		mAllAreaListView.setOnItemClickListener(this);
		mHotCircleView = (TextView) getRoot().findViewById(R.id.hot_circle);
		mHotCircleView.setOnClickListener(this);
		mAllAreaView = (TextView) getRoot().findViewById(R.id.all_area);
		mAllAreaView.setOnClickListener(this);
		getRoot().findViewById(R.id.refresh).setOnClickListener(this);
	}

	/**
	 * Inner rather than static because getView inflates rows through the popup's activity.
	 */
	public class CircleAdapter extends BaseAdapter {
		private List<String> mDataList = new ArrayList<String>();

		public CircleAdapter(List<String> dataList) {
			mDataList = dataList;
		}

		public void setDataList(List<String> dataList) {
			this.mDataList = dataList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused when supplied; tag and text are rewritten on every call so
			// a reused row never keeps its old label.
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.list_item_simale, parent, false);
			}
			convertView.setTag(mDataList.get(position));
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(mDataList.get(position));

			return convertView;
		}

	}
}
