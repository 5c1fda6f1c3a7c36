/*
 * Holds the outcome of one HTTP call: status code, headers, body, any XException raised and
 * timing. It also links to the response of the attempt made before a retry, so the earlier
 * attempts form a chain that can be read back.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.returnvalue.exception.XException;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP响应
 */
public class XHttpResponse {

    private int code;
    /**
     * Starts as an empty map rather than null, so getHeaders is usable before any header is put. A
     * repeated header name keeps only its last value.
     */
    private Map<String, String> headers = new HashMap<>();
    private String body;
    private XException exception;
    // 上一次重试的响应
    private XHttpResponse last;
    private XHttpTiming xHttpTiming;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the live map, so changes the caller makes show in this response.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public XException getException() {
        return exception;
    }

    public void setException(XException exception) {
        this.exception = exception;
    }

    public XHttpResponse getLast() {
        return last;
    }

    /**
     * Each response can point to the one before it, and calling getLast repeatedly walks back
     * through the earlier attempts.
     */
    public void setLast(XHttpResponse last) {
        this.last = last;
    }

    public XHttpTiming getxHttpTiming() {
        return xHttpTiming;
    }

    public void setxHttpTiming(XHttpTiming xHttpTiming) {
        this.xHttpTiming = xHttpTiming;
    }
}
