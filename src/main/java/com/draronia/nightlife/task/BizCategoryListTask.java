package com.draronia.nightlife.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.common.debug.ABTrace;
import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.types.BizCategoryList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.Place;

public class BizCategoryListTask extends AbstractTask<BizCategoryList>{
	
	BizSearchRange mBizSearchRange;
	Place mPlace;
	String radius;
	String as_extend="";
	String category = "夜生活";
	
	public BizCategoryListTask(TaskListener<BizCategoryList> listener,
			Place place, BizSearchRange bizSearchRange,
			String category) {
		super(listener);
		this.mPlace = place;
		this.mBizSearchRange = bizSearchRange;
		this.category = category;
	}

	@Override
	protected BizCategoryList doExecute() throws Exception {
		HttpService service = new HttpService();
		String adresss = null;
		String mapx = "";
		String mapy = "";
		// At the current location, encoded coordinates are sent with a null address. Otherwise the
		// address is sent with empty coordinates. The radius is sent in both cases, and an ADVANCE
		// range's steps as as_extend, as for the list.
		if (mBizSearchRange.getType() == BizSearchRange.Type.ADVANCE) {
			as_extend = mBizSearchRange.getAdvanceRadius();
		}
		if(mPlace.isCurrent()){
			radius = String.valueOf(mBizSearchRange.getRadius()) ;
			mapx = CoordUtils.encode(mPlace.getCoord().getLngE6());
			mapy = CoordUtils.encode(mPlace.getCoord().getLatE6());
			ABTrace.trace("获取各个类别接口position = 当前位置"+mapx+","+mapy);
		}else{
			radius = String.valueOf(mBizSearchRange.getRadius()) ;
			adresss = mPlace.getAddress();
		}
		 // The city is passed as a fixed value, not taken from the place.
		 BizCategoryList list = service.getCategoryBizNum("北京", radius, mapx, mapy, adresss, as_extend,category);
		return list;
	}

}
