/*
 * Formats a date with a pattern, making a new SimpleDateFormat on each call so no formatter
 * instance is shared between threads.
 */
package com.x.platform.standalone.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class XDateUtil {

    /**
     * 按格式输出日期
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
