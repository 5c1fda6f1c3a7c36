/*
 * Client for an HTTP API at a base URL that sends GET requests through XHttpService. publicApi
 * only appends the params as a query string. signedApi also stamps requestTs and signs the
 * request: it builds a SHA-1 over the api, the key-sorted unencoded params and headers, and a
 * secret, then sends the result in the hf-sdk-sign header. signedApi writes into the caller's
 * params and headers maps, so both must be mutable.
 */
package com.x.platform.standalone.util.hfsdk;

import com.x.platform.standalone.util.codec.XCodecUtil;
import com.x.platform.standalone.util.date.XTimeUtil;
import com.x.platform.standalone.util.http.XHttpRequestUtil;
import com.x.platform.standalone.util.http.XHttpService;

import java.util.Map;
import java.util.TreeMap;

public class HFSdkClient {
    private XHttpService xHttpService;
    private String url;

    public HFSdkClient(String url) {
        this.xHttpService = new XHttpService();
        this.url = url;
    }

    public String publicApi(String api, Map<String, String> params, Map<String, String> headers) {
        String queryStr = XHttpRequestUtil.toRequestString(params);
        // The base url and api are joined with no separator, so one of them must carry the slash.
        return xHttpService.doGet(url + api + "?" + queryStr, headers);
    }

    public String signedApi(String api, Map<String, String> params, Map<String, String> headers) {
        // Added to the caller's map, so the timestamp is both sent in the query and covered by the
        // signature.
        params.put("requestTs", "" + XTimeUtil.currentTimeMillis());
        String queryStr = XHttpRequestUtil.toRequestString(params);
        // The TreeMap sorts by key, so the signed text lists params and headers in key order, while
        // queryStr keeps the order of params itself.
        Map<String, String> queryParams = merge(params, headers);
        // sign = sha1(api & sorted unencoded params and headers & secret)
        StringBuilder sb = new StringBuilder();
        sb.append(api).append("&");
        sb.append(XHttpRequestUtil.toRequestStringWithoutURLEncoding(queryParams))
                .append("&")
                .append("YOUR_SDK_SECRET");
        // The sign header is added only after signing, so it is not part of the signed text.
        headers.put("hf-sdk-sign", XCodecUtil.sha1(sb.toString()));
        return xHttpService.doGet(url + api + "?" + queryStr, headers);
    }

    /**
     * putAll order means a header value overrides a param with the same key in the signed text.
     */
    private Map<String, String> merge(Map<String, String> m1, Map<String, String> m2) {
        Map<String, String> result = new TreeMap<>();
        result.putAll(m1);
        result.putAll(m2);
        return result;
    }
}
