/*
 * Requests suggested words for a city, keyword and type through HttpService in the background. The
 * three values are fixed when the task is built.
 */
package com.draronia.nightlife.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.nightlife.types.SuggestedWordList;

public class SuggestedWordListTask extends AbstractTask<SuggestedWordList> {

	private String mCity, mKeyword, mType;

	public SuggestedWordListTask(TaskListener<SuggestedWordList> listener, String city, String keyword, String type) {
		super(listener);
		mCity = city;
		mKeyword = keyword;
		mType = type;
	}

	@Override
	protected SuggestedWordList doExecute() throws Exception {
		return new HttpService().getSuggestedWords(mCity, mKeyword, mType);
	}

}
