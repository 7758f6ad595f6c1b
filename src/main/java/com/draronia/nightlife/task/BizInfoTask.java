/*
 * Fetches one business's details by id through HttpService. It attaches stat parameters that
 * record the page and entry position the details were opened from.
 */
package com.draronia.nightlife.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.nightlife.types.Biz;

public class BizInfoTask extends AbstractTask<Biz> {

	private String mBid;
	private String mLogFromPage;
	private int mLogFromIndex;  /* 日志来源的入口位置 */
	private boolean mIsFromBillboardActivity = false;
	
	public BizInfoTask(TaskListener<Biz> listener, String bid, String log_from_page, int log_from_index) {
		super(listener);
		mBid = bid;
		mLogFromPage = log_from_page;
		mLogFromIndex = log_from_index;
	}
	
	/**
	 * Also sets the billboard flag; with false it behaves like the four-argument constructor.
	 */
	public BizInfoTask(TaskListener<Biz> listener, String bid, boolean isFromBillboardActivity, String log_from_page, int log_from_index) {
		super(listener);
		mBid = bid;
		mIsFromBillboardActivity = isFromBillboardActivity;
		mLogFromPage = log_from_page;
		mLogFromIndex = log_from_index;
	}


	@Override
	protected Biz doExecute() throws Exception {
		Biz biz = null;
		if(mIsFromBillboardActivity){
			
		
		}else{
			StatParam sp = new StatParam();
			sp.put(StatParam.SP_FROM_PAGE, mLogFromPage);
			// A value of -1 marks an unknown entry position and leaves SP_FROM_INDEX out; an index
			// of 2 is sent as "2".
			if(mLogFromIndex != -1) {
			  sp.put(StatParam.SP_FROM_INDEX, String.valueOf(mLogFromIndex));
			}
			biz = new HttpService().getBizDetail(mBid, sp);
		}
		return biz;
	}

}
