/*
 * Collects prompt keyword strings one at a time. On request, it wraps each one, in insertion
 * order, as a SearchInputActivity.searchInputItem tagged NONE.
 */
package com.draronia.nightlife.types;

import com.draronia.nightlife.activity.SearchInputActivity;

import java.util.ArrayList;

public class SuggestedWordList implements AbType {

    private ArrayList<String> mPromptKeywords = new ArrayList<String>();

    public void addKeyWords(String str) {
        mPromptKeywords.add(str);
    }

    public ArrayList<SearchInputActivity.searchInputItem> getPromptKeywords() {
        // A new list is built on every call, so changing the returned list leaves the stored
        // keywords untouched. With no keywords it returns an empty list.
        ArrayList<SearchInputActivity.searchInputItem> list = new ArrayList<SearchInputActivity.searchInputItem>();
        for (String string : mPromptKeywords) {
            SearchInputActivity.searchInputItem s = new SearchInputActivity.searchInputItem(string,
                    SearchInputActivity.SearchInputItemType.NONE);
            list.add(s);
        }
        return list;
    }
}
