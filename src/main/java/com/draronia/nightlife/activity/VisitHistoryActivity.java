/*
 * Lists the businesses the user has visited through a VistHistoryAdapter and opens the detail
 * screen for a tapped row. The adapter's inner adaptor is started on every resume and stopped on
 * destroy. The options menu's clear item is visible only while the inner adaptor has rows;
 * choosing it deletes the stored visit history and builds a fresh adapter. The activity is also
 * the adapter's page listener and is told in onTaskComplete when loading finishes.
 */
package com.draronia.nightlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.apps.aiguang.database.DatabaseService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.nightlife.adapter.PageTaskListener;
import com.draronia.nightlife.adapter.VistHistoryAdapter;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.types.Biz;

import java.util.List;

public class VisitHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PageTaskListener<Biz> {

	private ListView mListView;
	private VistHistoryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_history);
		setRootViewBackground(R.drawable.ic_bg_activity);

		mListView = (ListView) findViewById(R.id.list_view);
		// Must run here, because onResume, onPrepareOptionsMenu and onDestroy all dereference
		// mAdapter.
		resetListView();
	}

	@Override
	protected void onDestroy() {
		mAdapter.getInnerAdaptor().stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mAdapter.getInnerAdaptor().start();
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Checked each time the menu is prepared, so the clear item hides once the list has no
		// rows.
		menu.findItem(R.id.clear).setVisible(
				mAdapter.getInnerAdaptor().getCount() > 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.clear:
			new DatabaseService(this).clearVisitHistory();
			// Rebuilt so the list reflects the cleared table instead of the rows already loaded.
			resetListView();
			break;
		}
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The business is read from the row view's tag, and rows whose tag is not a Biz do
		// nothing. The position is passed on as the from-index statistic.
		Object tag = view.getTag();
		if (tag != null && tag instanceof Biz) {
			Intent intent = new Intent(VisitHistoryActivity.this,
					BizDetailInfoActivity.class);
			Biz biz = (Biz) tag;
			intent.putExtra(AblifeIntent.EXTRA_BIZ_ID,
					biz.getId());
			intent.putExtra(AblifeIntent.EXTRA_BIZ, biz);
			intent.putExtra(StatParam.SP_FROM_PAGE, StatParam.PAGE_HISTORY);
			intent.putExtra(StatParam.SP_FROM_INDEX, position);
			startActivity(intent);
		}

	}

	public void onTaskComplete(Exception e, PageTaskListener<Biz> listener,
			List<Biz> result, int total, int currentPage, int totalPage,
			Object extra) {
		// Only a total of zero is acted on; other results need no handling here.
		if (total == 0) {
			setEmptyView();
		}
	}

	private void setEmptyView() {
		//在此可以显示缺省页
	}

	private void resetListView() {
		mListView.setVisibility(View.VISIBLE);
		mAdapter = new VistHistoryAdapter(this, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
}
