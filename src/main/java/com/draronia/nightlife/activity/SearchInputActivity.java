/*
 * Keyword entry screen for searching. While the box is empty, the list shows up to five saved
 * keywords for the current city, words drawn from the reference-list database and a clear-history
 * row. Once text is typed, the list shows suggestions fetched by a background task. The text
 * watcher, the focus listener and the task listener all lead to loadWhatData, which replaces the
 * list adapter. A static flag, cleared at the end of onCreate and set again in onDestroy, makes
 * late text events and async results do nothing. Submitting saves the keyword to history, opens
 * the search results screen and finishes this one.
 */
package com.draronia.nightlife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.database.CollectionRecommendDbAdapter;
import com.draronia.nightlife.adapter.SearchInputAdapter;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.task.SuggestedWordListTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.types.SuggestedWordList;

import java.util.ArrayList;
import java.util.List;

public class SearchInputActivity extends BaseActivity  implements View.OnClickListener,View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	
	/**
	 * Added as the last row whenever history exists; onItemClick compares the tapped item's name
	 * with it to tell the clear row from a keyword.
	 */
	private static final String CLEAN_ACTION = "清除历史词";
	/** 上一次使用的关键字*/
	private String mOriginalKeyword;
	private EditText mWhatEdit;
	private ListView mListView;
	private static final int MAX_HISTORY = 5;
	/**
	 * The suggestion task in flight, if any; cancelTask cancels it before a new one starts or when
	 * the box gains focus, so only the latest query's task is left running.
	 */
	private SuggestedWordListTask mCurrTask;
	private TaskListener<SuggestedWordList> mPromptKeyWordsListener = new TaskListener<SuggestedWordList>() {
		public void onTaskStart(TaskListener<SuggestedWordList> listener) {
		}

		public void onTaskComplete(TaskListener<SuggestedWordList> listener,
				SuggestedWordList result, Exception e) {
			if (result != null ) {
				delTestPromptKeyWords(result);
			}
		}

		// Suggestions that arrive after the box has been emptied would replace the local history
		// list, hence the length check below.
		public void delTestPromptKeyWords(SuggestedWordList promptKeyWords) {
			ArrayList<searchInputItem> keywords = promptKeyWords
					.getPromptKeywords();
            // 加载结果
            if (mWhatEdit != null && mWhatEdit.length() != 0) {//异步加载界面完成后务必检查 关键字输入框是否为空
                loadWhatData(keywords);
            }

        }
    };
    public static final String NAME = "SearchInputActivity";
    /**
     * Static, so it is shared by every instance of this screen; it is true until onCreate finishes
     * and becomes true again after onDestroy.
     */
    public static boolean mIsSearchInputActivityNull = true;

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        //处理搜索按钮点击事件
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            boolean handled = false;
            // IME_NULL arrives when Enter is pressed, once as it goes down and once as it comes
            // up; the search starts on the first.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL) {
                // With no key event the action alone triggers the search; with a key event only
                // the down action counts, so one Enter press searches once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                // Both action ids are reported as handled, even for the up event, so the editor's
                // default handling does not run for them.
                handled = true;
            }
            return handled;
        }

    };


	private TextWatcher mEditTextWatcher = new TextWatcher() {
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				findViewById(R.id.clear).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.clear).setVisibility(View.INVISIBLE);
			}
		}

		public void afterTextChanged(Editable s) {
            // Ignores edits made before onCreate completes or after onDestroy, when the lists may
            // not be ready.
            if (mIsSearchInputActivityNull) {
                Log.e("temp", "mIsSearchInputActivityNull");
                return;
            }
            // Empty text shows local history and recommended words; any other text, including
            // spaces only, requests network suggestions.
            if (isNeedLocalData(s.toString())) {
                loadHistory();
            } else {
                loadNetkeyWords(s.toString());
            }
		}
	};
	
	private View.OnTouchListener mHideImeListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					findViewById(R.id.root).getWindowToken(), 0);
			// Returning false leaves the touch unconsumed, so the list still scrolls and handles
			// item taps after the keyboard is hidden.
			return false;
		}
	};

	private List<String> mWhatList = new ArrayList<String>();
	private List<String> mRecommendList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_input);
		setRootViewBackground(R.drawable.ic_bg_activity);

		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnTouchListener(mHideImeListener);
        
		mWhatEdit = (EditText) findViewById(R.id.edit);
		mWhatEdit.setOnEditorActionListener(mEditorActionListener);
		mWhatEdit.setOnFocusChangeListener(this);
		mWhatEdit.addTextChangedListener(mEditTextWatcher);
		
		if (mOriginalKeyword == null) {
			mOriginalKeyword = "";
		}
		// Loaded once here for the current city; it is only reread after the clear row is tapped.
		mWhatList = Env.getDataProvider().getSearchKeywordHistory(
				Preference.getInstance().getCityName());
		// 从推荐词数据库中获取前四组的推荐词
		initRecommendList();
		findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        // Set last, so text and task callbacks are acted on only once the views and both word
        // lists are ready.
        mIsSearchInputActivityNull = false;
    }


	/**
	 * 从收藏=>参考榜单数据库获取推荐词
	 * 
	 */
	private void initRecommendList() {
        CollectionRecommendDbAdapter dbHandler = new CollectionRecommendDbAdapter(
				this);
		dbHandler.open();

		// 只获取前四组的推荐词
		for (int i = 0; i < 4; i++) {
			// Groups 0 to 3 are read; a missing group is skipped. The names of the other groups
			// are appended in group order into one flat list, which getRecommendList reads by
			// index windows.
			BizList bizList = dbHandler.getBizList(i);
			if (bizList == null) {
				continue;
			}
			for (Biz biz : bizList.getBizs()) {
				mRecommendList.add(biz.getName());
			}
		}
		dbHandler.close();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Gives the box focus; if it did not have focus before, onFocusChange then cancels any
		// pending task and shows history for empty input.
		mWhatEdit.requestFocus();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.d("temp", "destroyed");
        mIsSearchInputActivityNull = true;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear) {
			// Emptying the text fires the watcher, which then shows the local history list.
			mWhatEdit.setText("");
		} else {
			search();
		}
	}

	/**
	 * Only gaining focus does anything: a running suggestion task is cancelled and, for empty
	 * input, the local list is shown. Non-empty input keeps whatever list is already displayed.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			EditText et = (EditText) v;
			if (v == mWhatEdit) {
                cancelTask();
			}
			String input = et.getText().toString();
			if (isNeedLocalData(input)) {
				loadHistory();
			}
			return;
		}
	}


	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Every adapter built by loadWhatData holds searchInputItem objects, so the cast matches
        // whichever list was loaded last.
        searchInputItem item = (searchInputItem) mListView.getAdapter().getItem(position);
		if (CLEAN_ACTION.equals(item.name)) {
			// 清除所有历史记录
			Env.getDataProvider().clearSearchKeywordHistory(
					Preference.getInstance().getCityName());
			// Reread from the data provider after clearing, so mWhatList matches storage; if it
			// comes back empty, loadHistory shows only recommended words and no clear row.
			mWhatList = Env.getDataProvider().getSearchKeywordHistory(
					Preference.getInstance().getCityName());
			loadHistory();
		} else {
			// 点击提示词或历史列表，放到输入框并执行搜索
			mWhatEdit.requestFocusFromTouch();
			mWhatEdit.setText(item.name);
			// Puts the cursor at the end of the chosen word; search() then reads the box, so the
			// tapped word is what gets searched.
			mWhatEdit.setSelection(item.name.length());
			// 调用搜索
			search();
		}

	}
	
	
	/**
	 * 去除任务重复提交
	 */
	private void cancelTask() {
		// A task that is already cancelled stays in the field; the next loadNetkeyWords call
		// replaces it.
		if (mCurrTask != null && !mCurrTask.isCancelled()) {
			mCurrTask.cancel(true);
			mCurrTask = null;
		}
	}
	/**
	 * 根据本地历史记录更新界面记录
	 */
	private void loadHistory() {
		// Rows are built in display order: history, then recommended words, then the clear row.
		List<searchInputItem> history = new ArrayList<searchInputItem>();
		if (mWhatList.size() > 0) {
			for (int i = 0; i < mWhatList.size(); i++) {
				String hist = mWhatList.get(i);
				history.add(new searchInputItem(hist));
				// Stops after the fifth entry: with seven saved keywords, i reaches 4, i + 1 is 5
				// and the loop breaks, so only the first five are shown.
				if (i + 1 >= MAX_HISTORY) {
					break;
				}
			}
		}
		// Words found anywhere in the saved history are excluded, not only among the five history
		// rows shown.
		List<String> fiveRecommendList = getRecommendList(mWhatList);
		for(String hist : fiveRecommendList) {
			history.add(new searchInputItem(hist, SearchInputItemType.推荐词));
		}
		if (mWhatList.size() > 0) {
			history.add(new searchInputItem(CLEAN_ACTION, SearchInputItemType.NONE));
		}
		loadWhatData(history);
	}


	/**
	 * 创建最多五个推荐词
	 * @return
	 */
	private List<String> getRecommendList(final List<String> whatList) {
		// Each call below adds at most one word, so the result holds zero to five entries.
		List<String> list = new ArrayList<String>();
		// 从榜单数据库的前四组中提取推荐词
		getOneRecommendAt(whatList, list, 0, 9);
		getOneRecommendAt(whatList, list, 10, 19);
		getOneRecommendAt(whatList, list, 20, 29);
		getOneRecommendAt(whatList, list, 30, 39);
		
		// The fourth window is scanned again: the word chosen by the previous call is now in list,
		// so this pass takes the next unused word from that window, if there is one.
		getOneRecommendAt(whatList, list, 30, 39);
		
		return list;
	}
	
	/**
	 * 从mRecommendList中第m位到第n位（不含）提取第一个既非历史词也未被选中的推荐词，放置到list去
	 */
	private void getOneRecommendAt(List<String> whatList, List<String> list,
			int m, int n) {
		// The window's upper bound is exclusive and is also capped by mRecommendList's size; with
		// only 25 names, for example, the window from 30 to 39 adds nothing.
		for(int i = m; i < n && i < mRecommendList.size(); i ++) {
			String temp = mRecommendList.get(i);
			// 不在历史词和已选推荐词中，则加入
			if (!isRecommendInHistory(temp, whatList, list)) {
				list.add(temp);
				break;
			}
		}
		
	}

	/**
	 * 判断这个推荐词是否在历史记录或已选推荐词中存在
	 * @param recommendWord
	 * @param whatList
	 * @param recommendList
	 * @return  如果存在返回true
	 */
	private boolean isRecommendInHistory(String recommendWord, List<String> whatList, List<String> recommendList) {
		// 判断是否在历史记录中存在，如果存在则返回true
		boolean flag = false;
		// Matching uses equals, so words that differ only in case or in surrounding spaces count
		// as different.
		for(String historyWord : whatList) {
			if (historyWord.equals(recommendWord)) {
				flag = true;
				break;
			}
		}

		for(String recommend : recommendList) {
			if (recommend.equals(recommendWord)) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}



    private void loadNetkeyWords(String keyWord) {
        String city = Preference.getInstance().getCityName();
        // Any earlier request is cancelled first, so only the newest keyword's task stays active;
        // its result arrives through mPromptKeyWordsListener.
        cancelTask();
        mCurrTask = new SuggestedWordListTask(mPromptKeyWordsListener, city,
                keyWord, 2 + "");
        mCurrTask.execute();
    }

    /**
     * 判断是否只需要显示本地数据
     *
     * @param input  用户输入信息
     * @return
     */
    private boolean isNeedLocalData(String input) {

        // Only a zero-length string counts as empty here; text of spaces alone still goes to the
        // network.
        return TextUtils.isEmpty(input);

    }

    /**
     * 添加搜索历史
     */
    private void saveToHistory(String whatKeyword) {
        Env.getDataProvider().updateSearchKeywordHistory(
                Preference.getInstance().getCityName(), whatKeyword
        );
    }


    private void loadWhatData(List<searchInputItem> list) {
        // These checks let late async results and watcher calls return without touching views,
        // both before setup and after destruction.
        if (mIsSearchInputActivityNull) {
            return;
        }
        if (mListView == null) {
            return;
        }
        // Each call replaces the whole list with a new adapter and sets the item click listener
        // again.
        mListView.setAdapter(new SearchInputAdapter(this, list));
        mListView.setOnItemClickListener(this);
    }

	private void search() {
		hideIme();
		// Trimmed, so input of spaces only gets the empty-box toast instead of a search.
		String what = mWhatEdit.getText().toString().trim();
		if (TextUtils.isEmpty(what)) {
			Env.getUiToolkit().showToast("关键词输入框不能为空");
		} else {
			// Saved before leaving, so the keyword appears in the history the next time this
			// screen opens.
			saveToHistory(what);
			Intent intent = new Intent(this, BizSearchListActivity.class);
			BizCategory searchKeyWord = new BizCategory(what);
			Place place = Place.getCityPlace(Preference.getInstance()
					.getCityName());
			BizSearchRange bizSearchRange = BizSearchRange
					.getCityBizSearchRange();
			BizSearchSort bizSearchSort;
			// With a stored address the results are sorted by distance; otherwise they are sorted
			// by popularity.
			if(Preference.getInstance().getAddress()!=null){
				bizSearchSort = new BizSearchSort("距离排序",
						"2");
			}else{
				bizSearchSort = new BizSearchSort("人气排序",
						"5");
			}
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, place);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_KEYWORD,
					searchKeyWord);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE,
					bizSearchRange);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT,
					bizSearchSort);
			intent.putExtra(AblifeIntent.EXTRA_ACTIVITY_FROM, NAME);
			intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, "搜索结果");
            startActivity(intent);

            // Finishing removes this screen from the back stack, so going back from the results
            // skips the input screen.
            finish();
        }

	}

	/**
	 * NONE marks the clear-history row; the one-argument searchInputItem constructor defaults to
	 * the first value.
	 */
	public enum SearchInputItemType {
		历史词, 推荐词, NONE
	};

	/**
	 * One list row: the text that is shown and used when tapped, plus its kind, both handed to
	 * SearchInputAdapter.
	 */
	public static class searchInputItem {
		public String name;
		public SearchInputItemType type;
		public searchInputItem(String name, SearchInputItemType type) {
			this.name = name;
			this.type = type;
		}
		public searchInputItem(String name) {
			this(name, SearchInputItemType.历史词);
		}
	}
}
