/*
 * Builds an Aliyun-style request signature. The parameters are sorted by key through a TreeMap and
 * joined into a request string. That string is percent-encoded into "METHOD&%2F&params", signed
 * with HMAC-SHA1 using the secret plus "&", and Base64-encoded. For any method other than POST the
 * signature is URL-encoded once more.
 */
package com.x.platform.standalone.util.aliyun;

import com.x.platform.standalone.util.codec.XCodecUtil;
import com.x.platform.standalone.util.http.XHttpRequestUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 阿里云工具类
 *
 */
public class AliyunUtil {

    private static final String SEPARATOR = "&";

    public static String signature(String httpMethod, Map<String, String> params, String secret) {
        // The signing key is the secret followed by the separator, so secret "abc" becomes key
        // "abc&".
        String str = XCodecUtil.hmacSha1Base64(generateSignString(httpMethod, params), secret + SEPARATOR);

        if ("POST".equals(httpMethod)) {
            return str;
        }

        return XCodecUtil.urlEncode(str);
    }

    public static String generateSignString(String httpMethod, Map<String, String> params) {
        String param;

        // Copying into a TreeMap orders the parameters by key regardless of the caller's map type,
        // which the signature depends on.
        Map<String, String> paramsTmp = new TreeMap<>();
        paramsTmp.putAll(params);
        param = XHttpRequestUtil.toRequestString(paramsTmp);
        if (httpMethod == null) {
            throw new RuntimeException("httpMethod can not be empty");
        }
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append(httpMethod).append(SEPARATOR);
        stringToSign.append(percentEncode("/")).append(SEPARATOR);
        stringToSign.append(percentEncode(param));
        return stringToSign.toString();
    }

    /**
     * Adjusts URLEncoder's form encoding to RFC 3986 style: spaces become %20 instead of +, *
     * becomes %2A and ~ stays literal; null passes through as null.
     */
    public static String percentEncode(String value) {
        return value == null
                ? null
                : XCodecUtil.urlEncode(value).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

}
