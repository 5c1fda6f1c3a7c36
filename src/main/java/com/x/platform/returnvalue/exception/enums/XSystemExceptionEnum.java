/*
 * Enumerates system-level return codes. Each constant carries a description, the group
 * "hexception" and a Throwable class to raise, which is XException when only a description is
 * given. The code is the constant's own name via toString, so SYSTEM_EXCEPTION.getCode() yields
 * "SYSTEM_EXCEPTION".
 */
package com.x.platform.returnvalue.exception.enums;

import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.exception.XException;

public enum XSystemExceptionEnum implements XReturnCode {

    SYSTEM_EXCEPTION("系统异常"),
    TEST_EXCEPTION("test exception #{msg}");

    XSystemExceptionEnum(String desc, Class<? extends Throwable> throwClass) {
        this.desc = desc;
        this.throwClass = throwClass;
    }

    XSystemExceptionEnum(String desc) {
        this(desc, XException.class);
    }

    private String desc;
    private String group = "hexception";

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getCode() {
        return this.toString();
    }

    @Override
    public String getDesc() {
        return desc;
    }

    private Class<? extends Throwable> throwClass;

    public Class<? extends Throwable> getThrowClass() {
        return this.throwClass;
    }

}
