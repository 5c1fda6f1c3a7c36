/*
 * Joins map entries into a query-style string, in the map's own iteration order, with each key and
 * value URL-encoded or left as is.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.standalone.util.codec.XCodecUtil;

import java.util.Map;

/**
 * 请求参数工具
 */
public class XHttpRequestUtil {

    /**
     * 按map顺序拼接 k=v&k2=v2，键和值做URL编码
     */
    public static String toRequestString(Map<String, String> params) {
        return toRequestString(params, true);
    }

    /**
     * 按map顺序拼接 k=v&k2=v2，不做URL编码
     */
    public static String toRequestStringWithoutURLEncoding(Map<String, String> params) {
        return toRequestString(params, false);
    }

    private static String toRequestString(Map<String, String> params, boolean urlEncode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Puts '&' before every entry except the first, and an empty map yields an empty
            // string.
            if (sb.length() > 0) {
                sb.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // Only keys and values are encoded, never the '=' and '&' between them. Without
            // encoding, a null value is appended as the text null.
            sb.append(urlEncode ? XCodecUtil.urlEncode(key) : key).append("=").append(urlEncode ? XCodecUtil.urlEncode(value) : value);
        }
        return sb.toString();
    }
}
