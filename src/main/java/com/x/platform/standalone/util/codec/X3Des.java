/*
 * Encrypts and decrypts UTF-8 text with Triple-DES (DESede), carrying the ciphertext as a hex
 * string. The string key is hashed with MD5 and stretched to the 24 bytes DESede needs. The
 * byte-level methods use the provider's default mode and padding for "DESede" and return null on
 * any failure instead of throwing.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.standalone.util.lang.XStrings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3des加解密
 *
 */
public class X3Des {

    private final static String Algorithm = "DESede"; //定义 加密算法,可用 DES,DESede,Blowfish

    public static String decrypt(String encryptText, String defaultKey) {
        // Hex input is decoded to bytes first; a null from byte decryption is passed back as null.
        byte[] decryptBytes = decrypt(GetKeyBytes(defaultKey), XHex.convertToBytes(encryptText));

        if (decryptBytes == null) {
            return null;
        }

        return XStrings.getUTF8String(decryptBytes);
    }

    public static String encrypt(String decryptText, String defaultKey) {
        // Plaintext is UTF-8 encoded before encryption, and the ciphertext is hex-encoded through
        // byte2hex.
        byte[] encryptBytes = encrypt(GetKeyBytes(defaultKey), XStrings.getUTF8Bytes(decryptText));

        return byte2hex(encryptBytes);
    }

    private static byte[] GetKeyBytes(String strKey) {
        // A null or empty key is rejected before hashing.
        if (strKey == null || strKey.length() < 1) throw new RuntimeException("key is null or empty!");

        MessageDigest alg;
        try {
            alg = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        alg.update(XStrings.getUTF8Bytes(strKey));
        byte[] bkey = alg.digest();
        // start is the digest length, 16 for MD5. Bytes 0 to 15 are copied, then bytes 16 to 23
        // repeat digest bytes 0 to 7. This gives a 24-byte key made of 8-byte blocks K1 K2 K1.
        int start = bkey.length;
        byte[] bkey24 = new byte[24];
        for (int i = 0; i < start; i++) {
            bkey24[i] = bkey[i];
        }
        for (int i = start; i < 24; i++) {//用摘要的前几个字节补足24字节
            bkey24[i] = bkey[i - start];
        }
        return bkey24;
    }

    /**
     * keybyte为加密密钥，长度为24字节
     * src为被加密的数据缓冲区（源）
     */
    public static byte[] encrypt(byte[] keybyte, byte[] src) {
        try {
            //生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, Algorithm);
            //加密
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (java.security.NoSuchAlgorithmException e1) {
            // Every exception is printed and swallowed, so the caller sees only a null result.
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    //keybyte为加密密钥，长度为24字节
    //src为加密后的缓冲区
    public static byte[] decrypt(byte[] keybyte, byte[] src) {
        try {
            //生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, Algorithm);
            //解密
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.DECRYPT_MODE, deskey);
            // A wrong key or corrupted input makes doFinal throw, for example a padding error; the
            // generic catch turns that into null.
            return c1.doFinal(src);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public static String byte2hex(byte[] bytes) {
        return XHex.convertToHex(bytes);
    }

    public static void main(String[] args) throws Exception {

        // Round-trips a sample string through encrypt and decrypt with a sample key and prints
        // both results.
        String key = "jklasfjlksdghsdsad";
        String st = "123SSSSSSS56";
        st = encrypt(st, key);
        System.out.println("调用原始密钥算加密结果:" + st);

        String dec = decrypt(st, key);
        System.out.println("调用原始密钥算解密结果:" + dec);

    }
}
