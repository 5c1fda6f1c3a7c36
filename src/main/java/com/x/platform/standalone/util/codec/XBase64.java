/*
 * Wraps java.util.Base64's basic encoder and decoder, converting text to and from bytes via UTF-8,
 * with each combination of String or byte[] input and output.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.standalone.util.lang.XStrings;

import java.util.Base64;

/**
 * Base64编码
 *
 */
public class XBase64 {

    public static String encodeBase64String(String text) {
        return new String(Base64.getEncoder().encode(XStrings.getUTF8Bytes(text)));
    }

    public static String encodeBase64String(byte[] text) {
        // Base64 output is pure ASCII, so building the String with the platform charset gives the
        // same text.
        return new String(Base64.getEncoder().encode(text));
    }

    public static byte[] encodeBase64(byte[] text) {
        return Base64.getEncoder().encode(text);
    }

    public static byte[] encodeBase64(String text) {
        return Base64.getEncoder().encode(XStrings.getUTF8Bytes(text));
    }

    public static String decodeBase64String(String text) {
        return XStrings.getUTF8String(Base64.getDecoder().decode(XStrings.getUTF8Bytes(text)));
    }

    public static String decodeBase64String(byte[] text) {
        return XStrings.getUTF8String(Base64.getDecoder().decode(text));
    }

    public static byte[] decodeBase64(byte[] text) {
        // The basic decoder throws IllegalArgumentException on characters outside its alphabet,
        // line breaks included.
        return Base64.getDecoder().decode(text);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.getDecoder().decode(XStrings.getUTF8Bytes(text));
    }

}
