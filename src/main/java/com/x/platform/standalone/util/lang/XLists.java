/*
 * Joins list items with a separator, and an empty list gives an empty string.
 */
package com.x.platform.standalone.util.lang;

import java.util.List;

/**
 * 列表工具
 */
public class XLists {

    /**
     * 用分隔符连接列表元素
     */
    public static String join(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
