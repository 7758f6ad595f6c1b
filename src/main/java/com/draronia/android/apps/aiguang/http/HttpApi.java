/*
 * Builds GET and POST requests, attaches product, channel, device and visit-statistics headers to
 * each, then executes a request through Env's HTTP manager and passes the body to a Parser. A
 * process-wide HttpCache, created once by init, can answer a request before the network is
 * touched, and it stores bodies that parsed without error. Callers pair a create method with
 * executeHttpRequest; when they pass a cache key and strategy, init must already have run, because
 * the cache is used there without a null check. Any response other than 200 becomes an
 * AiguangException.
 */
package com.draronia.android.apps.aiguang.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.database.PreStoreManger;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.http.cache.CacheStrategy;
import com.draronia.android.apps.aiguang.http.cache.HttpCache;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchDetailParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchListParser;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.common.bean.Logger;
import com.draronia.common.debug.PerfMonitor;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.types.AbType;
import com.draronia.utils.ChannelUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

public class HttpApi {

    private static final String HEADER_NAME_UA = "UA";
    private static final String HEADER_NAME_PRODUCT = "PRODUCT";
    private static final String HEADER_NAME_PLATFORM = "PLATFORM";
    private static final String HEADER_NAME_VERSION = "VERSION";
    private static final String HEADER_NAME_PRODUCT_ID = "PRODUCTID";
    private static final String HEADER_NAME_VERSION_ID = "VERSIONID";
    private static final String HEADER_NAME_CUSTOM = "CUSTOM";
    private static final String HEADER_NAME_SOURCE = "SOURCE";
    private static final String HEADER_NAME_IMEI = "IMEI";
    private static final String HEADER_NAME_IMSI = "IMSI";
    private static final String HEADER_NAME_OS = "OS";
    private static final String HEADER_NAME_MODEL = "MODEL";
    private static final String HEADER_NAME_ROM = "ROM";
    private static final String HEADER_NAME_MANUFACTURER = "MANUFACTURER";
    private static final String HEADER_NAME_RESOLUTION = "RESOLUTION";
    private static final String HEADER_NAME_NETWORK_OPERATOR = "NETWORK_OPERATOR";
    private static final String HEADER_NAME_CONTENT_TYPE = "CONTENTTYPE";
    private static final String HEADER_NAME_STAT_FIRST_VISIT_TIME = "FIRST_VISIT_TIME";
    private static final String HEADER_NAME_STAT_LAST_VISIT_TIME = "LAST_VISIT_TIME";
    private static final String HEADER_NAME_STAT_TOTAL_VISIT_DAYS = "TOTAL_VISIT_DAYS";
    private static final String HEADER_NAME_STAT_TOTAL_VISIT_COUNT = "TOTAL_VISIT_COUNT";
    private static final String HEADER_NAME_STAT_DAY_VISIT_COUNT = "DAY_VISIT_COUNT";
    private static final String HEADER_NAME_CID = "CID";

    private final static String CONTENT_TYPE_JSON = "json";

    private static final String TAG_RESPONSE = "Http[Response]";
    private static final String TAG_HEADER = "Http[Header]";
    private static final String TAG_URL = "Http[Url]";

    private Logger mLogger = Env.getLogger();

    /**
     * Shared by all instances and null until init; clearCache and removeCache do nothing while it
     * is null.
     */
    private static HttpCache sHttpCache;

    /**
     * Sent as the CID header whenever it is non-empty; setClientId replaces it for every later
     * request from any instance.
     */
    private static String sClientId = "YOUR_CLIENT_ID";

    /**
     * Creates the cache only on the first call, so later calls with another context change
     * nothing; disk caching uses the context from that first call.
     */
    public static void init(Context context) {
        if (sHttpCache == null) {
            sHttpCache = new HttpCache();
            sHttpCache.enableDiskCache(context, 1);
        }
    }

    public static void clearCache() {
        if (sHttpCache != null) {
            sHttpCache.clear();
        }
    }

    public static void removeCache(String key) {
        if (sHttpCache != null) {
            sHttpCache.remove(key);
        }
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    /**
     * Default GET: XML content type and no statistics parameter.
     */
    public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
        return createHttpGet(url, HttpService.ContentType.Xml, null, nameValuePairs);
    }

    public HttpGet createHttpGet(String url, HttpService.ContentType contentType,
            NameValuePair... nameValuePairs) {
        return createHttpGet(url, contentType, null, nameValuePairs);
    }

    /**
     * Builds url + "?" + form-encoded query, dropping pairs with null values and encoding values
     * as UTF-8. For url /search with a=1, b=null and c="x y" the result is /search?a=1&c=x+y; a
     * non-null statParam's string is then appended after "&". With no pairs left, the URL ends in
     * a bare "?".
     */
    public HttpGet createHttpGet(String url, HttpService.ContentType contentType,
            StatParam statParam, NameValuePair... nameValuePairs) {
        String query = URLEncodedUtils
                .format(stripNulls(nameValuePairs), "UTF-8");

        StringBuilder query_builder = new StringBuilder();
        query_builder.append(url).append("?").append(query);
        if (statParam != null) {
            query_builder.append("&").append(statParam.get());
        }
        final HttpGet httpGet = new HttpGet(query_builder.toString());
        addHeaders(httpGet, contentType);

        return httpGet;
    }

    /**
     * A POST always carries the XML-type headers; the non-null pairs go into a UTF-8 form-encoded
     * body, and an encoding failure surfaces as an unchecked IllegalArgumentException.
     */
    public HttpPost createHttpPost(String url,
            NameValuePair... nameValuePairs) {
        final HttpPost httpPost = new HttpPost(url);
        addHeaders(httpPost, HttpService.ContentType.Xml);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(
                    nameValuePairs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(
                    "Unable to encode http parameters.");
        }

        return httpPost;
    }

    /**
     * Uncached form: with no key or strategy, the network is always used.
     */
    public <T extends AbType> T executeHttpRequest(HttpRequestBase httpRequest,
            Parser<T> parser) throws CredentialException,
            ParseException, AiguangException, IOException {
        return executeHttpRequest(httpRequest, parser, null, null);
    }

    /**
     * Returns the parsed result of a 200 response, taken from the cache when possible; when the
     * network is used and parser is null, it returns null.
     */
    public <T extends AbType> T executeHttpRequest(HttpRequestBase httpRequest,
            Parser<T> parser, String cacheKey,
            CacheStrategy strategy) throws CredentialException, ParseException,
            AiguangException, IOException {
        mLogger.v(TAG_URL, "Request: " + httpRequest.getURI());

        // The debug setting switches caching off for both lookup and storing, since every later
        // cache step checks strategy.
        if (Env.getConfigProvider().isDebugForbidCache()) {
            strategy = null;
        }

        // 如果设置了cacheKey和strategy, 查看了缓存之后是否存在缓存结果.
        byte[] cacheResultBytes = null;
        if (!TextUtils.isEmpty(cacheKey) && strategy != null) {
            cacheResultBytes = sHttpCache.get(cacheKey, strategy);
        }
        // A cached body that fails to parse is only printed; control then falls through to a
        // network request instead of throwing.
        if (cacheResultBytes != null) {
            InputStream is = new ByteArrayInputStream(cacheResultBytes);
            try {
                mLogger.v(TAG_RESPONSE,
                        "HitCache: " + new String(cacheResultBytes, "UTF-8"));
                return parser.parse(new String(cacheResultBytes, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 防止泄露
                is.close();
            }
        }

        PerfMonitor.logNetwork("start: " + httpRequest.getURI().toString());
        // s marks the start: the first timing covers the wait for the response, and the later one
        // also includes reading the full body.
        long s = System.currentTimeMillis();
        HttpResponse response = Env.getHttpManager().execute(httpRequest);
        logHttpHeaders(response);
        long e = System.currentTimeMillis();
        PerfMonitor.logNetwork("response: " + (e - s) + ", "
                + httpRequest.getURI().toString());
        // Only 200 counts as success; every other code, including other 2xx codes, is handled as
        // an error below.
        int responseCode = response.getStatusLine().getStatusCode();
        switch (responseCode) {
        case 200:
            final HttpEntity entity = response.getEntity();
            // The whole body is read into memory before parsing, as UTF-8 unless the response
            // names its charset.
            String respBody = EntityUtils.toString(entity, "UTF-8");
            // The raw bodies for the two search parsers are handed to PreStoreManger before
            // parsing, so they are kept even if parsing then fails.
            if (parser instanceof BizSearchListParser) {
                PreStoreManger.insertRecommendList(respBody);
            }
            if (parser instanceof BizSearchDetailParser) {
                PreStoreManger.insertRecommendDetail(respBody);
            }

            long e1 = System.currentTimeMillis();
            PerfMonitor.logNetwork("end: " + (e1 - s) + ", "
                    + httpRequest.getURI().toString());
            PerfMonitor.logNetworkTime(httpRequest, e1 - s);

            try {
                mLogger.v(TAG_RESPONSE,
                        "Response: [[ " + respBody + " ]]");
                // With a null parser the body is still read and logged but is neither parsed nor
                // cached.
                if (parser == null) {
                    return null;
                }

                // The body is cached only after parse returns, so a body that makes the parser
                // throw is never stored.
                T result = parser.parse(respBody);
                if (!TextUtils.isEmpty(cacheKey) && strategy != null) {
                    // 页面缓存
                    sHttpCache.put(cacheKey, respBody.getBytes());
                }
                return result;
            } finally {
                // Runs on both return and exception, so the entity is consumed either way.
                response.getEntity().consumeContent();
            }
        // These four codes throw with the status line text as the message, for example the line
        // for a 404 Not Found.
        case 400:
        case 401:
        case 404:
        case 500:
            mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
            response.getEntity().consumeContent();
            throw new AiguangException(response.getStatusLine().toString());
        // Any other code, for example 302 or 503, throws a fixed message that includes the numeric
        // code.
        default:
            mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
            response.getEntity().consumeContent();
            throw new AiguangException("不能连接到服务器:" + responseCode + ". 请稍后再试.");
        }
    }

    /**
     * Logs every header of a message at verbose level; it is used on outgoing requests at the end
     * of addHeaders and on each response.
     */
    private void logHttpHeaders(HttpMessage msg) {
        Header[] headers = msg.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            mLogger.v(TAG_HEADER, "Header: " + headers[i].getName() + "="
                    + headers[i].getValue());
        }
    }

    /**
     * 添加http头
     * 
     * @param type
     */
    private void addHeaders(HttpMessage httpMesg, HttpService.ContentType type) {
        // Headers are added rather than set, so each call appends a full set; values are read
        // fresh from Env, Build and ChannelUtils every time.
        ConfigProvider configProvider = Env.getConfigProvider();

        httpMesg.addHeader(HEADER_NAME_PRODUCT, configProvider.getProduct());
        httpMesg.addHeader(HEADER_NAME_PLATFORM, configProvider.getPlatform());
        httpMesg.addHeader(HEADER_NAME_VERSION, Env.getPackage()
                .getAppVersion());
        httpMesg.addHeader(HEADER_NAME_PRODUCT_ID, configProvider
                .getProductId());
        httpMesg.addHeader(HEADER_NAME_VERSION_ID, configProvider
                .getVersionId());
        // 检查是否有特殊的标识
        if (ChannelUtils.get().useSpecialPlatform()) {
            // When ChannelUtils reports a special platform, that value fills the CUSTOM header
            // instead of the configured custom value.
            httpMesg.addHeader(HEADER_NAME_CUSTOM, ChannelUtils.get()
                    .getSpecialPlatform());
        } else {
            httpMesg.addHeader(HEADER_NAME_CUSTOM, configProvider.getCustom());
        }
        httpMesg.addHeader(HEADER_NAME_SOURCE, String.valueOf(ChannelUtils
                .get().getSource()));

        // 添加IMEI和IMSI
        httpMesg.addHeader(HEADER_NAME_IMEI, Env.getDevice().getIMEI());
        httpMesg.addHeader(HEADER_NAME_IMSI, Env.getDevice().getIMSI());
        // UA
        httpMesg.addHeader(HEADER_NAME_UA, getUserAgent());

        // 添加json头
        if (type == HttpService.ContentType.Json) {
            // Only JSON requests get the CONTENTTYPE header; XML requests, including every POST
            // built here, send none.
            httpMesg.addHeader(HEADER_NAME_CONTENT_TYPE, CONTENT_TYPE_JSON);
        }

        // 增加设备附加信息
        httpMesg.addHeader(HEADER_NAME_MANUFACTURER, getManufacturer());
        httpMesg.addHeader(HEADER_NAME_MODEL, getModel());
        httpMesg.addHeader(HEADER_NAME_OS, getOs());
        httpMesg.addHeader(HEADER_NAME_ROM, getRom());
        httpMesg.addHeader(HEADER_NAME_RESOLUTION, getResolution());
        httpMesg
                .addHeader(HEADER_NAME_NETWORK_OPERATOR, getNetworkOperator());

        // 添加统计信息
        httpMesg.addHeader(HEADER_NAME_STAT_FIRST_VISIT_TIME,
                getFirstVisitTime());
        // The five visit-statistics headers are always sent, carrying the empty strings returned
        // by the getters below.
        httpMesg.addHeader(HEADER_NAME_STAT_LAST_VISIT_TIME, getLastVisitTime());
        httpMesg.addHeader(HEADER_NAME_STAT_TOTAL_VISIT_DAYS,
                getTotalVisitDays());
        httpMesg.addHeader(HEADER_NAME_STAT_TOTAL_VISIT_COUNT,
                getTotalVisitCount());
        httpMesg.addHeader(HEADER_NAME_STAT_DAY_VISIT_COUNT,
                getCurrentDayVisitCount());

        // 设置client id
        if (!TextUtils.isEmpty(sClientId)) {
            // Skipped when the id is null or empty.
            httpMesg.addHeader(HEADER_NAME_CID, sClientId);
        }

        // 打印出header
        logHttpHeaders(httpMesg);
    }

    /**
     * Returns an empty header value; the four getters that follow do the same.
     */
    private String getFirstVisitTime() {
        return "";
    }

    private String getLastVisitTime() {
        return "";
    }

    private String getTotalVisitDays() {
        return "";
    }

    private String getTotalVisitCount() {
        return "";
    }

    private String getCurrentDayVisitCount() {
        return "";
    }

    /**
     * 获取ua
     * 
     * @return
     */
    private String getUserAgent() {
        // Joins model, SDK level, release, display build id and mod version with commas, so for
        // those values M, 19, 4.4.2, B and V the result is M,19,4.4.2,B,V.
        String ua = new StringBuilder().append(Build.MODEL).append(",").append(
                Build.VERSION.SDK).append(",").append(Build.VERSION.RELEASE)
                .append(",").append(Build.DISPLAY).append(",").append(
                        Env.getDevice().getModVersion()).toString();
        return ua;
    }

    private String getResolution() {
        return Env.getDevice().getResolution();
    }

    private String getRom() {
        return Build.DISPLAY;
    }

    private String getOs() {
        return Build.VERSION.RELEASE;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getNetworkOperator() {
        return Env.getDevice().getNetworkOperator();
    }

    /*
     * 排除空内容
     */
    private List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
        // Keeps the input order and drops only pairs whose value is null; pairs with empty-string
        // values are kept and encode as name=.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < nameValuePairs.length; i++) {
            NameValuePair param = nameValuePairs[i];
            if (param.getValue() != null) {
                params.add(param);
            }
        }

        return params;
    }

}
