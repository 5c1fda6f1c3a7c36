/*
 * Follows a throwable's cause chain to its root. It stops at a cause that points to itself or
 * after at most maxDepth (100) hops, so a cyclic chain cannot loop forever.
 */
package com.x.platform.returnvalue.util;

public class XThrowableUtil {
    
    private static int maxDepth = 100;
    
    public static Throwable getOrignal(Throwable ex) {
        // 每次调用最多向上查找 maxDepth 层异常链
        int remaining = maxDepth;
        while (ex.getCause() != null && ex != ex.getCause()) {
            if (remaining-- > 0) {
                ex = ex.getCause();
                continue;
            }
            break;
        }
        return ex;
    }
    
}
