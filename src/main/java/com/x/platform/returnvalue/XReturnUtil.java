/*
 * Compares return codes and builds successful XReturnValue results.
 */
package com.x.platform.returnvalue;

public class XReturnUtil {
    public static String test = "1";

    /**
     * 比较返回码
     */
    public static boolean eq(XReturnCode ret1, XReturnCode ret2) {
        // Only codes are compared; group and description are ignored.
        return ret1.getCode().equals(ret2.getCode());
    }

    /**
     * 创建成功的返回码
     */
    public static <T> XReturnValue<T> creatSuccessful(T value) {
        return new XReturnValue<T>(value);
    }

    /**
     * 创建成功的返回码
     */
    public static XReturnValue<?> creatSuccessful() {
        // Uses the shared XVoidValue so the value is never null.
        return creatSuccessful(XVoidValue.instance);
    }
}
