/*
 * Gives the current wall-clock time in milliseconds since the epoch through one helper.
 */
package com.x.platform.standalone.util.date;

/**
 * 时间工具
 */
public class XTimeUtil {

    /**
     * 当前毫秒时间
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
