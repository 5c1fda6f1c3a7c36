/*
 * Looks up a JCA Mac by algorithm name and rethrows a missing algorithm as an unchecked
 * XException.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

class XMac {
    static public Mac getInstance(final String name) {
        try {
            return Mac.getInstance(name);
        } catch (final NoSuchAlgorithmException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
