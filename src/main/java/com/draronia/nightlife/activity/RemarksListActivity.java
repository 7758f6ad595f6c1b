/*
 * Shows the review list for one business passed in as a parcelable extra, and opens the publish
 * screen for it from the title bar's right button. onCreate must read the business and find the
 * list view before the first refresh, because refresh uses both. Each refresh installs a new
 * adapter for the business id. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, runs the same refresh whenever the review-list refresh action arrives.
 */
package com.draronia.nightlife.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.draronia.nightlife.adapter.BizReviewListAdapter;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.types.Biz;

public class RemarksListActivity extends BaseActivity  {
	private Biz mBiz;
	ListView mListView;
	/**
	 * Sends both the id and the whole business object, so the publish screen receives the same
	 * business this list was opened for.
	 */
	private View.OnClickListener mRightButtonClick = new View.OnClickListener(){

		public void onClick(View v) {
			Intent intent = new Intent(RemarksListActivity.this, PublishRemarkActivity.class);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_ID, mBiz.getId());
			intent.putExtra(AblifeIntent.EXTRA_BIZ, mBiz);
			startActivity(intent); 
		}};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarks_list);
		setRootViewBackground(R.drawable.ic_bg_activity);
		setRightBtnClickListener(mRightButtonClick, R.drawable.ic_publish_remark);
		
		mBiz = getIntent().getParcelableExtra(AblifeIntent.EXTRA_BIZ);
		initView();
		refresh();
		registerReceiver(mRefreshReceiver, new IntentFilter(AblifeIntent.ACTION_BC_REFRESH_REVIEW_LIST));
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}




	/**
	 * Created by the field initializer when the activity is constructed, so it already exists when
	 * onCreate registers it.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
	
	@Override
	public void refresh() {
		// A fresh adapter on every call makes the list reload from the start instead of keeping
		// rows from the previous adapter.
		BizReviewListAdapter adapter = new BizReviewListAdapter(this, true, 10, mBiz.getId());
		mListView.setAdapter(adapter);
	}
	
	private void initView () {
		mListView = (ListView) findViewById(R.id.list_view);
	}


}
