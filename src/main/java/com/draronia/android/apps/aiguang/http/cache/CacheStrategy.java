/*
 * Decides whether a cached entry is still usable, given its save time in epoch milliseconds. Three
 * shared instances apply either a same-day window or a rolling 7- or 30-day age limit.
 */
package com.draronia.android.apps.aiguang.http.cache;

import java.util.Date;

public interface CacheStrategy {

	boolean isHit(long cacheTime);
	
	/**
	 * 86,400,000 is the number of milliseconds in one day, in the same units as Date.getTime().
	 */
	static final int DAY_SECS = (24*60*60*1000);
	
	/**
	 * 今天有效
	 */
	CacheStrategy CURRENT_DAY = new CacheStrategy(){

		@Override
		public boolean isHit(long cacheTime) {
			long now = new Date().getTime();
            // Subtracting the remainder rounds down to the start of the current UTC day, because
            // epoch time counts from UTC midnight.
            long today_midnight = (now - (now % DAY_SECS));
            long nextday_midnight = today_midnight + DAY_SECS;
            return cacheTime >= today_midnight && cacheTime < nextday_midnight;
		}
		
	};
	
	/**
	 * 7天有效
	 */
	CacheStrategy DAY7 = new CacheStrategy(){

		@Override
		public boolean isHit(long cacheTime) {
			long now = new Date().getTime();
			// A cacheTime later than now gives a negative difference and so counts as a hit.
			return now - cacheTime < (7L*DAY_SECS);
		}
		
	};
	
	/**
	 * 30天有效
	 */
	CacheStrategy DAY30 = new CacheStrategy(){

		@Override
		public boolean isHit(long cacheTime) {
			long now = new Date().getTime();
			return now - cacheTime < (30L*DAY_SECS);
		}
		
	};
}
