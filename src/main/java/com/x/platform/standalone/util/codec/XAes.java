/*
 * Provides AES encryption and decryption with caller-chosen key and cipher algorithm names and an
 * optional IV. Encryption takes UTF-8 text and returns Base64 text. Decryption takes raw
 * ciphertext bytes, not Base64, and returns UTF-8 text. Every failure, the key length check
 * included, is rethrown as XException.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 *
 */
public class XAes {

    public static String AESEncrypt(String value, String encryptKey, String keyAlgorithm, String cipherAlgorithm,
            String ivKey) {
        try {
            byte[] content = value.getBytes("UTF-8");
            byte[] keys = encryptKey.getBytes("UTF-8");
            //密钥长度必须为8的倍数且在16到32字节之间，否则将抛出异常。
            if (keys.length % 8 != 0 || keys.length < 16 || keys.length > 32)
                throw new Exception("AES密钥长度不合法");
            // The check above passes only 16, 24 or 32 bytes, so a 20-character ASCII key fails.
            // The count is of UTF-8 bytes, so a non-ASCII character takes several bytes.
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            SecretKeySpec keySpec = new SecretKeySpec(keys, keyAlgorithm);
            if (!XStrings.isNullOrEmpty(ivKey)) {//需要初始化向量
                // The IV bytes come from getBytes() with the platform default charset, unlike the
                // UTF-8 key; modes that use an IV require it to be 16 bytes, the AES block size.
                IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            } else {//不需要初始化向量
                // An empty ivKey initialises the cipher without parameters.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            }
            byte[] byteAes = XBase64.encodeBase64(cipher.doFinal(content));
            return new String(byteAes, "UTF-8");
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String AESDecrypt(byte[] value, String encryptKey, String keyAlgorithm, String cipherAlgorithm,
            String ivKey) {
        try {
            byte[] keys = encryptKey.getBytes("UTF-8");
            //密钥长度必须为8的倍数且在16到32字节之间，否则将抛出异常。
            if (keys.length % 8 != 0 || keys.length < 16 || keys.length > 32)
                throw new Exception("AES密钥长度不合法");
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            SecretKeySpec keySpec = new SecretKeySpec(keys, keyAlgorithm);
            if (!XStrings.isNullOrEmpty(ivKey)) {//需要初始化向量
                IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            } else {//不需要初始化向量
                // Without an IV, decryption works only for modes that take none, such as ECB.
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            }
            // value must be the raw ciphertext, so output from AESEncrypt has to be Base64-decoded
            // before it is passed here.
            byte[] byteAes = cipher.doFinal(value);
            return new String(byteAes, "UTF-8");
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

}
