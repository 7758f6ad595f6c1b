/*
 * Callback for one finished page load, carrying any error, the items, the totals and the page
 * numbers.
 */
package com.draronia.nightlife.adapter;

import java.util.List;

//分页任务监听器
public interface PageTaskListener<T> {
	public void onTaskComplete(Exception e,PageTaskListener<T> listener,List<T> data, int total ,int page, int totalPage, Object ext);
}
