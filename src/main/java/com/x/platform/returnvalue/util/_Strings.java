/*
 * Holds a blank-string test that treats null, empty and whitespace-only text as empty, so "  "
 * returns true; main only prints a charset name.
 */
package com.x.platform.returnvalue.util;

import java.nio.charset.Charset;

public class _Strings {

    /**
     * 判空内部
     * 
     * @param text 字符串
     * @return true：null或空串，非空反之
     */
    public static Boolean isNullOrEmpty(String text) {
        if (text == null) {
            return true;
        }
        if ("".equals(text.trim())) {
            return true;
        }
        return false;
    }

    public static void main(String[] args) {
        System.out.println(Charset.forName("utf-8").displayName());
    }
}
