/*
 * Shows one business on a Baidu map, with its name, address, surroundings text and its distance
 * from the user. onCreate reads the Biz from the intent, then initialises and starts the map
 * manager with the configured key before handing it to initMapActivity. After that, initView finds
 * the views, init fills the texts and adds the map overlays, and reload starts a BizInfoTask. The
 * task's listener replaces mBiz and refreshes only the surroundings text. The manager follows the
 * activity lifecycle: it is stopped in onPause, started in onResume and destroyed in onDestroy.
 */
package com.draronia.nightlife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.maps.BizOverlay;
import com.draronia.android.apps.aiguang.maps.MapUtils;
import com.draronia.common.debug.ABTrace;
import com.draronia.nightlife.app.AbMapActivity;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.task.BizInfoTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.widgets.AbMyLocationOverlay;
import com.draronia.utils.UIUtils;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapView;

public class BizMapActivity extends AbMapActivity{
	private MapView mMapView ;
	private Biz mBiz;
	private AbMyLocationOverlay mMyLocationOverlay;
	private BizOverlay mBizOverlay;
	private BMapManager mBMapManager;
	private BizInfoTask mBizInfoTask;
	private TextView mDistanceView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_map);
		setRootViewBackground(R.drawable.ic_bg_activity);
		mBiz = (Biz) getIntent().getParcelableExtra(AblifeIntent.EXTRA_BIZ);
		// The field is null on every new instance, so this branch runs once per activity; the
		// manager must be initialised and started before initMapActivity receives it.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			String mapkey = Env.getConfigProvider().getBaiduMapApiKey();
			mBMapManager.init(mapkey, null);
		}
		
		mBMapManager.start();
		super.initMapActivity(mBMapManager);

		// Order matters: init writes to mDistanceView and mMapView, which initView looks up, and
		// reload reads mBiz.getId().
		initView();
		init();
		reload();

	}

	private void reload() {
		// Any running task is cancelled first, so an older result cannot replace mBiz after a
		// newer request.
		if (mBizInfoTask != null) {
			mBizInfoTask.cancel(true);
		}
		mBizInfoTask = new BizInfoTask(new BizInfoTaskListener(), mBiz.getId(), null,0);
		mBizInfoTask.execute();
	}

	private void init() {
		TextView mNameView = (TextView) findViewById(R.id.biz_name);
		mNameView.setText(mBiz.getName());
		TextView mAddressView = (TextView) findViewById(R.id.biz_addr);
		mAddressView.setText(mBiz.getAddress());

		TextView mDiBiaoView = (TextView) findViewById(R.id.biz_surroundings);
		mDiBiaoView.setText(mBiz.getSurroundings());

		// A negative distance becomes an empty string; see getDiscountDistance for the formats.
		mDistanceView.setText(getDiscountDistance(UIUtils.getCurrentDistanceLong(mBiz.getGpsCoord(), this)));

		// Any exception while building overlays is caught and ignored, so the name, address and
		// distance texts set above still show.
		try {
			mMyLocationOverlay = new AbMyLocationOverlay(this, mMapView);
			mMyLocationOverlay.enableMyLocation();
			mMyLocationOverlay.disableCompass();
			mMapView.getOverlays().add(mMyLocationOverlay);
			mMapView.getController().setZoom(12);
			// The map is centred on the business and a marker is added only when both map
			// coordinates are non-empty; otherwise only the user's location overlay is shown at
			// zoom 12.
			if (mBiz != null && !TextUtils.isEmpty(mBiz.getMapX()) && !TextUtils.isEmpty(mBiz.getMapY())) {
				mMapView.getController().setCenter(MapUtils.toBaiduGeoPoint(mBiz.getGpsCoord()));
				mBizOverlay = new BizOverlay(this.getResources().getDrawable(R.drawable.ic_biz_at_map), mMapView);
				mBizOverlay.addOverlay(MapUtils.createNameOverlayItem(mBiz.getName(), mBiz.getAddress(), mBiz.getGpsCoord()));
				// onTap is called at the marker's own point, so the overlay handles it as if the
				// marker had been tapped.
				mBizOverlay.onTap(MapUtils.toBaiduGeoPoint(mBiz.getGpsCoord()), mMapView);
				mMapView.getOverlays().add(mBizOverlay);
			}
		} catch (Exception e) {
			
		}
	
	}
	
	/**
	 * Distances under 1000 are cut down to tens of metres: 987 gives "980m". Larger ones are shown
	 * in kilometres with one decimal: 1234 gives "1.2km". String.format uses the default locale,
	 * so the decimal separator can differ.
	 */
	private static String getDiscountDistance(long distance) {
		if (distance < 0) {
			return "";
		} else if (distance < 1000) {
			// round down to tens of metres
			String s = String.valueOf(((distance / 10) * 10));
			return s + "m";
		} 
		return String.format("%.1fkm", distance / 1000.0d);
	}
	private void initView() {
		mMapView = (MapView) findViewById(R.id.map_view);
		mDistanceView = (TextView) findViewById(R.id.distance);

	}
	/**
	 * The field is nulled after destroy, so the null checks in onPause and onResume skip the
	 * destroyed manager.
	 */
	@Override
	protected void onDestroy() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		super.onPause();
	}

	/**
	 * onCreate has already started the manager, so on the first resume start is called a second
	 * time.
	 */
	@Override
	protected void onResume() {
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		super.onResume();
	}
	
	private class BizInfoTaskListener implements TaskListener<Biz> {
		
		@Override
		public void onTaskStart(TaskListener<Biz> tskListener) {
			
		}

		@Override
		public void onTaskComplete(TaskListener<Biz> taskListener, Biz biz, Exception exception) {
			// On failure the Biz from the intent is kept. On success only the surroundings view is
			// refreshed; the name, address, distance and overlays still show the intent's data.
			if (exception == null) {
				mBiz = biz;
				ABTrace.trace("BizMapActivity........................");
				TextView mDiBiaoView = (TextView) findViewById(R.id.biz_surroundings);
				mDiBiaoView.setText(mBiz.getSurroundings());
			}
		}
	}
}
