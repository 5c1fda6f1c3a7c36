/*
 * Finds the location of an IPv4 address in a database file held fully in memory. The constructor
 * reads the end of the index from the first four bytes. Each find overload turns its input into a
 * 32-bit int. The int version then scans the records, starting at the bucket for the first octet,
 * and decodes the text of the first record that fits. It returns null when no record fits.
 */
package com.x.platform.standalone.util.ip;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 基于ipip.net免费IPv4库（17monipdb.dat）的定位器。
 * 文件结构：4字节大端索引结束位置，256个小端首段索引，8字节记录（大端结束地址、3字节小端数据偏移、1字节长度），
 * 最后为以tab分隔的国家、省份、城市、运营商文本。
 */
public final class XLocator implements ILocator
{

    /**
     * 文件内容
     */
    private final byte[] data;

    /**
     * 索引结束位置
     */
    private final int offset;

    private XLocator(byte[] data)
    {
        this.data = data;
        // ByteBuffer reads big-endian by default, as the format needs for this word.
        this.offset = ByteBuffer.wrap(data).getInt(0);
    }

    public static XLocator loadFromLocal(String filePath) throws IOException
    {
        return new XLocator(Files.readAllBytes(Paths.get(filePath)));
    }

    @Override
    public LocationInfo find(String ip)
    {
        // Expects four dotted parts. Fewer parts throw ArrayIndexOutOfBoundsException, and a
        // non-number throws NumberFormatException. A part above 127 wraps when cast to byte, but
        // its bits stay the same.
        String[] parts = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return find(bytes);
    }

    @Override
    public LocationInfo find(byte[] ip)
    {
        return find(ByteBuffer.wrap(ip).getInt());
    }

    @Override
    public LocationInfo find(int ip)
    {
        ByteBuffer little = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer big = ByteBuffer.wrap(data);
        long address = ip & 0xFFFFFFFFL;
        // 从首段索引指向的记录开始，找到第一个结束地址不小于ip的记录
        for (int pos = 1028 + little.getInt(4 + (ip >>> 24) * 4) * 8; pos + 8 <= offset; pos += 8)
        {
            // Records come in order of their end addresses, so the first end at or above the
            // address marks the range that holds it.
            if ((big.getInt(pos) & 0xFFFFFFFFL) >= address)
            {
                int dataOffset = little.getInt(pos + 4) & 0xFFFFFF;
                int length = data[pos + 7] & 0xFF;
                // A split limit of -1 keeps trailing empty fields. A missing fourth field becomes
                // an empty string, but fewer than three fields throws.
                String[] fields = new String(data, offset + dataOffset - 1024, length, StandardCharsets.UTF_8).split("\t", -1);
                return new LocationInfo(fields[0], fields[1], fields[2], fields.length > 3 ? fields[3] : "");
            }
        }
        return null;
    }

}
