/*
 * Interface for a string-keyed attribute map attached to a return code.
 */
package com.x.platform.returnvalue;

import java.util.Map;

public interface XReturnCodeContext {

    void setAttribute(String key, Object value);

    Object getAttribute(String key);

    Map<String, Object> context();

}
