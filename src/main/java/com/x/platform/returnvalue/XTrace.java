/*
 * Interface for objects that expose a trace ID string.
 */
package com.x.platform.returnvalue;

public interface XTrace {

    String getTraceId();
}
