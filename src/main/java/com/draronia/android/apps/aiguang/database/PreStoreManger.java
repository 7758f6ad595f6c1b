/*
 * Downloads details for each business of a stored recommendation list, one at a time.
 * testBizListDel loads the parsed list for an index into the static list and count fields, and
 * startStoreTask runs a BizInfoTask for the next entry. The listener decrements count and starts
 * the following task, so downloads never overlap. All of this state is static and shared, so a
 * second call during a run overwrites list and count mid-run.
 */
package com.draronia.android.apps.aiguang.database;

import android.text.TextUtils;

import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.task.BizInfoTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizList;
import com.draronia.utils.UIUtils;

public class PreStoreManger {

	private static BizInfoTask mBizInfoTask;

	public static String bizid = "";
	
	public static boolean IS_RECOMMENDED_LIST = false;
	
	public static void insertRecommendList(String content){
	}
	
	public static void insertRecommendDetail(String content){
		if(!TextUtils.isEmpty(bizid)){
		}
	}
	
	
	public static void testBizListDel(int index) {
		RecommendBizListDBAdapter dbHandler = new RecommendBizListDBAdapter(
				AbApplication.getInstance());
		dbHandler.open();
		list = dbHandler.getBizList(index);
		dbHandler.close();
		// Nothing stored or parsed for index: nothing to download.
		if (list == null)
			return;
		System.out.println("list . size = "+ list.getBizs().size());
		count = list.getBizs().size();
		if(count > 0)
			startStoreTask();
	}

	/**
	 * 待下载详情的商户列表
	 */
	public static BizList list = null;
	/**
	 * 剩余下载数
	 */
	public static int count = 0;
	private static TaskListener<Biz> listener = new TaskListener<Biz>(){

		@Override
		public void onTaskComplete(TaskListener<Biz> taskListener,
				Biz result, Exception exception) {
			// This runs whether or not the task reported an exception, so a failed download still
			// advances the chain.
			count--;
			startStoreTask();
			if (count == 0) {
				UIUtils.ShowToast(AbApplication.getInstance(), "本条下载完成");
			}
		}
		@Override
		public void onTaskStart(TaskListener<Biz> taskListener) {
			UIUtils.ShowToast(AbApplication.getInstance(), count+"次下载");
		}
	};

	/**
	 * 运行循环
	 */
	private static void startStoreTask() {
		if (count > 0) {

			// Example: with three entries, count going 3, 2, 1 picks positions 0, 1 and 2, walking
			// the list in order.
			String bid = list.getBizs().get(list.getBizs().size() - count).getId();
			mBizInfoTask = new BizInfoTask(listener, bid, null, 0);
			mBizInfoTask.execute();
		}
	}

	public static void testBidDetail() {
		RecommendBizDetailDBAdapter dbHandler = new RecommendBizDetailDBAdapter(
				AbApplication.getInstance());
		dbHandler.open();
		Biz biz = dbHandler.getDetail("442213195-435612094");
		if (biz != null)
			System.out.println("biz detail name------------=" + biz.getName());
		dbHandler.close();
	}
}
