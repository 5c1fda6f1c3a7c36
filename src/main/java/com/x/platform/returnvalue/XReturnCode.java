/*
 * Interface for return codes exposing a group, a code and a description.
 */
package com.x.platform.returnvalue;

/***
 * 返回码接口
 * 
 **/
public interface XReturnCode {

    public final static String SUCCESS = "SUCCESS";

    /**
     * 返回码分组
     */
    String getGroup();

    /**
     * 获取返回码
     */
    String getCode();

    /**
     * 获取返回码描述
     */
    String getDesc();
}
