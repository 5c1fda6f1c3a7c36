/*
 * Runtime exception carrying a return code, a trace ID and an attribute map, mirroring the return
 * values of its package. Constructors fill the wrapped XDefaultReturnCode from a given code,
 * SYSTEM_EXCEPTION defaults or a wrapped cause, and the attribute methods and getMessage share
 * that object's map. getMessage fills #{key} placeholders from the map, and getDesc and the stack
 * helpers build on it. The nested builder creates the exception up front, then adjusts code and
 * attributes before returning or throwing it.
 */
package com.x.platform.returnvalue.exception;

import com.x.platform.returnvalue.XDefaultReturnCode;
import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.XReturnCodeContext;
import com.x.platform.returnvalue.XTrace;
import com.x.platform.returnvalue.exception.enums.XSystemExceptionEnum;
import com.x.platform.returnvalue.util.XThrowableUtil;
import com.x.platform.returnvalue.util._Strings;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XException extends RuntimeException implements XTrace, XReturnCode, XReturnCodeContext {
    public static final String HEXCEPTION_ID_KEY = "HEXCEPTION_ID_KEY";
    private static final String _4_WHITE_SPACE = "    ";
    private static final long serialVersionUID = 2247709719218893755L;

    /**
     * Supplies group, code and attributes; its desc is never read by getDesc.
     */
    private XDefaultReturnCode returnCode;

    private boolean customDesc = false;

    private String formatDesc;

    // 跟踪ID
    private String traceId;

    /**
     * Frames getLastStartWith skips: the builder creates the exception inside its constructor and
     * newBuilder, so those frames lead the captured stack.
     */
    private Set<String> excludeStacks = new HashSet<String>() {
        {
            this.add("com.x.platform.returnvalue.exception.XException$XExceptionBuilder.<init>");
            this.add("com.x.platform.returnvalue.exception.XException$XExceptionBuilder.newBuilder");
            this.add("com.hoolai.fastaccess.common.hutil.dubbo.filter.BusinessFilter.invoke");
        }
    };

    public XException() {
        super();
        this.returnCode = new XDefaultReturnCode(XSystemExceptionEnum.SYSTEM_EXCEPTION.getGroup(), XSystemExceptionEnum.SYSTEM_EXCEPTION.getCode(),
                XSystemExceptionEnum.SYSTEM_EXCEPTION.getDesc());
    }

    /**
     * The message is retCode's desc, so its #{key} placeholders can be filled later; a non-null
     * map from retCode.context() is reused rather than copied.
     */
    public XException(XReturnCode retCode) {
        super(retCode.getDesc());
        this.returnCode = new XDefaultReturnCode(retCode);
    }

    /**
     * Throwable(Throwable) sets the message to the stored cause's toString(). A wrapped XException
     * passes on its group, code and map; any other cause gets the SYSTEM_EXCEPTION code, the given
     * group (SYSTEM_EXCEPTION's if null or empty) and its own message as desc.
     */
    public XException(Throwable cause, String group) {
        super(XThrowableUtil.getOrignal(cause));
        if (getCause() instanceof XException) {
            XException he = (XException) getCause();
            this.returnCode = new XDefaultReturnCode(he);
        } else {
            String grp = (_Strings.isNullOrEmpty(group) ? XSystemExceptionEnum.SYSTEM_EXCEPTION.getGroup() : group);
            this.returnCode = new XDefaultReturnCode(grp, XSystemExceptionEnum.SYSTEM_EXCEPTION.getCode(), XThrowableUtil.getOrignal(cause).getMessage());
        }
    }

    /**
     * A null group selects SYSTEM_EXCEPTION's group.
     */
    public XException(Throwable cause) {
        this(cause, null);
    }

    public XException(String group, String code, String desc) {
        this(new XDefaultReturnCode(group, code, desc));
    }

    @Override
    public String getGroup() {
        return this.returnCode.getGroup();
    }

    @Override
    public String getCode() {
        return this.returnCode.getCode();
    }

    @Override
    public String getDesc() {
        // step 1: 处理 Caused By message
        Throwable originalCause = XThrowableUtil.getOrignal(this);
        // A message from a non-XException original cause wins, so a wrapped library exception
        // reports its own text over formatDesc or this message.
        if (originalCause != null && !(originalCause instanceof XException) && !_Strings.isNullOrEmpty(originalCause.getMessage())) {
            return originalCause.getMessage();
        }

        // step 2: 最后使用
        if (!_Strings.isNullOrEmpty(this.formatDesc)) {
            return this.formatDesc;
        }
        // 返回原始异常描述
        return this.getMessage();
    }

    /**
     * @param formatDesc the formatDesc to set
     */
    public void setFormatDesc(String formatDesc) {
        this.formatDesc = formatDesc;
    }

    /**
     * Separate from any trace ID copied into returnCode; only setTraceId sets it.
     */
    @Override
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Walks this exception and every cause. Frame 0 of each is always printed; other frames only
     * if their class name starts with prefix, so "" prints every frame.
     */
    public String toString0(String prefix) {
        StringBuilder sb = new StringBuilder();
        Throwable he = this;
        boolean first_deep = true;

        for (;;) {
            if (!first_deep) {
                // Each cause block starts with this label, e.g. 'case by java.io.IOException:disk
                // full', and every line ends in CRLF.
                sb.append("case by ");
            }
            sb.append(he.getClass().getName()).append(":").append(he.getMessage()).append("\r\n");
            StackTraceElement[] stacks = he.getStackTrace();
            for (int i = 0; i < stacks.length; i++) {
                if (i != 0 && !stacks[i].getClassName().startsWith(prefix)) {
                    continue;
                }
                sb.append("    at ").append(stacks[i].toString()).append("\r\n");
            }

            he = he.getCause();

            if (he == null) {
                break;
            }

            first_deep = false;
        }

        return sb.toString();

    }

    public String toString0() {
        return this.toString0("");
    }

    /**
     * 获取异常信息
     * 
     * @param startWith 第一个栈信息以xxx开始
     */
    public String getCauseString(String startWith) {

        StringBuilder builder = new StringBuilder();

        // Reports on the original cause's stack, not this exception's; with no frames it returns
        // 'stack is empty' before stacks[0] is read.
        Throwable originalCause = XThrowableUtil.getOrignal(this);
        StackTraceElement[] stacks = XThrowableUtil.getOrignal(this).getStackTrace();

        if (stacks == null || stacks.length == 0) {
            return "stack is empty";
        }

        builder.append("prefix:             ");

        final String str = _Strings.isNullOrEmpty(originalCause.getMessage()) ? originalCause.getClass().getName() : originalCause.getMessage();

        builder.append(startWith).append("\n");
        builder.append("exception class:    ");
        builder.append(originalCause.getClass().getName()).append("\n");
        builder.append("cause by:           ");
        builder.append(str).append("\n");
        builder.append("stack bottom:       ");
        // Index 0 is the innermost frame, where the original cause was created; the last index,
        // labelled top, is the outermost caller.
        builder.append(stacks[0].toString()).append("\n");
        builder.append("last  start with:   ");
        builder.append(this.getLastStartWith(startWith)).append("\n");
        builder.append("first start with:   ");
        builder.append(this.getFirstStartWith(startWith)).append("\n");
        builder.append("stack top:          ");
        builder.append(stacks[stacks.length - 1].toString()).append("\n");

        return builder.toString();
    }

    /**
     * 获取第一个以特定字符串开始的异常信息栈（从栈底向上查找）
     */
    public String getFirstStartWith(String startWith) {
        StackTraceElement[] stacks = XThrowableUtil.getOrignal(this).getStackTrace();
        // Scans outermost first with no exclusions, so it returns the matching frame nearest the
        // thread's entry point.
        for (int i = stacks.length - 1; i >= 0; i--) {
            String str = stacks[i].toString();
            if (str.startsWith(startWith)) {
                return str;
            }

        }
        return "not found";
    }

    /**
     * 获取最后一个以特定字符串开始且不在排除列表中的异常信息栈
     */
    public String getLastStartWith(String startWith) {
        // Scans from index 0, the innermost frame, skipping frames that match excludeStacks.
        StackTraceElement[] stacks = XThrowableUtil.getOrignal(this).getStackTrace();
        for (int i = 0; i < stacks.length; i++) {
            String str = stacks[i].toString();
            // Example: with startWith 'com.x', frames from XExceptionBuilder.<init> or newBuilder
            // are passed over and the next matching frame is returned.
            if (str.startsWith(startWith) && !this.isInExcludeStacks(str)) {
                return str;
            }

        }
        return "not found";
    }

    private boolean isInExcludeStacks(String stack) {
        for (String exc : excludeStacks) {
            if (stack.startsWith(exc)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAttribute(String key, Object value) {
        // Writes to the map getMessage reads, so a matching #{key} is filled on the next
        // getMessage call.
        this.returnCode.context().put(key, value);
    }

    @Override
    public Object getAttribute(String key) {
        return this.returnCode.context().get(key);
    }

    @Override
    public Map<String, Object> context() {
        return this.returnCode.context();
    }

    /**
     * @return the customDesc
     */
    public boolean isCustomDesc() {
        return customDesc;
    }

    /**
     * @param customDesc the customDesc to set
     */
    public void setCustomDesc(boolean customDesc) {
        this.customDesc = customDesc;
    }

    /*
     * 用上下文属性替换消息中的 #{key} 占位符
     * 
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {

        // Filling runs on each call and super's message is left unchanged, so attributes added
        // later still apply.
        String message = super.getMessage();
        // No message, such as from XException() or a null desc, leaves nothing to fill.
        if (message == null) {
            return null;
        }

        // Example: 'order #{id} failed' with id=42 gives 'order 42 failed'; a key absent from the
        // map leaves its placeholder, and a null value becomes 'no value'.
        for (Map.Entry<String, Object> e : this.returnCode.context().entrySet()) {
            String key = e.getKey();
            // quoteReplacement keeps $ and backslash in values literal, and Pattern.quote does the
            // same for regex characters in keys.
            String val = Matcher.quoteReplacement(this.toString(e.getValue()));
            message = message.replaceAll("#\\{" + Pattern.quote(key) + "\\}", val);
        }
        return message;
    }

    private String toString(Object value) {
        if (null == value) {
            return "no value";
        }
        return value.toString();
    }

    /**
     * An XException passes through unchanged; anything else is wrapped with SYSTEM_EXCEPTION's
     * code.
     */
    public static XException cast(Throwable e) {
        return e instanceof XException ? (XException) e : new XException(e);
    }

    /**
     * Only holds the exception under construction; creating it in the constructor puts builder
     * frames on its stack, hence excludeStacks.
     */
    public static class XExceptionBuilder extends Throwable {

        private XException hException;

        private XExceptionBuilder() {
            super();
            this.hException = new XException();
        }

        private XExceptionBuilder(Throwable e) {
            super();
            this.hException = new XException(e);
        }

        /**
         * Group and code come from retCode but the message is the given desc; customDesc records
         * that override.
         */
        private XExceptionBuilder(XReturnCode retCode, String desc) {
            this.hException = new XException(retCode.getGroup(), retCode.getCode(), desc);
            this.hException.customDesc = true;
        }

        private XExceptionBuilder(XReturnCode retCode) {
            this.hException = new XException(retCode);
        }

        /**
         * 生成错误枚举错误实例
         */
        public static XExceptionBuilder newBuilder(XReturnCode retCode, String desc) {
            return new XExceptionBuilder(retCode, desc);
        }

        public static XExceptionBuilder newBuilder(XReturnCode retCode) {
            return new XExceptionBuilder(retCode);
        }

        /**
         * 生成异常
         */
        public static XExceptionBuilder newBuilder(Throwable cause) {
            return new XExceptionBuilder(cause);
        }

        /**
         * 设置返回码
         */
        public XExceptionBuilder setReturnCode(XReturnCode retCode) {
            // Replaces the whole return code, dropping attributes added so far unless retCode's
            // map holds them; the message set at construction stays. Call before addAttribute.
            this.hException.returnCode = new XDefaultReturnCode(retCode);
            return this;
        }

        /**
         * 设置附属属性
         */
        public XExceptionBuilder addAttribute(String key, Object value) {
            this.hException.context().put(key, value);
            return this;
        }

        /**
         * 创建
         */
        public XException build() {

            return this.hException;
        }

        /**
         * 直接抛出
         */
        public XException throwException() {
            // Always throws, so the declared result is never produced.
            throw this.hException;
        }
    }
}
