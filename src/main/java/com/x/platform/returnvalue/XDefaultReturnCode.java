package com.x.platform.returnvalue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回码
 ***/
public class XDefaultReturnCode implements XTrace, XReturnCode, XReturnCodeContext, Serializable {

    private static final long serialVersionUID = 4271872452641245930L;

    protected Map<String, Object> context;

    protected String code = XReturnCode.SUCCESS;
    protected String desc = XReturnCode.SUCCESS;
    // 分组
    protected String group = XReturnCode.SUCCESS;

    // 跟踪ID
    private String traceId;

    /**
     * Group, code and desc keep their SUCCESS defaults, and context starts as an empty map.
     */
    public XDefaultReturnCode() {
        this.context = new HashMap<String, Object>();
    }

    /**
     * Copies group, code and desc. The trace ID and the map from retCode.context() are taken only
     * when retCode provides them; a non-null map replaces the empty one made by this(...).
     */
    public XDefaultReturnCode(XReturnCode retCode) {

        this(retCode.getGroup(), retCode.getCode(), retCode.getDesc());

        if (retCode instanceof XTrace) {
            this.traceId = ((XTrace) retCode).getTraceId();
        }

        if (retCode instanceof XReturnCodeContext && ((XReturnCodeContext) retCode).context() != null) {
            this.context = ((XReturnCodeContext) retCode).context();
        }
    }

    /**
     * Each instance built here gets its own empty context map.
     */
    public XDefaultReturnCode(String group, String code, String desc) {
        this.group = group;
        this.code = code;
        this.desc = desc;
        this.context = new HashMap<String, Object>();
    }

    @Override
    public String getGroup() {
        return this.group;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }

    @Override
    public void setAttribute(String key, Object value) {
        context.put(key, value);
    }

    @Override
    public Object getAttribute(String key) {
        return context.get(key);
    }

    @Override
    public Map<String, Object> context() {
        return context;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
