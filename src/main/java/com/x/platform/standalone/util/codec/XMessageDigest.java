/*
 * Looks up a JCA MessageDigest by algorithm name and rethrows NoSuchAlgorithmException as an
 * unchecked XException built from it.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class XMessageDigest {
    static public MessageDigest getInstance(final String name) {
        try {
            return MessageDigest.getInstance(name);
        } catch (final NoSuchAlgorithmException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
