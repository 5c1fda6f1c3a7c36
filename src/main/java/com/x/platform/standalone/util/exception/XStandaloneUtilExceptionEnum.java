/*
 * Defines the error codes of the standalone utility module as XReturnCode values. Each code
 * carries a message template with #{...} placeholders, the fixed group "x-standalone-util" and the
 * Throwable class to raise. getCode returns the constant's name, so codes are compared as names.
 * isHttpException relies on this to tell HTTP read and connect failures apart from other
 * exceptions.
 */
package com.x.platform.standalone.util.exception;

import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.exception.XException;

public enum XStandaloneUtilExceptionEnum implements XReturnCode {
    THE_PARAMETER_CANNOT_BE_EMPTY("The parameter #{paramName} cannot be empty"),
    IS_NOT_ENUM("class[#{className}] is not enum"),
    ONLY_HTTP_OR_HTTPS("Only HTTP or HTTPS is supported, url:#{url}"),
    THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET("Content-Type header can't be set int common headers"),
    DATE_PARSE_ERROR("Parsing date occur an error, data:#{date},patterns:#{patterns}"),
    NEWDATE_PARSE_ERROR("Parsing date occur an error,dateTime:#{dateTime}"),
    UNSUPPORTED_METHOD("unsupported method:#{method}"),
    HTTP_READ_FAILED("HTTP read failed ,error_msg:[#{msg}],retryTimes:[#{retryTimes}],timeout:[#{timeout}],url:[#{url}]"),
    HTTP_CONNECT_FAILED("HTTP connect failed,error_msg:[#{msg}],retryTimes:[#{retryTimes}],timeout:[#{timeout}],url:[#{url}]"),
    HTTP_SOCKET_EXCEPTION("HTTP socket exception,error_msg:[#{msg}],url:[#{url}]"),
    ID_WORKER_IS_ABNORMAL("id worker is abnormal,msg:#{msg}"),
    HAS_TO_BE_A_NATURAL_NUMBER("The #{name} has to be a natural number,the actual is #{actual}"),
    HAS_TO_BE_A_POSITIVE_NUMBER("The #{name} has to be a positve number,the actual is #{actual}"),
    ;

    private String group = "x-standalone-util";
    private String desc;
    private Class<? extends Throwable> throwClass;

    XStandaloneUtilExceptionEnum(String desc, Class<? extends Throwable> throwClass) {
        this.desc = desc;
        this.throwClass = throwClass;
    }

    /**
     * Every constant declared here uses this constructor, so each of them raises XException.
     */
    XStandaloneUtilExceptionEnum(String desc) {
        this(desc, XException.class);
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getCode() {
        // Enum toString is not overridden, so the code is the constant name, e.g.
        // "HTTP_READ_FAILED".
        return this.toString();
    }

    @Override
    public String getDesc() {
        return this.desc;
    }

    public Class<? extends Throwable> getThrowClass() {
        return throwClass;
    }

    /**
     * Gives true only for an XException whose code is HTTP_READ_FAILED or HTTP_CONNECT_FAILED.
     * HTTP_SOCKET_EXCEPTION, other codes, non-XException values and null all give false.
     */
    public static Boolean isHttpException(Exception ex){
        if(!(ex instanceof XException)) return false;
        XException xex = (XException) ex;
        String tempCode = xex.getCode();
        if(tempCode.equals(XStandaloneUtilExceptionEnum.HTTP_READ_FAILED.getCode())){
            return true;
        }else if(tempCode.equals(XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED.getCode())){
            return true;
        }
        return false;
    }
}
