/*
 * Checks Aliyun request signing on a fixed parameter set. The string to sign is hashed with
 * HMAC-SHA1, using the secret plus '&' as key, and Base64-encoded. signature returns that result
 * URL-encoded.
 */
package com.x.platform.standalone.util.aliyun;

import static org.junit.Assert.assertEquals;

import com.x.platform.standalone.util.codec.XCodecUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AliyunUtilTest {

    @Test
    public void signsThePublishedExample() {
        // A HashMap has no insertion order, so a fixed expected signature shows that
        // generateSignString does not depend on the order of the map.
        Map<String, String> params = new HashMap<>();
        params.put("AccessKeyId", "testid");
        params.put("Action", "DescribeRegions");
        params.put("Format", "XML");
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureNonce", "3ee8c1b8-83d3-44af-a94f-4e0ad82fd6cf");
        params.put("SignatureVersion", "1.0");
        params.put("Timestamp", "2016-02-23T12:46:24Z");
        params.put("Version", "2014-05-26");

        String signString = AliyunUtil.generateSignString("GET", params);
        assertEquals("OLcrmsQ3IzkiKvdnVGbjM+kS0oT=", XCodecUtil.hmacSha1Base64(signString, "testsecret&"));
        // '+' and '=' become %2B and %3D. Passing the bare secret gives the same hash, so
        // signature appends the '&' itself.
        assertEquals("OLeaidS1JvxuMvnyHOwuJ%2BuX5qY%3D", AliyunUtil.signature("GET", params, "testsecret"));
    }
}
