/*
 * Encrypts and decrypts text with Triple DES in ECB mode without cipher padding, so the code
 * frames the plaintext itself to keep its exact length through the round trip. Encryption puts the
 * byte count in front of the UTF-8 bytes and fills the last block with zeros, and decryption reads
 * that frame back. Any failure, such as a bad key or bad hex, is rethrown as XException.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 京东支付3des加解密
 *
 */
public class XJD3Des {

    private final static String Algorithm = "DESede/ECB/NoPadding";

    /**
     * key为24字节密钥的Base64编码
     * 明文前加4字节大端长度，以0x00补足8的倍数后加密，返回16进制
     */
    public static String encryptJD(String key, String text) {
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // Rounds the text length plus the 4-byte prefix up to a multiple of 8, because
            // NoPadding accepts only whole blocks: 10 bytes give (10+4+7)/8*8 = 16.
            int len = (data.length + 4 + 7) / 8 * 8;
            // ByteBuffer writes big-endian by default, and the bytes after the text stay zero from
            // allocate, which gives the fill.
            byte[] src = ByteBuffer.allocate(len).putInt(data.length).put(data).array();
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(XBase64.decodeBase64(key), "DESede"));
            return XHex.convertToHex(c1.doFinal(src));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * 解密后读出4字节长度，取该长度的UTF-8明文
     */
    public static String decryptJD(String key, String text) {
        try {
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.DECRYPT_MODE, new SecretKeySpec(XBase64.decodeBase64(key), "DESede"));
            ByteBuffer buffer = ByteBuffer.wrap(c1.doFinal(XHex.convertToBytes(text)));
            // Reading only the stored count drops the zero fill. A negative count or one larger
            // than the remaining bytes throws, and the catch turns that into an XException.
            byte[] data = new byte[buffer.getInt()];
            buffer.get(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
