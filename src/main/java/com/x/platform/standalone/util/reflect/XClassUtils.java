/*
 * Maps a primitive class to its wrapper through MethodType.wrap, so int gives Integer and void
 * gives Void. Null and non-primitive classes pass through unchanged.
 */
package com.x.platform.standalone.util.reflect;

import java.lang.invoke.MethodType;

/**
 * 类工具
 */
public class XClassUtils {

    /**
     * 基本类型转为包装类型，其他类型原样返回
     */
    public static Class<?> primitiveToWrapper(Class<?> cls) {
        return cls != null && cls.isPrimitive() ? MethodType.methodType(cls).wrap().returnType() : cls;
    }
}
