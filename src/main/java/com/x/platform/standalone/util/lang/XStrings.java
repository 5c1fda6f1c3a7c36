/*
 * String helpers for checking emptiness, lowercasing the first letter and converting to and from a
 * charset. The conversions that take a charset name rethrow an unknown name as an XException
 * rather than a checked exception.
 */
package com.x.platform.standalone.util.lang;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.returnvalue.util._Strings;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * 字符串工具
 */
public class XStrings {

    /**
     * 判空
     *
     * @param text 字符串
     * @return true：null或空串，非空反之
     */
    public static boolean isNullOrEmpty(String text) {
        return _Strings.isNullOrEmpty(text);
    }

    /**
     * 首字母小写
     */
    public static String uncapitalize(String text) {
        // Null and empty input come back unchanged, so charAt(0) is never reached for them.
        if (isNullOrEmpty(text)) {
            return text;
        }
        // Only the first char changes: 'Fish' becomes 'fish' and 'URL' becomes 'uRL'.
        return Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Every Java platform supports UTF-8, so this and getUTF8String need no exception handling.
     */
    public static byte[] getUTF8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String getUTF8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String text, String charset) {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String newString(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
