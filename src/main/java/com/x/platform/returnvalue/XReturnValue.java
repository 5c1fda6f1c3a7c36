package com.x.platform.returnvalue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 有返回值的返回
 * 
 */
public class XReturnValue<T> extends XDefaultReturnCode implements XTrace, Serializable {
    private static final long serialVersionUID = 483985436825322483L;

    private T value;

    // 定义返回码对应的描述
    private String i18NDesc;

    public XReturnValue() {

    }

    /**
     * super() keeps the SUCCESS defaults and starts an empty context.
     */
    public XReturnValue(T value) {
        super();
        this.value = value;
    }

    public XReturnValue(XReturnCode retCode) {
        super(retCode);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /***
     * 是否执行成功
     */
    public boolean isSuccess() {
        // Checks the code only; group and desc play no part.
        return SUCCESS.equals(this.code);
    }

    /**
     * @return the i18NDesc
     */
    public String getI18NDesc() {
        return i18NDesc;
    }

    /**
     * @param i18nDesc the i18NDesc to set
     */
    public void setI18NDesc(String i18nDesc) {
        i18NDesc = i18nDesc;
    }

    /**
     * Context entries go in first, so a context key such as code or value is overwritten by the
     * fixed fields below.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Context is null only when a subclass or deserialized data leaves it unset.
        if (this.context != null) {
            map.putAll(this.context);
        }

        map.put("traceId", this.getTraceId());
        map.put("value", this.getValue());
        map.put("i18NDesc", this.getI18NDesc());
        map.put("success", this.isSuccess());

        map.put("group", this.getGroup());
        map.put("code", this.getCode());
        map.put("desc", this.getDesc());

        return map;
    }

}
