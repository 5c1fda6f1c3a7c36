/*
 * Gathers the codec helpers in one place. Base64, digests, HMAC, Aliyun signing, RSA, the two 3DES
 * variants and AES delegate to the classes in this package or to AliyunUtil. Only the URL methods
 * and the charset-aware Base64 pair do their own work. Checked exceptions from URLEncoder and
 * URLDecoder are rethrown as XException.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.aliyun.AliyunUtil;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class XCodecUtil {

    // BASE64
    public static String encodeBase64String(String st) {
        return XBase64.encodeBase64String(st);
    }

    public static String encodeBase64String(byte[] st) {
        return XBase64.encodeBase64String(st);
    }

    public static byte[] encodeBase64(byte[] st) {
        return XBase64.encodeBase64(st);
    }

    public static String encodeBase64(String st, String charset) {
        // The charset is used both for the input bytes and to build the result; since Base64
        // output is ASCII, any ASCII-compatible charset yields the same text.
        return XStrings.newString(encodeBase64(XStrings.getBytes(st, charset)), charset);
    }

    public static String decodeBase64(String st, String charset) {
        // The decoded bytes are read back with the same charset, so it must match the one the
        // original text was encoded with.
        return XStrings.newString(decodeBase64(XStrings.getBytes(st, charset)), charset);
    }

    public static byte[] encodeBase64(String st) {
        return XBase64.encodeBase64(st);
    }

    public static String decodeBase64String(String st) {
        return XBase64.decodeBase64String(st);
    }

    public static String decodeBase64String(byte[] st) {
        return XBase64.decodeBase64String(st);
    }

    public static byte[] decodeBase64(byte[] st) {
        return XBase64.decodeBase64(st);
    }

    public static byte[] decodeBase64(String st) {
        return XBase64.decodeBase64(st);
    }

    // Digest
    public static String encryptMd5(String text, int t) {
        // Applies MD5 t times, each round hashing the previous hex string; a t of 0 returns the
        // text unchanged.
        return XDigest.encryptMd5(text, t);
    }

    public static String encryptMd5(String text) {
        return XDigest.encryptMd5(text);
    }

    public static String sha1(String string) {
        // Returns the hex SHA-1 of the UTF-8 text.
        return XDigest.sha1(string);
    }

    public static String hmacSha256(String string, String key) {
        // Returns hex, not Base64 like hmacSha1Base64.
        return XDigest.hMacsSha256(string, key);
    }


    public static String SHA256(String strText) {
        return XDigest.SHA256(strText);
    }


    public static String hmacSha1Base64(String params, String secret) {
        // Returns Base64 of the raw HMAC-SHA1, the form AliyunUtil signs with.
        return XDigest.hmacSha1Base64(params, secret);
    }

    // Ali

    public static String aliyunSignature(String httpMethod, Map<String, String> params,
                                         String secret) {

        // For POST the signature is returned as Base64; other methods get it URL-encoded as well.
        return AliyunUtil.signature(httpMethod, params, secret);
    }

    // rsa
    public static String sha1WithRsaSign(String data, String privateKey) {
        return XRsa.sha1WithRsaSign(data, privateKey);
    }

    public static boolean sha1WithRsaSignVerify(String data, String publicKey, String sign) {
        // Callers pass publicKey then sign, while XRsa is called with sign then publicKey.
        return XRsa.sha1WithRsaSignVerify(data, sign, publicKey);
    }

    public static boolean md5WithRsaSignVerify(String data, String publicKey, String sign) {
        // The same swap applies: sign goes before publicKey in the call to XRsa.
        return XRsa.md5WithRsaVerify(data, sign, publicKey);
    }

    public static String encryptRsa(String st, String key) {
        return XRsa.encryptRsa(st, key);
    }

    public static String decryptRsa(String st, String key) {
        return XRsa.decryptRsa(st, key);
    }

    public static String encryptRsaByPrivateKey(String st, String key) {
        return XRsa.encryptRsaByPrivateKey(st, key);
    }

    public static String decryptRsaByPublicKey(String st, String key) {
        return XRsa.decryptRsaByPublicKey(st, key);
    }

    public static String[] generateKeyPair() {
        return XRsa.generateKeyPair();
    }

    public static String encrypt3Des(String text, String x3desKey) {
        return X3Des.encrypt(text, x3desKey);
    }

    public static String decrypt3Des(String text, String x3desKey) {
        return X3Des.decrypt(text, x3desKey);
    }

    public static String encryptJD3Des(String text, String key) {
        // XJD3Des takes the key first and the text second, the reverse of this method's
        // parameters.
        return XJD3Des.encryptJD(key, text);
    }

    public static String decryptJD3Des(String text, String key) {
        // The key is again passed before the text.
        return XJD3Des.decryptJD(key, text);
    }

    /**
     * @param plainText         明文
     * @param encryptKey        秘钥
     * @param keyAlgorithm      秘钥算法.
     * @param cipherAlgorithm   加密算法.
     * @param ivKey             iv偏移向量，传空则不需要iv向量.
     */
    public static String AESEncrypt(String plainText, String encryptKey, String keyAlgorithm, String cipherAlgorithm,
                                    String ivKey) {
        return XAes.AESEncrypt(plainText, encryptKey, keyAlgorithm, cipherAlgorithm, ivKey);
    }

    public static String AESDecrypt(byte[] content, String encryptKey, String keyAlgorithm, String cipherAlgorithm,
                                    String ivKey) {
        // content must be raw ciphertext bytes; AESEncrypt output is Base64 text and needs
        // decodeBase64 first.
        return XAes.AESDecrypt(content,encryptKey, keyAlgorithm, cipherAlgorithm, ivKey);
    }

    public static String RSAEncrypt(String content, String publicKey, int keySize, int reserveSize, String cipherAlgorithm) {


        // keySize and reserveSize are passed to XRsa unchanged.
        return XRsa.RSAEncrypt(content, publicKey, keySize, reserveSize, cipherAlgorithm);
    }


    public static String RSADecrypt(byte[] cryptograph, String privateKey, int keySize, int reserveSize, String cipherAlgorithm) {
        return XRsa.RSADecrypt(cryptograph,privateKey, keySize, reserveSize, cipherAlgorithm);
    }

    // URL
    public static String urlEncode(String st, String charset) {
        try {
            // URLEncoder uses form encoding, so spaces become +; AliyunUtil.percentEncode adjusts
            // this output for signing.
            return URLEncoder.encode(st, charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String urlDecode(String st, String charset) {
        try {
            // URLDecoder turns + into a space and throws IllegalArgumentException on a malformed %
            // escape.
            return URLDecoder.decode(st, charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String urlEncode(String st) {
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is only there to
            // satisfy the checked exception.
            return URLEncoder.encode(st, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String urlDecode(String st) {
        try {
            return URLDecoder.decode(st, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    // 连续URL解码t次，某次解码失败时保留当前结果
    public static String urlDecode(String st, int t) {
        // Each round decodes the previous result, so "a%253D" becomes "a%3D" and then "a=". A
        // failing round, such as one on a stray %, leaves st as it was, and later rounds retry the
        // same string. A t of 0 or less returns the input.
        for (int i = 0; i < t; i++) {
            try {
                st = urlDecode(st);
            } catch (Exception e2) {
            }
        }
        return st;
    }
    
    public static void main(String[] args) {
        // After the first round %3d is "=", so the remaining nine rounds change nothing.
        System.out.println(urlDecode("ssssssssssssss%3dsssssssssssssssss", 10));
    }

	public static String md5WithRSA(String data, String privateKey) {
		// Signs data with MD5withRSA through XRsa; md5WithRsaSignVerify checks such signatures.
		return XRsa.md5WithRsaSign(data,privateKey);
	}

}
