/*
 * Builds HTTP GET requests for a nightlife venue search service and turns the replies into domain
 * objects. Each public method puts query pairs on a path under the server base from the config
 * provider, picks a parser and hands both to the static HttpApi's executeHttpRequest. Some calls
 * also pass a cache key or a CacheStrategy. The HttpApi and its client id are shared by every
 * instance. searchBiz and getBizDetail choose an XML or JSON parser by the instance's content
 * type; the other calls always use XML parsers. removeBizCache builds the same cache key that
 * getBizDetail stores under.
 */
package com.draronia.android.apps.aiguang.http;

import android.content.Context;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.database.PreStoreManger;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.cache.CacheStrategy;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizCategoryListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchDetailParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchPictureParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchRemarkParser;
import com.draronia.android.apps.aiguang.http.parser.xml.FeedbackParser;
import com.draronia.android.apps.aiguang.http.parser.xml.PromptKeyWordsParser;
import com.draronia.android.apps.aiguang.http.parser.xml.UserUploadResultParser;
import com.draronia.android.apps.aiguang.http.parser.xml.VersionParser;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.common.bean.Logger;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.ABBoolean;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategoryList;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.BizPictureList;
import com.draronia.nightlife.types.BizRemarkList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.RetUserUpload;
import com.draronia.nightlife.types.SuggestedWordList;
import com.draronia.nightlife.types.VersionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {
	
	private static final String TAG = "HttpService";
	/**
	 * Fixed at construction. It selects the parser in searchBiz and getBizDetail, and only those
	 * two pass it to createHttpGet.
	 */
	private ContentType mContentType;
	/**
	 * Static, so every HttpService sends through this one HttpApi.
	 */
	private static HttpApi sHttpApi = new HttpApi();
	private Logger mLogger = Env.getLogger();
	
	public enum ContentType {Xml, Json}
	
	/**
	 * Defaults to XML replies.
	 */
	public HttpService() {
		this(ContentType.Xml);
	}

	public HttpService(ContentType contentType) {
		mContentType = contentType;
	}
	
	/**
	 * Set on the HttpApi class rather than on this instance, so it reaches requests from every
	 * HttpService.
	 */
	public static void setClientId(String id) {
		HttpApi.setClientId(id);
	}
	
	
	/**
	 * Joins the server base and the path with no separator, so a path must start with "/". Because
	 * of String.valueOf, a null base gives the prefix "null".
	 */
	private String fullUrl(String path) {
		return new StringBuilder(String.valueOf(Env.getConfigProvider()
                .getAblifeServer())).append(path).toString();
	}
	
    /**
     * The key must match the one getBizDetail builds: same path, same pairs, same order.
     * URLEncodedUtils.format keeps the order, so any change in one place must be made in the
     * other.
     */
    public void removeBizCache(String id) {
        HttpApi.removeCache(getCacheKey("/biz.c",
                new BasicNameValuePair("m", "biz2"),
                new BasicNameValuePair("id", id)));
    }
    
    public BizList searchBiz(final String city,//城市
            final String query,//搜索词
            final String tag,//位置
            final String category, //搜索分类
            final GpsCoord coord,//搜索位置中心点
            BizSearchRange bizSearchRange,//搜索范围
            final String typeCode,
            final String feature,
            final int index, //起始页
            final int count,//每页条数
            final StatParam statParam
            ) throws ParseException, AiguangException, IOException {
        mLogger.d(TAG, "searchBiz-----------"+"cate="+category+",query="+query+"filters="+feature);
        
        // All four stay null when no centre point is given.
        String mapx = null;
        String mapy = null;
        String shx = null;
        String shy = null;
        if (coord != null) {
            // Only the encoded values mapx and mapy are sent in the request below.
            mapx = CoordUtils.encode(coord.getLngE6());
            mapy = CoordUtils.encode(coord.getLatE6());
            shx = String.valueOf(coord.getLngE6());
            shy = String.valueOf(coord.getLatE6());
        }
        String advanceRadius = null;
        String radius = null;
        // The two range types fill opposite variables. ADVANCE puts getAdvanceRadius() into
        // radius, which is sent as "as_extend". RADIUS puts the numeric radius into advanceRadius,
        // which is sent as "as". For example, RADIUS with 500 sends as=500. Any other type, or a
        // null range, leaves both null.
        if (bizSearchRange != null) {
            if (bizSearchRange.getType() == BizSearchRange.Type.ADVANCE) {
                radius = bizSearchRange.getAdvanceRadius();
            }else if (bizSearchRange.getType() == BizSearchRange.Type.RADIUS) {
                advanceRadius = String.valueOf(bizSearchRange.getRadius()); 
            }
        }
        
        // "ot" falls back to the fixed category when category is null or empty, since
        // TextUtils.isEmpty covers both. "md" is sent as an empty string only when feature is
        // exactly "atomosphere:"; any other value, null included, passes through unchanged.
        HttpGet get = sHttpApi.createHttpGet(fullUrl("/search.c"), mContentType, statParam,
                new BasicNameValuePair("m", "yeshenghuo"),
                new BasicNameValuePair("city", city),
                new BasicNameValuePair("a", tag),//位置
                new BasicNameValuePair("q", query),//搜索词
                new BasicNameValuePair("ot", TextUtils.isEmpty(category) ? "夜生活" : category),//二级分类ot,搜索分类为空默认为“夜生活”
                new BasicNameValuePair("mapx", mapx),
                new BasicNameValuePair("mapy", mapy),
                new BasicNameValuePair("as", advanceRadius),//搜索范围
                new BasicNameValuePair("as_extend", radius),//高级搜索范围
                new BasicNameValuePair("rc", typeCode),
                new BasicNameValuePair("md", "atomosphere:".equals(feature) ? "" : feature),//氛围
                new BasicNameValuePair("p", String.valueOf(index)),//起始页
                new BasicNameValuePair("pn", String.valueOf(count)));//条目数量
        
        // The XML and JSON parsers share a name, so the JSON one is written with its full package.
        Parser<BizList> parser;
        if (mContentType == ContentType.Xml) {
            parser = new BizSearchListParser();
        } else {
            parser = new com.draronia.android.apps.aiguang.http.parser.json
                    .BizSearchListParser();
        }
        // No cache key is given here, only the CURRENT_DAY strategy.
        return sHttpApi.executeHttpRequest(get, parser, null, CacheStrategy.CURRENT_DAY);
    }

    /**
     * The key is the full URL, then "?", then the non-null pairs form-encoded as UTF-8. For
     * example, "/biz.c" with m=biz2 and id=42 gives base + "/biz.c?m=biz2&id=42". A null id gives
     * base + "/biz.c?m=biz2".
     */
    private String getCacheKey(String path, NameValuePair... params) {
        String param = URLEncodedUtils.format(stripNulls(params), "UTF-8");
        return new StringBuilder(fullUrl(path)).append("?").append(param)
                .toString();
    }

    /**
     * Only null values are dropped; empty strings are kept and order is preserved. A null element
     * in params throws NullPointerException at getValue.
     */
    private List<NameValuePair> stripNulls(NameValuePair... params) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (int i = 0; i < params.length; i++) {
            NameValuePair nvp = params[i];
            if (nvp.getValue() == null)
                continue;
            nvps.add(nvp);
        }
        return nvps;
    }
	
    /**
     * No cache key or strategy is passed, so this call takes the two-argument executeHttpRequest.
     */
    public VersionData getVersionData() throws CredentialException,
            ParseException, AiguangException, IOException {
        mLogger.v("HttpService", "checkVersion--------------");
        HttpGet get = sHttpApi.createHttpGet(fullUrl("/platform.c"),
                new BasicNameValuePair("m", "version"));
        VersionParser parser = new VersionParser();
        return sHttpApi.executeHttpRequest(get, parser);
    }
	
	public Biz getBizDetail(String id, StatParam statParam)
			throws ParseException, AiguangException, IOException {
		mLogger.d(TAG, "getBizDetail--------------");
		HttpGet get = sHttpApi.createHttpGet(fullUrl("/biz.c"), mContentType, statParam,
				new BasicNameValuePair("m", "yeshenghuo"), new BasicNameValuePair("id", id));
		Parser<Biz> parser;
		if (mContentType == ContentType.Xml) {
		    parser = new BizSearchDetailParser();
        } else {
            parser = new com.draronia.android.apps.aiguang.http.parser.json
                    .BizSearchDetailParser();
        }
		
		// This static field is set before the request runs, so it holds this id even if the call
		// then fails.
		PreStoreManger.bizid = id;
		// The cache key uses m=biz2 while the request itself sends m=yeshenghuo. Only the key has
		// to match removeBizCache. No CacheStrategy is given (null).
		return sHttpApi.executeHttpRequest(get, parser, getCacheKey("/biz.c",
                new BasicNameValuePair("m", "biz2"),
                new BasicNameValuePair("id", id)), null);
	}
	
	public boolean feedback(Context context, String contact, String content)
			throws Exception {

		mLogger.v(TAG, "feedback--------------");
		Preference preference = Preference.getInstance();
		// The city name comes from the shared Preference, so the city must be set there before
		// this call. qtype is sent with a null value.
		HttpGet get = sHttpApi.createHttpGet(fullUrl("/platform.c"),
				new BasicNameValuePair("m", "commitFAQ"),
				new BasicNameValuePair("city", preference.getCity().getName()),
				new BasicNameValuePair("contact",contact),
				new BasicNameValuePair("qtype", null),
				new BasicNameValuePair("content", content));
		
        ABBoolean abBoolean =sHttpApi.executeHttpRequest(get, new FeedbackParser() );
		// Returns the success flag the FeedbackParser read from the reply.
		return abBoolean.value();
	}
	
	/**
	 * uuid is sent under the name "utype", and page and size become "p" and "pn" as in searchBiz.
	 * This call is not cached.
	 */
	public BizRemarkList getBizRemark(String id, String uuid, int page, int size) throws AiguangException, IOException{
        mLogger.d(TAG, "getBizRemark--------------");
        HttpGet get = sHttpApi.createHttpGet(fullUrl("/biz.c"),
                new BasicNameValuePair("m", "bizremark"),
                new BasicNameValuePair("id", id),
                new BasicNameValuePair("utype", uuid),
                new BasicNameValuePair("p", String.valueOf(page)),
                new BasicNameValuePair("pn", String.valueOf(size)));
        
        BizSearchRemarkParser parser = new BizSearchRemarkParser();
        
        return sHttpApi.executeHttpRequest(get, parser);
	}
	
    /**
     * star is sent as "rate" and unit as "girl_rate"; "rank" is always "0". The whole review
     * travels as GET query pairs.
     */
    public RetUserUpload publishReview(String uid, String bid, String price,
            String remark, String unit, String star) throws ParseException,
            AiguangException, IOException {

        mLogger.v("HttpService", "publishReview--------------");
        HttpGet get = sHttpApi.createHttpGet(fullUrl("/user.c"),
                new BasicNameValuePair("m", "addUserReview"),
                new BasicNameValuePair("uid", uid),
                new BasicNameValuePair("rate", star),
                new BasicNameValuePair("rank", "0"),
                new BasicNameValuePair("price", price),
                new BasicNameValuePair("content", remark),
                new BasicNameValuePair("girl_rate", unit),
                new BasicNameValuePair("bid", bid));

        UserUploadResultParser resultParser = new UserUploadResultParser();
        return sHttpApi.executeHttpRequest(get, resultParser);
    }
	
    /**
     * The caller's strings are passed through as the raw query values, with no coordinate encoding
     * or range mapping like searchBiz does. Unlike the other methods, this one declares
     * org.apache.http.ParseException.
     */
    public BizCategoryList getCategoryBizNum(String city, String as, String mapx,
            String mapy, String a, String as_extend, String ot) throws CredentialException,
            org.apache.http.ParseException, AiguangException, IOException {
        mLogger.v("HttpService", "getCategoryBizNum--------------");
        
        HttpGet get = sHttpApi.createHttpGet(fullUrl("/search.c"), 
                new BasicNameValuePair("m", "categoryBizNum"),
                new BasicNameValuePair("city", city),
                new BasicNameValuePair("as", as),
                new BasicNameValuePair("mapx", mapx),
                new BasicNameValuePair("mapy", mapy),
                new BasicNameValuePair("ot", ot),
                new BasicNameValuePair("a", a),
                new BasicNameValuePair("as_extend", as_extend));

        BizCategoryListParser parser = new BizCategoryListParser();

        return sHttpApi.executeHttpRequest(get, parser);
    }
    
	public SuggestedWordList getSuggestedWords(String city, String keyWord,
			String type) throws CredentialException, ParseException,
			AiguangException, IOException {
		mLogger.v(TAG, "getPromptKeyWords--------------");
		HttpGet get = sHttpApi.createHttpGet(fullUrl("/search.c"),
				new BasicNameValuePair("m", "getCueWords"), 
				new BasicNameValuePair("city", city),
				new BasicNameValuePair("keyword", keyWord), 
				new BasicNameValuePair("type", type));

		PromptKeyWordsParser parser = new PromptKeyWordsParser();

		// The cache key repeats the request's own pairs in the same order, so each city, keyword
		// and type combination is cached separately under CURRENT_DAY.
		return sHttpApi.executeHttpRequest(get, parser, getCacheKey(
				"/search.c", 
				new BasicNameValuePair("m", "getCueWords"),
				new BasicNameValuePair("city", city),
				new BasicNameValuePair("keyword", keyWord), 
				new BasicNameValuePair("type", type)), 
				CacheStrategy.CURRENT_DAY);
	}
	
    /**
     * Paged like the remark list: page goes to "p" and pn to "pn". This call is not cached.
     */
    public BizPictureList getBizPicture(String bid, int page, int pn) throws ParseException,
            AiguangException, IOException {
        mLogger.d("HttpService", "getBizPicture--------------");

        HttpGet get = sHttpApi.createHttpGet(fullUrl("/biz.c"), new BasicNameValuePair("m", "bizpic"),
                new BasicNameValuePair("id", bid),
                new BasicNameValuePair("p", String.valueOf(page)),
                new BasicNameValuePair("pn", String.valueOf(pn)));
        BizSearchPictureParser parser = new BizSearchPictureParser();
        return sHttpApi.executeHttpRequest(get, parser);
    }
}
