/*
 * Copies bean properties from one object to another by reflection, working on the nearest class
 * both objects are or extend. For each property with a public getter and setter, the value is read
 * from a same-named field when one can be found, otherwise through the getter. It is then written
 * through the setter. Nulls are skipped unless the caller asks otherwise.
 */
package com.x.platform.standalone.util.bean;

import com.x.platform.returnvalue.exception.XException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象复制
 */
public class XBeanUtils {

    /**
     * 复制实体，为空不复制
     *
     * @param source     复制来源
     * @param target     复制目标
     * @param <T>        实体类
     */
    public static <T> void copyProperties(T source, T target) {
        // Defaults ignoreNull to true, so a null source value leaves the target's current value in
        // place.
        copyProperties(source, target, true);
    }

    /**
     * 复制实体
     *
     * @param source     复制来源
     * @param target     复制目标
     * @param ignoreNull 为空不复制
     * @param <T>        实体类
     */
    public static <T> void copyProperties(T source, T target, boolean ignoreNull) {
        // Introspecting the shared class limits the descriptors to properties whose accessors
        // exist on both source and target.
        Class<?> parentClass = getParentClass(target.getClass(), source.getClass());
        BeanInfo sourceBeanInfo;
        try {
            sourceBeanInfo = Introspector.getBeanInfo(parentClass);
        } catch (IntrospectionException e) {
            // Introspection failure is rethrown wrapped in XException.
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        // PropertyDescriptors
        PropertyDescriptor[] sourceProperties = sourceBeanInfo.getPropertyDescriptors();
        // 复制
        Object value;
        Method setMethod;
        Method getMethod;
        for (PropertyDescriptor pd : sourceProperties) {
            // setter/getter
            getMethod = pd.getReadMethod();
            setMethod = pd.getWriteMethod();
            // 检查public
            if (!isPublic(getMethod, setMethod)) {
                continue;
            }
            Field field = null;
            try {
                // 直接从private属性获取值
                field = parentClass.getDeclaredField(pd.getName());
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception ex) {
            }
            // 没有private属性，直接获取public属性
            if (field == null) {
                try {
                    // getField finds public fields, inherited ones included; if this also fails,
                    // the getter is used.
                    field = parentClass.getField(pd.getName());
                    if (field != null) {
                        field.setAccessible(true);
                    }
                } catch (Exception ex) {
                }
            }
            try {
                if (field != null) {
                    // Reading the field directly bypasses any logic in the getter, so the raw
                    // stored value is copied.
                    value = field.get(source);
                } else {
                    // 反射获取属性值
                    value = getMethod.invoke(source);
                }
                // With ignoreNull false, nulls are written too, clearing the target's property.
                if (value != null || ignoreNull == false) {
                    setMethod.invoke(target, value);
                }
            } catch (Exception e) {
                // Any reflection failure stops the copy partway; properties already written stay
                // changed.
                throw XException.XExceptionBuilder.newBuilder(e).build();
            }
        }
    }

    /**
     * 获取父类
     */
    public static Class<?> getParentClass(Class<?> t1, Class<?> t2) {
        // Returns the closest class that both arguments are or extend. For B extends A and C
        // extends A with t1=B and t2=C, neither chain reaches the other, so it recurses with (A,
        // C), and _getParentClass(C, A) returns A.
        if (t1 == t2) {
            return t1;
        }
        // 查询t1 extends t2
        Class<?> p = _getParentClass(t1, t2);
        if (p != null) {
            return p;
        }
        // 查询t2 extends t1
        p = _getParentClass(t2, t1);
        if (p != null) {
            return p;
        }
        // 查询共同父类
        return getParentClass(t1.getSuperclass(), t2);
    }

    /**
     * Walks t1's superclasses and returns t2 if it appears above t1, otherwise null; t1 itself is
     * never compared with t2.
     */
    private static Class<?> _getParentClass(Class<?> t1, Class<?> t2) {
        Class<?> p = t1;
        for (; p.getSuperclass() != null; p = p.getSuperclass()) {
            if (p.getSuperclass() == t2) {
                return t2;
            }
        }
        return null;
    }

    /**
     * 交集
     *
     * @return pds1与pds2的交集
     */
    private static PropertyDescriptor[] intersect(PropertyDescriptor[] pds1, PropertyDescriptor[] pds2) {
        // Keeps each pd1 that equals some pd2, in pds1 order; if pd1 matches several entries in
        // pds2, it is added once per match.
        List<PropertyDescriptor> pdList = new ArrayList<>();
        for (PropertyDescriptor pd1 : pds1) {
            for (PropertyDescriptor pd2 : pds2) {
                if (pd1.equals(pd2)) {
                    pdList.add(pd1);
                }
            }
        }
        return pdList.toArray(new PropertyDescriptor[0]);
    }

    private static boolean isPublic(Method... methods) {
        // Empty varargs return true, a null array returns false, and any null method counts as not
        // public.
        if (methods == null) {
            return false;
        }
        for (Method m : methods) {
            if (m == null) {
                return false;
            }
            if (!Modifier.isPublic(m.getModifiers())) {
                return false;
            }
        }
        return true;
    }

    public static void main(String[] args) {
    }

}
