/*
 * Checks XCodecUtil and related codec classes. Digests are compared with known outputs. AES,
 * Triple DES, the length-framed variant and RSA are tested by encrypting and decrypting again, and
 * RSA signatures by signing and verifying. One key pair is generated for the whole class, with
 * index 0 used as the public key and index 1 as the private key.
 */
package com.x.platform.standalone.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.x.platform.returnvalue.exception.XException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class XCodecUtilTest {

    /**
     * Generated once when the class loads, so the slow RSA key generation is paid once and every
     * RSA test shares the pair.
     */
    private static final String[] KEYS = XCodecUtil.generateKeyPair();

    @Test
    public void digestsMatchPublishedValues() {
        // Standard test vectors for "abc". The round count of 2 equals hashing the lowercase hex
        // of the first digest, which shows each round hashes the previous hex string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", XCodecUtil.encryptMd5("abc"));
        assertEquals(XCodecUtil.encryptMd5("900150983cd24fb0d6963f7d28e17f72"), XCodecUtil.encryptMd5("abc", 2));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", XCodecUtil.sha1("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", XCodecUtil.SHA256("abc"));
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                XCodecUtil.hmacSha256("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void base64AndUrlCoding() {
        // GBK stores each of these two characters in 2 bytes, giving 4 bytes and Base64 with '=='
        // padding. UTF-8 uses 3 bytes each, 6 bytes in all, which needs no padding.
        assertEquals("1tDOxA==", XCodecUtil.encodeBase64("中文", "GBK"));
        assertEquals("中文", XCodecUtil.decodeBase64("1tDOxA==", "GBK"));
        assertEquals("5Lit5paH", XCodecUtil.encodeBase64String("中文"));
        assertEquals("中文", XBase64.decodeBase64String("5Lit5paH"));
        assertEquals("中文", XBase64.decodeBase64String(XBase64.encodeBase64("中文")));
        // Text encoded twice comes back whole when decoded with a count of 10.
        assertEquals("a=b&c", XCodecUtil.urlDecode(XCodecUtil.urlEncode(XCodecUtil.urlEncode("a=b&c")), 10));
    }

    @Test
    public void aesRoundTrips() {
        String key = "0123456789abcdef";
        // CBC with a 16-character IV. The result is Base64, so it is decoded before AESDecrypt.
        String cbc = XCodecUtil.AESEncrypt("大鱼 fish", key, "AES", "AES/CBC/PKCS5Padding", "fedcba9876543210");
        assertEquals("大鱼 fish", XCodecUtil.AESDecrypt(Base64.getDecoder().decode(cbc), key, "AES", "AES/CBC/PKCS5Padding", "fedcba9876543210"));
        // ECB uses no IV, and both null on encryption and an empty string on decryption are
        // accepted.
        String ecb = XCodecUtil.AESEncrypt("大鱼 fish", key, "AES", "AES/ECB/PKCS5Padding", null);
        // The same key and text give different output in the two modes, because CBC mixes the IV
        // into the first block.
        assertNotEquals(cbc, ecb);
        assertEquals("大鱼 fish", XCodecUtil.AESDecrypt(Base64.getDecoder().decode(ecb), key, "AES", "AES/ECB/PKCS5Padding", ""));
        try {
            // A 9-character key is not a valid AES key length (16, 24 or 32 bytes), so an
            // XException with this desc is expected.
            XCodecUtil.AESEncrypt("fish", "short key", "AES", "AES/ECB/PKCS5Padding", null);
            fail();
        } catch (XException e) {
            assertEquals("AES密钥长度不合法", e.getDesc());
        }
    }

    @Test
    public void desRoundTrips() throws Exception {
        // encrypt3Des here takes an 18-character key string and still round-trips text that mixes
        // Chinese and ASCII.
        assertEquals("123鱼SSSSSS56", XCodecUtil.decrypt3Des(XCodecUtil.encrypt3Des("123鱼SSSSSS56", "jklasfjlksdghsdsad"), "jklasfjlksdghsdsad"));

        byte[] keyBytes = "0123456789abcdefghijklmn".getBytes(StandardCharsets.US_ASCII);
        String key = Base64.getEncoder().encodeToString(keyBytes);
        // The JD key is the Base64 of 24 ASCII bytes, and the ciphertext hex is all lowercase.
        String hex = XCodecUtil.encryptJD3Des("京东 pay", key);
        assertEquals(hex.toLowerCase(), hex);
        assertEquals("京东 pay", XCodecUtil.decryptJD3Des(hex, key));

        // A separate JCE decryption checks the frame. "京东 pay" is 10 UTF-8 bytes, and with the
        // 4-byte big-endian count that makes 14, filled with zeros up to 16.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        byte[] plain = cipher.doFinal(XHex.convertToBytes(hex));
        byte[] text = "京东 pay".getBytes(StandardCharsets.UTF_8);
        assertEquals(16, plain.length);
        assertEquals(text.length, ByteBuffer.wrap(plain).getInt());
        assertArrayEquals(text, Arrays.copyOfRange(plain, 4, 4 + text.length));
        assertArrayEquals(new byte[16 - 4 - text.length], Arrays.copyOfRange(plain, 4 + text.length, 16));
    }

    @Test
    public void rsaBothDirectionsAndSegments() {
        String publicKey = KEYS[0];
        String privateKey = KEYS[1];
        assertEquals("fish", XCodecUtil.decryptRsa(XCodecUtil.encryptRsa("fish", publicKey), privateKey));
        assertEquals("fish", XCodecUtil.decryptRsaByPublicKey(XCodecUtil.encryptRsaByPrivateKey("fish", privateKey), publicKey));

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            longText.append("鱼fish").append(i);
        }
        // With a 2048-bit key and 11 bytes of padding overhead, each block holds at most 245
        // bytes. This text is much longer, so it is split into segments and the output is longer
        // than one 256-byte block.
        String encrypted = XCodecUtil.RSAEncrypt(longText.toString(), publicKey, 2048, 11, "RSA/ECB/PKCS1Padding");
        byte[] data = Base64.getDecoder().decode(encrypted);
        assertTrue(data.length > 256);
        assertEquals(longText.toString(), XCodecUtil.RSADecrypt(data, privateKey, 2048, 11, "RSA/ECB/PKCS1Padding"));
    }

    @Test
    public void signAndVerify() {
        // Sign with the private key and verify with the public one. Changing a single character of
        // the data makes verification fail.
        String sign = XCodecUtil.sha1WithRsaSign("order=1&amount=6", KEYS[1]);
        assertTrue(XCodecUtil.sha1WithRsaSignVerify("order=1&amount=6", KEYS[0], sign));
        assertFalse(XCodecUtil.sha1WithRsaSignVerify("order=1&amount=7", KEYS[0], sign));

        String md5Sign = XCodecUtil.md5WithRSA("order=1&amount=6", KEYS[1]);
        assertTrue(XCodecUtil.md5WithRsaSignVerify("order=1&amount=6", KEYS[0], md5Sign));
        assertFalse(XCodecUtil.md5WithRsaSignVerify("order=1&amount=7", KEYS[0], md5Sign));
    }
}
