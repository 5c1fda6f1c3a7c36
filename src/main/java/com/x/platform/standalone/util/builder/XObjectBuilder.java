/*
 * Creates sample instances of a bean class through its no-arg constructor. Each writable property
 * is filled with a placeholder value chosen from its type. Properties named in filters, and those
 * whose type has no placeholder, keep their defaults.
 */
package com.x.platform.standalone.util.builder;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;
import com.x.platform.standalone.util.reflect.XClassUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 自动构建对象辅助类
 *
 */
public class XObjectBuilder {

    public static <T> T build(Class<T> cls, String... filters) {
        try {
            // Needs an accessible no-arg constructor; this and any failure from a setter surface
            // as XException from the outer catch.
            T obj = cls.newInstance();
            BeanInfo beanInfo = null;
            try {
                // Stopping introspection at Object keeps out the "class" property.
                beanInfo = Introspector.getBeanInfo(cls, Object.class);
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
            for (PropertyDescriptor prop : beanInfo.getPropertyDescriptors()) {
                // Filter names must match property names exactly, case included.
                if (filters != null && contains(filters, prop.getName())) {
                    continue;
                }
                // property setter方法
                Method method = prop.getWriteMethod();
                if (method == null) {
                    continue;
                }
                // 构造值
                Object value = getValue(prop.getPropertyType(), prop.getName());
                if (value != null && method.getParameterTypes().length == 1) {
                    method.invoke(obj, value);
                }
            }
            return obj;
        } catch (Exception ex) {
            throw XException.XExceptionBuilder.newBuilder(ex).build();
        }
    }

    private static boolean contains(String[] filters, String key) {
        for (String filter : filters) {
            if (filter.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Date gets the current time; long, double and float get 1 of their own type; boolean gets
     * true. Other Number types such as int and Integer get the int 1. String gets the
     * uncapitalized property name, so property "name" yields "name". Any other type gets null,
     * which leaves the property unset.
     */
    public static Object getValue(Class cls, String key) {
        // 日期
        if (cls == Date.class) {
            return new Date(System.currentTimeMillis());
        }
        // 长整型
        if (cls == Long.class || cls == long.class) {
            return 1l;
        }
        // 双精度
        if (cls == Double.class || cls == double.class) {
            return (double) 1;
        }
        // 单精度
        if (cls == Float.class || cls == float.class) {
            return 1f;
        }
        // 布尔
        if (cls == Boolean.class || cls == boolean.class) {
            return true;
        }

        // 数值
        if (isNumberType(cls)) {
            return 1;
        }
        // 字符串
        if (String.class == cls) {
            return XStrings.uncapitalize(key);
        }
        return null;
    }

    private static boolean isNumberType(Class cls) {
        // Primitives are mapped to wrappers so that int counts as a Number; boolean and char
        // wrappers do not extend Number, so they fall through.
        if (cls.isPrimitive()) {
            cls = XClassUtils.primitiveToWrapper(cls);
        }
        return Number.class.isAssignableFrom(cls);
    }

}
