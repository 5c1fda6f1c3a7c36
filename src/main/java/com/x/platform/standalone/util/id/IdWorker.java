/*
 * Generates 64-bit IDs, returned as numbers or hex strings. Each ID packs the milliseconds since
 * snsEpoch above a 15-bit worker ID built from an IP address and port, above a 7-bit sequence
 * within the millisecond. nextId is synchronized and owns sequence and lastTimestamp. A repeated
 * millisecond bumps the sequence, a wrapped sequence waits in tilNextMillis for a later
 * millisecond, and a clock reading earlier than the last one gets a random sequence.
 */
package com.x.platform.standalone.util.id;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.date.XDateUtil;
import com.x.platform.standalone.util.date.XTimeUtil;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class IdWorker
{
    // custom epoch: 2^40 - 1 milliseconds
    private final static long snsEpoch = 1099511627775L;
    private final long workerId;
    private final long workerIdBits = 15L;
    private final long sequenceBits = 7L;
    /**
     * From low to high, the sequence fills bits 0–6, the worker ID bits 7–21, and the timestamp
     * starts at bit 22; sequenceMask works out to 127.
     */
    private final long workerIdShift = this.sequenceBits;
    private final long timestampLeftShift = this.sequenceBits + workerIdBits;
    private final long sequenceMask = -1L ^ (-1L << this.sequenceBits);
    private long sequence = 0L;
    private long lastTimestamp = -1L;
    private Random random = new Random();

    public IdWorker(String ipAddress, Integer port)
    {
        if (port == null) port = 0;
        String[] split = ipAddress.split("\\.");
        // Ports with three or more digits keep only their last two, so the port fits below the IP
        // bits. For example, 8888 becomes 88 and 443 becomes 43, while 80 stays 80.
        Integer shortPort = String.valueOf(port).length() > 2 ? Integer.valueOf(String.valueOf(port).substring(String.valueOf(port).length() - 2)) : port;
        // An octet of 0 to 255 shifted left by 7 stays below 2^15, and the shortened port is at
        // most 99, below 128, so the OR keeps both parts apart. For example, octet 10 with port
        // 8888 gives 1280 | 88 = 1368. An address with fewer than four dotted parts makes split[3]
        // throw.
        long ipCode = Long.valueOf(split[3]) << 7;
        this.workerId = ipCode | Long.valueOf(shortPort);
    }

    public synchronized String nextStringId()
    {
        return Long.toHexString(nextId());
    }

    public synchronized long nextId()
    {
        long timestamp = timeGen();
        if (this.lastTimestamp == timestamp)
        {
            // Within one millisecond the sequence counts from 0 to 127; incrementing past 127
            // masks back to 0, which means that millisecond is used up.
            this.sequence = (this.sequence + 1) & this.sequenceMask;
            if (this.sequence == 0)
            {
                timestamp = tilNextMillis(this.lastTimestamp);
            }
        }
        else
        {
            this.sequence = 0L;
        }
        // Reached when the clock reads earlier than the last ID's millisecond. The sequence
        // becomes 63 plus a random 0 to 126, masked to 7 bits, so 63 + 100 = 163 gives 35;
        // lastTimestamp then moves back to the earlier reading.
        if (timestamp < this.lastTimestamp)
        {
            // ID worker clock backwards
            long r = random.nextInt((int) sequenceMask);
            long seq = sequenceMask / 2 + r;
            this.sequence = seq & sequenceMask;
        }
        this.lastTimestamp = timestamp;
        // Example: 1000 ms after snsEpoch, worker 1368 and sequence 5 give 1000 << 22 | 1368 << 7
        // | 5 = 4194304000 + 175104 + 5 = 4194479109.
        return (timestamp - snsEpoch) << this.timestampLeftShift | this.workerId << this.workerIdShift | this.sequence;
    }

    private byte[] long2bytes(long num, int len)
    {
        byte[] byteNum = new byte[len];
        // Writes the low len bytes of num in big-endian order, so num 0x1234 with len 2 gives
        // {0x12, 0x34}.
        for (int ix = 0; ix < len; ++ix)
        {
            int offset = 8 * (len - ix - 1);
            byteNum[ix] = (byte) ((num >> offset) & 0xFF);
        }
        return byteNum;
    }

    /**
     * Polls the clock until it passes lastTimestamp, pausing 0.1 ms before each poll, and throws
     * after 100 polls (at least 10 ms), well past the next millisecond.
     */
    private long tilNextMillis(final long lastTimestamp)
    {
        long timestamp = this.timeGen();
        int ix = 0;
        while (timestamp <= lastTimestamp)
        {
            LockSupport.parkNanos(100000L);
            timestamp = this.timeGen();
            ix++;
            if (ix == 100)
            {
                throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.ID_WORKER_IS_ABNORMAL).addAttribute("msg", "tilNextMillis over 100 times").build();
            }
        }
        return timestamp;
    }

    private long timeGen()
    {
        return XTimeUtil.currentTimeMillis();
    }

    public static void main(String[] args) throws Exception
    {
        // Prints snsEpoch as an approximate count of 365-day years.
        System.out.println(TimeUnit.MILLISECONDS.toDays(snsEpoch) / 365L);
        long result = Long.parseLong("25907e02b1ffd800", 16);
        System.out.println(result);

        IdWorker worker = new IdWorker("192.168.0.255", 8888);
        long hid = worker.nextId();

        System.out.println(hid);
        String hid16 = Long.toHexString(hid);
        System.out.println(hid16);
        long workerCode = hid & 255;
        System.out.println(workerCode);
        long workerCode1 = (hid >> 7) & 127;
        System.out.println(workerCode1);
        System.out.println(255 & (hid >> 14));
        // Shifting out the low 22 bits and adding snsEpoch back recovers the millisecond at which
        // the ID was made.
        System.out.println(XDateUtil.format(new Date(((hid >> 22) + snsEpoch)), "yyyy-MM-dd HH:mm:ss"));
    }
}
