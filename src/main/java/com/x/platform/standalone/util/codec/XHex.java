/*
 * Converts between byte arrays and lowercase hexadecimal text, using two hex digits per byte in
 * both directions.
 */
package com.x.platform.standalone.util.codec;

import java.util.Formatter;

public class XHex  {
    /**
     * 将字节数组转换为16进制的字符串
     *
     * @param bytes 字节数组
     * @return 返回16进制的字符串
     */
    public static String convertToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x prints a byte as unsigned, so (byte)-1 gives "ff" and 10 gives "0a".
            formatter.format("%02x", b);
        }
        String hex = formatter.toString();
        formatter.close();
        return hex;
    }

    /**
     * 将16进制字符串转换为字节数组
     *
     * @param hex 16进制的字符串
     * @return 返回字节数组
     */
    public static byte[] convertToBytes(String hex) {
        int len = hex.length();
        byte[] bs;
        // An odd-length input gets a leading zero, so "abc" becomes "0abc" and yields bytes 0x0a,
        // 0xbc.
        if (len % 2 == 1) {
            len++;
            bs = new byte[len / 2];
            hex = "0" + hex;
        } else {
            bs = new byte[len / 2];
        }

        for (int i = 0, j = 0; j < len; i++, j += 2) {
            bs[i] = hexToByte(hex.substring(j, j + 2));
        }

        return bs;
    }

    public static byte hexToByte(String hex) {
        // Two hex digits parse to 0..255, and the cast keeps the low 8 bits, so "ff" becomes -1.
        return (byte) Integer.parseInt(hex, 16);
    }
}
