/*
 * Provides hashing and HMAC over UTF-8 text. MD5, SHA-1, SHA-256 and HMAC-SHA256 return hex, while
 * HMAC-SHA1 returns Base64. MD5, SHA-1 and HMAC-SHA1 get their instances from XMessageDigest and
 * XMac; the SHA-256 variants go straight to the JCA. Failures are rethrown as XException, except
 * in SHA256, which returns null.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要算法
 *
 */
public class XDigest {

    private static String HmacSHA1_ALGORITHM = "HmacSHA1";

    private static String SHA1_ALGORITHM = "SHA-1";

    public static String encryptMd5(String text, int t) {
        // Rounds chain on text: round 2 hashes the hex string from round 1, not its raw bytes; a t
        // of 0 or less returns the input unchanged.
        for (int i = 0; i < t; i++) {
            text = encryptMd5(text);
        }
        return text;
    }

    public static String encryptMd5(String text) {
        MessageDigest md5 = XMessageDigest.getInstance("MD5");
        md5.update(XStrings.getUTF8Bytes(text));
        return XHex.convertToHex(md5.digest());
    }

    public static String sha1(String string) {
        final MessageDigest sha1 = XMessageDigest.getInstance(SHA1_ALGORITHM);
        return XHex.convertToHex(sha1.digest(XStrings.getUTF8Bytes(string)));
    }

    public static String hmacSha1Base64(String params, String secret) {
        final Mac mac = XMac.getInstance(HmacSHA1_ALGORITHM);
        // The key spec takes its algorithm name from the Mac, so the two always match.
        SecretKeySpec secretKey = new SecretKeySpec(XStrings.getUTF8Bytes(secret), mac.getAlgorithm());
        try {
            mac.init(secretKey);
        } catch (InvalidKeyException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        return XBase64.encodeBase64String(mac.doFinal(XStrings.getUTF8Bytes(params)));
    }


    /**
     * HmacSHA256算法加密处理
     *
     * @param key 秘钥
     * @return 十六进制摘要字符串
     */
    public static String hMacsSha256(String st, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(XStrings.getUTF8Bytes(key), "HmacSHA256");
            // A fresh Mac is made on each call, since a Mac object keeps state between updates.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            return XHex.convertToHex(mac.doFinal(XStrings.getUTF8Bytes(st)));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String SHA256(final String strText) {
        try {
            // 要加密的字符串
            byte[] bytes = strText.getBytes("UTF-8");
            // 创建加密对象 并傳入加密類型
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            // 將 byte 結果轉換爲十六进制 string
            return XHex.convertToHex(messageDigest.digest());
        } catch (UnsupportedEncodingException e) {
            // Both UTF-8 and SHA-256 must exist on every Java platform, so these null returns come
            // only from a nonstandard runtime.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
