/*
 * Signs, verifies, encrypts and decrypts with RSA keys passed as Base64 text: X.509 encoding for
 * public keys and PKCS#8 for private keys. Plaintext goes in as UTF-8 bytes, and ciphertexts and
 * signatures come back as Base64. Each operation parses its key, either inline or through
 * getPublicKey/getPrivateKey, then runs one Cipher or Signature and wraps any exception in
 * XException. decryptRsa and decryptRsaByPublicKey split their input into modulus-sized chunks via
 * modulusBytes. RSAEncrypt/RSADecrypt size their chunks from a key size and padding reserve that
 * the caller supplies. generateKeyPair produces Base64 key strings in the formats these methods
 * parse.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class XRsa {

    /**
     * RSA默认密钥长度
     */
    private static int KEYSIZE = 2048;

    /**
     * Signature algorithm names that can be passed to digitalSign.
     */
    public static final String MD5WithRSA = "MD5WithRSA";
    public static final String SHA1WithRSA = "SHA1WithRSA";

    /**
     * SHA1WithRSA签名
     *
     * @param content       待签名的内容
     * @param privateKeyStr 生成的私钥，Base64 编码
     * @return 返回签名后的摘要
     */
    public static String sha1WithRsaSign(String content, String privateKeyStr) {
        // The key is Base64 PKCS#8, the signature covers the UTF-8 bytes of content, and the
        // result is Base64; a key that cannot be parsed surfaces as XException.
        try {
            byte[] keyBytes = XBase64.decodeBase64(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(XStrings.getUTF8Bytes(content));
            return XBase64.encodeBase64String(signature.sign());
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Same steps as sha1WithRsaSign, but with MD5WithRSA as the algorithm.
     */
    public static String md5WithRsaSign(String content, String privateKeyStr) {
        try {
            byte[] keyBytes = XBase64.decodeBase64(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance("MD5WithRSA");
            signature.initSign(privateKey);
            signature.update(XStrings.getUTF8Bytes(content));
            return XBase64.encodeBase64String(signature.sign());
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Checks a Base64 signature over the UTF-8 bytes of src with a Base64 X.509 public key; a
     * mismatch returns false, while a key that cannot be parsed raises XException.
     */
    public static boolean md5WithRsaVerify(String src, String signStr, String rsaPublicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] encodedKey = XBase64.decodeBase64(rsaPublicKey);
            PublicKey pubkey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance("MD5WithRSA");
            signature.initVerify(pubkey);
            signature.update(XStrings.getUTF8Bytes(src));
            return signature.verify(XBase64.decodeBase64(signStr));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * SHA1WithRSA counterpart of md5WithRsaVerify; it verifies what sha1WithRsaSign produces.
     */
    public static boolean sha1WithRsaSignVerify(String src, String signStr, String rsaPublicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] encodedKey = XBase64.decodeBase64(rsaPublicKey);
            PublicKey pubkey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubkey);
            signature.update(XStrings.getUTF8Bytes(src));
            return signature.verify(XBase64.decodeBase64(signStr));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String encryptRsa(String content, String rsaPublicKey) {
        try {
            PublicKey publicKey = getPublicKey(rsaPublicKey);
            // The bare "RSA" name leaves mode and padding to the provider default; decryptRsa uses
            // the same name, so both sides agree.
            Cipher cipher = Cipher.getInstance("RSA");

            //编码前设定编码方式及密钥
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            //传入编码数据并返回编码结果
            return XBase64.encodeBase64String(cipher.doFinal(XStrings.getUTF8Bytes(content)));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Reverses encryptRsa: the Base64 ciphertext is decrypted with the PKCS#8 private key and read
     * back as UTF-8.
     */
    public static String decryptRsa(String content, String privateKeyStr) {
        try {
            PrivateKey privateKey = getPrivateKey(privateKeyStr);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            InputStream ins = new ByteArrayInputStream(XBase64.decodeBase64(content));
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            //将需要解密的内容，按密钥长度（字节）拆开解密
            int blockSize = modulusBytes(privateKey);
            byte[] buf = new byte[blockSize];
            int bufl;
            // A ByteArrayInputStream fills buf completely except on the last read, which may be
            // shorter; -1 ends the loop once the input is used up.
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block;
                // Only a short read needs a trimmed copy; passing all of buf would also feed
                // leftover bytes from the previous chunk.
                if (blockSize == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }
                // Each doFinal finishes one block and resets the cipher, so the same instance can
                // decrypt the next chunk.
                writer.write(cipher.doFinal(block));
            }
            return new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Encrypts with the private key in a single block; decryptRsaByPublicKey reverses it.
     */
    public static String encryptRsaByPrivateKey(String content, String privateKeyStr) {
        try {
            PrivateKey privateKey = getPrivateKey(privateKeyStr);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return XBase64.encodeBase64String(cipher.doFinal(XStrings.getUTF8Bytes(content)));
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Same chunked loop as decryptRsa, but the public key decrypts and the chunk size comes from
     * its modulus.
     */
    public static String decryptRsaByPublicKey(String content, String publicKeyStr) {
        try {
            PublicKey publicKey = getPublicKey(publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            InputStream ins = new ByteArrayInputStream(XBase64.decodeBase64(content));
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            //将需要解密的内容，按密钥长度（字节）拆开解密
            int blockSize = modulusBytes(publicKey);
            byte[] buf = new byte[blockSize];
            int bufl;
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block;
                if (blockSize == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }
                writer.write(cipher.doFinal(block));
            }
            return new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * 得到公钥
     *
     * @param key 密钥字符串（经过base64编码）
     */
    public static PublicKey getPublicKey(String key) {
        // Expects a Base64 X.509 SubjectPublicKeyInfo encoding; shared by encryptRsa,
        // decryptRsaByPublicKey and RSAEncrypt.
        try {
            byte[] keyBytes;
            keyBytes = XBase64.decodeBase64(key.getBytes());

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * 得到私钥
     *
     * @param key 密钥字符串（经过base64编码）
     */
    private static PrivateKey getPrivateKey(String key) {
        // Expects a Base64 PKCS#8 encoding; shared by decryptRsa, encryptRsaByPrivateKey,
        // RSADecrypt and digitalSign.
        try {
            byte[] keyBytes = XBase64.decodeBase64(key);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    private static int modulusBytes(java.security.Key key) {
        // Rounds the modulus bit length up to whole bytes: 2048 bits gives (2048 + 7) / 8 = 256,
        // and a 1025-bit modulus gives 129. The cast requires an RSA key.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    public static String[] generateKeyPair() {
        return generateKeyPair(KEYSIZE);
    }

    /**
     * Returns three Base64 strings in this order: the X.509 public key, the PKCS#8 private key and
     * the raw modulus. The first two can be passed directly to the sign, verify, encrypt and
     * decrypt methods here.
     */
    public static String[] generateKeyPair(Integer keySize) {
        SecureRandom random = new SecureRandom();
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyPairGenerator.initialize(keySize, random);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        String publicKey = XStrings.getUTF8String(XBase64.encodeBase64(keyPair.getPublic().getEncoded()));
        String privateKey = XStrings.getUTF8String(XBase64.encodeBase64(keyPair.getPrivate().getEncoded()));
        // BigInteger.toByteArray is signed, so a modulus whose bit length is a multiple of 8 gets
        // a leading zero byte; a 2048-bit modulus encodes 257 bytes.
        byte[] modulus = XBase64.encodeBase64(((RSAPublicKey) keyPair.getPublic()).getModulus().toByteArray());

        return new String[]{publicKey, privateKey, new String(modulus)};
    }

    /**
     * RSA加密，使用公钥、长度、空间长度、加密方式加密
     *
     * @param plaintext       待加密的明文
     * @param publicKeyStr    公钥字符串（经过base64编码）
     * @param keySize         密钥长度（位）
     * @param reserveSize     每块预留的填充字节数
     * @param cipherAlgorithm 加密算法
     * @return 返回base64编码的密文
     */
    public static String RSAEncrypt(final String plaintext, final String publicKeyStr, final int keySize, final int reserveSize, String cipherAlgorithm) {
        try {
            final byte[] data = plaintext.getBytes("UTF-8");
            final PublicKey publicKey = getPublicKey(publicKeyStr);
            // 加密块大小
            final int encryptBlock = keySize / 8 - reserveSize;
            // Ceiling division: 500 bytes at 245 per chunk gives 2 full chunks plus 1 partial, so
            // 3; this count only presizes the output to 3 * 256 bytes.
            int nBlock = data.length / encryptBlock;
            if ((data.length % encryptBlock) != 0) {
                nBlock += 1;
            }
            // Cipher负责完成加密或解密工作
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 根据公钥，对Cipher对象进行初始化
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            final ByteArrayOutputStream outbuf = new ByteArrayOutputStream(nBlock * (keySize / 8));
            // Each chunk gets its own doFinal, and every ciphertext chunk is keySize/8 bytes,
            // which lets RSADecrypt split the chunks back apart. An empty plaintext runs no chunks
            // and yields an empty ciphertext. keySize must match the key, and reserveSize must
            // cover the padding overhead, or doFinal fails.
            for (int offset = 0; offset < data.length; offset += encryptBlock) {
                // 剩余长度
                int inputLen = data.length - offset;
                if (inputLen > encryptBlock) {
                    inputLen = encryptBlock;
                }
                // 得到分段加密结果
                final byte[] encryptedBlock = cipher.doFinal(data, offset, inputLen);
                // 追加结果到输出缓冲中
                outbuf.write(encryptedBlock);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written.
            outbuf.flush();
            outbuf.close();
            final byte[] encryptedData = outbuf.toByteArray();
            // 将加密后的字节数组转base64
            return new String(XBase64.encodeBase64(encryptedData), "UTF-8");

        } catch (final Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }

    }

    /**
     * Takes raw ciphertext bytes rather than Base64, so output from RSAEncrypt must be
     * Base64-decoded first. keySize and reserveSize must match the values used to encrypt.
     */
    public static String RSADecrypt(final byte[] data, final String privateKeyStr, final int keySize, final int reserveSize, String cipherAlgorithm) {
        // getPrivateKey sits outside the try but already wraps its own failures in XException.
        final PrivateKey privateKey = getPrivateKey(privateKeyStr);
        // 解密块大小
        final int decryptBlock = keySize / 8;
        // 加密块大小
        final int encryptBlock = keySize / 8 - reserveSize;
        // Floor division is used here only to presize the buffer; for example, 768 bytes with a
        // 2048-bit key and reserve 11 gives 3 * 245 = 735 bytes of initial capacity, and the
        // stream grows if needed.
        final int nBlock = data.length / (decryptBlock);
        try {
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 根据私钥，对Cipher对象进行初始化
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            final ByteArrayOutputStream outbuf = new ByteArrayOutputStream(nBlock * encryptBlock);
            // Slices the input at each keySize/8 boundary; the last slice is shorter only when the
            // data length is not a multiple of that.
            for (int offset = 0; offset < data.length; offset += decryptBlock) {
                // 剩余长度
                int inputLen = data.length - offset;
                if (inputLen > decryptBlock) {
                    inputLen = decryptBlock;
                }
                // 得到分段解密结果
                final byte[] decryptedBlock = cipher.doFinal(data, offset, inputLen);
                // 追加结果到输出缓冲中
                outbuf.write(decryptedBlock);
            }
            outbuf.flush();
            outbuf.close();
            return new String(outbuf.toByteArray(), "UTF-8");
        } catch (final Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * Signs the UTF-8 bytes of plaintext with a Base64 PKCS#8 key under a caller-chosen algorithm
     * name, such as MD5WithRSA or SHA1WithRSA. The Base64 result can be checked by the verify
     * method for the same algorithm.
     */
    public static String digitalSign(final String plaintext, final String privateKeyStr, final String signatureAlgorithm) {
        try {
            final PrivateKey privateKey = getPrivateKey(privateKeyStr);
            byte[] data = plaintext.getBytes("UTF-8");
            // 获得签名算法对象
            final Signature privateSignature = Signature.getInstance(signatureAlgorithm);
            // 初始化
            privateSignature.initSign(privateKey);
            // 更新待签名数据
            privateSignature.update(data);
            // 计算签名
            final byte[] signatureBytes = privateSignature.sign();
            // 签名转base64
            return XBase64.encodeBase64String(signatureBytes);
        } catch (final Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
