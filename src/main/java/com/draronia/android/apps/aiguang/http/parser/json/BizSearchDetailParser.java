/*
 * Builds one Biz from a business detail response. parseLogic walks the root object and reads the
 * status, info and counts itself. It hands the biz and yhDealList sections to helpers that write
 * into the same Biz, and hands remarkList to a helper that fills a remark group. That group is
 * attached even when no remarks arrive. A status other than 200 or 0 becomes an AiguangException
 * carrying the info text, and JsonParserBase.parse then rewraps it as ParseException.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizRemark;
import com.draronia.nightlife.types.Group;
import com.draronia.nightlife.types.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情对应的json解析
 *
 */
public class BizSearchDetailParser extends JsonParserBase<Biz> {

    private static final String TAG = "BizParser";

    public BizSearchDetailParser() {
    }

    @Override
    protected Biz parseLogic() throws Exception {

    	Group<BizRemark> remarks = new Group<BizRemark>();
		Biz biz = new Biz();

        // A missing status stays 0, which passes the final check. A response without root or
        // status therefore returns an empty Biz instead of failing.
        int status=0;
        String info=null;

        if (mRoot.has("root")) {
            JSONObject root = mRoot.getJSONObject("root");

            if (root.has("status")) {
                // parseInt falls back to 0 on non-numeric text, so a garbled status is also
                // treated as success.
                status = parseInt(root.getString("status"),0);
            }

            if (root.has("info")) {
                info = root.getString("info");
            }

            if(root.has("biz")){
                parseBiz(biz,root);
            }

            // These counts are read after parseBiz, so yhTotalnum replaces any discount_count
            // taken from the biz object.
            if (root.has("tjTotalnum")) {
                biz.setTuanCount(parseInt(root.getString("tjTotalnum"),0));
            }

            if (root.has("yhTotalnum")) {
                biz.setDiscountCount(parseInt(root.getString("yhTotalnum"),0));
            }

            // This runs after parseBiz, so deal entries replace the discount_id and discount_title
            // already set from the biz object.
            if (root.has("yhDealList")) {
            	parseYouhui(biz, root);
            }
            
            if (root.has("remarkList")) {
            	parseRemark(remarks, root);
            }
        }

        // Set on every path, so callers get an empty group rather than null when remarkList is
        // missing.
        biz.setRemarks(remarks);
        
        // The status is checked only after all sections are parsed. A JSONException raised earlier
        // therefore surfaces first, as ParseException.
        if (status!=200 && status!=0) {
            throw new AiguangException(info);
        }

        return biz;
    }

	/**
	 * Each deal overwrites the same two fields, so only the last entry survives. With deals A then
	 * B, the Biz keeps B's id and title.
	 */
	private void parseYouhui(Biz biz, JSONObject root) throws JSONException {
		JSONArray yhDealList = root.getJSONArray("yhDealList");
		for(int i=0; yhDealList!= null && i<yhDealList.length(); i++){
			JSONObject object = yhDealList.getJSONObject(i);
			if (object.has("id")) {
				biz.setDiscountId(object.getString("id"));
			}
			if (object.has("title")) {
				biz.setDiscountTitle(object.getString("title"));
			}
		}
	}

	/**
	 * Copies fields from root.biz, each only when its key is present. Numeric fields go through
	 * parseInt or parseDouble with 0 as the fallback, so bad numbers become 0 instead of aborting
	 * the parse.
	 */
	private void parseBiz(Biz biz,JSONObject root) throws JSONException{
		JSONObject bizObject = root.getJSONObject("biz");

		if (bizObject.has("bid")) {
			biz.setId(bizObject.getString("bid"));
		}

		if (bizObject.has("bizName")) {
			biz.setName(bizObject.getString("bizName"));
		}

		if (bizObject.has("mapx")) {
			biz.setMapX(bizObject.getString("mapx"));
		}

		if (bizObject.has("mapy")) {
			biz.setMapY(bizObject.getString("mapy"));
		}

		if (bizObject.has("bizPicId")) {
			biz.setLogo(bizObject.getString("bizPicId"));
		}

		if (bizObject.has("bizTel")) {
			biz.setTel(bizObject.getString("bizTel"));
		}

		if (bizObject.has("bizAddr")) {
			biz.setAddress(bizObject.getString("bizAddr"));
		}
		
        if (bizObject.has("bizState")) {
            biz.setStatus(parseInt(bizObject.getString("bizState"),0));
        }
        
        // One value drives two fields. A bizFollowed of "3" gives followed true and count 3, while
        // "0" or unparseable text gives false and 0.
        if (bizObject.has("bizFollowed")) {
        	int followed = parseInt(bizObject.getString("bizFollowed"),0);
            biz.setFollowed(followed > 0);
            biz.setFollowedCount(followed);
        }

		if (bizObject.has("neturalRemarkCount")) {
			biz.setNeturalRemarkCount(parseInt(
					bizObject.getString("neturalRemarkCount"), 0));
		}
		
		if (bizObject.has("goodRemarkCount")) {
			biz.setGoodRemarkCount(parseInt(
					bizObject.getString("goodRemarkCount"), 0));
		}
		
		if (bizObject.has("badRemarkCount")) {
			biz.setBadRemarkCount(parseInt(
					bizObject.getString("badRemarkCount"), 0));
		}
		
		if(bizObject.has("rank_tag")){
			biz.setRankTag(bizObject.getString("rank_tag"));
		}
		
		if(bizObject.has("desc")){
			biz.setDescription(bizObject.getString("desc"));
		}
		
		if(bizObject.has("price")){
			biz.setPrice(bizObject.getString("price"));
		}
		
		if(bizObject.has("volume")){
			biz.setVolumn(bizObject.getString("volume"));
		}
		
		if(bizObject.has("parking")){
			biz.setParking(bizObject.getString("parking"));
		}
		
		if(bizObject.has("worktime")){
			biz.setWorktime(bizObject.getString("worktime"));
		}
		
		if(bizObject.has("hour24")){
			// hour24 is stored as an int. Non-numeric text becomes 0.
			biz.setHour24(parseInt(bizObject.getString("hour24"), 0));
		}
		
		if(bizObject.has("packet")){
			biz.setPacket(bizObject.getString("packet"));
		}
		
		if(bizObject.has("degree")){
			biz.setDegree(bizObject.getString("degree"));
		}
		
		if(bizObject.has("star")){
			biz.setStar(bizObject.getString("star"));
		}
		
		if(bizObject.has("charges")){
			biz.setCharges(bizObject.getString("charges"));
		}
		
		if(bizObject.has("star")){
			biz.setStar(bizObject.getString("star"));
		}
		
		if(bizObject.has("taste")){
			biz.setTaste(bizObject.getString("taste"));
		}
		
		if(bizObject.has("takeaway")){
			biz.setTakeaway(parseInt(bizObject.getString("takeaway"), 0));
		}
		
		if(bizObject.has("recommend_dish")){
			biz.setRecommendDish(bizObject.getString("recommend_dish"));
		}
		
		if(bizObject.has("surroundings")){
			biz.setSurroundings(bizObject.getString("surroundings"));
		}
		
		if(bizObject.has("atmosphere")){
			biz.setAtmosphere(bizObject.getString("atmosphere"));
		}
		
		if(bizObject.has("networkstate")){
			biz.setNetworkstate(bizObject.getString("networkstate"));
		}
		
		if (bizObject.has("paid_state")) {
		}
		if (bizObject.has("partner_id")) {
		}
		
		// parseLogic may later replace this with yhTotalnum, and replace discount_id and
		// discount_title with yhDealList entries.
		if (bizObject.has("discount_count")) {
			biz.setDiscountCount(parseInt(bizObject.getString("discount_count"),0));
		}
		
		if (bizObject.has("discount_id")) {
			biz.setDiscountId(bizObject.getString("discount_id"));
		}
		
		if (bizObject.has("discount_title")) {
			biz.setDiscountTitle(bizObject.getString("discount_title"));
		}
		
		if (bizObject.has("elongTel")) {
			biz.setElongTel(bizObject.getString("elongTel"));
		}
		
		// A score of "4.5" gives a rating of 4.5, and non-numeric text gives 0.0.
		if (bizObject.has("score")) {
			biz.setRating(parseDouble(bizObject.getString("score"),0));
		}
		
		if (bizObject.has("bizDescriptor")) {
			biz.setSpecial(bizObject.getString("bizDescriptor"));
		}

	}

	/**
	 * Builds one KeyValue per element of the more array. Each is added before it is filled, so an
	 * element lacking key or value still appears with that field unset. A missing more key throws
	 * JSONException.
	 */
	private Group<KeyValue> parseMores(JSONObject root)
			throws JSONException {
		Group<KeyValue> mores = new Group<KeyValue>();
		JSONArray morelist = root.getJSONArray("more");
		for(int i=0; morelist!= null&&i<morelist.length(); i++){
			KeyValue kv = new KeyValue();
			mores.add(kv);
			JSONObject object = morelist.getJSONObject(i);
			if (object.has("key")) {
				kv.setKey(object.getString("key"));
			}
			if (object.has("value")) {
				kv.setValue(object.getString("value"));
			}
		}
		return mores;
	}

	/**
	 * Works like parseMores but reads the extra array.
	 */
	private Group<KeyValue> parseExtras(JSONObject root)
			throws JSONException {
		Group<KeyValue> extras= new Group<KeyValue>();
		JSONArray morelist = root.getJSONArray("extra");
		for(int i=0; morelist!= null&&i<morelist.length(); i++){
			KeyValue kv = new KeyValue();
			extras.add(kv);
			JSONObject object = morelist.getJSONObject(i);
			if (object.has("key")) {
				kv.setKey(object.getString("key"));
			}
			if (object.has("value")) {
				kv.setValue(object.getString("value"));
			}
		}
		return extras;
	}

	/**
	 * Appends one BizRemark per element in array order, adding each before filling it. An element
	 * with none of the known keys still yields an empty remark, while a non-object element throws
	 * JSONException and fails the whole parse.
	 */
	private void parseRemark(Group<BizRemark> remarks, JSONObject root) throws JSONException {
		JSONArray remarklist = root.getJSONArray("remarkList");
		for(int i=0; remarklist!= null&&i<remarklist.length(); i++){
			BizRemark remark = new BizRemark();
			remarks.add(remark);
			JSONObject object = remarklist.getJSONObject(i);
			if (object.has("review")) {
				remark.setReview(object.getString("review"));
			}
			if (object.has("ptype")) {
				remark.setPtype(object.getString("ptype"));
			}
			if (object.has("uname")) {
				remark.setUname(object.getString("uname"));
			}
			if (object.has("ctime")) {
				remark.setCtime(object.getString("ctime"));
			}
			if (object.has("trank")) {
				remark.setTrank(object.getString("trank"));
			}
			if (object.has("from")) {
				remark.setFrom(object.getString("from"));
			}
		}
	}
}
