/*
 * Byte-copying and text-reading helpers for streams and readers. The copy methods declare
 * IOException, while the others rethrow I/O and unsupported-encoding errors as XException. The
 * copy overloads chain copy, then copyLarge, then copy with a 4096-byte buffer, then copyLarge
 * with that buffer, where the bytes actually move. The read methods decode with a named charset,
 * "utf-8" by default, through a BufferedReader. None of the methods closes the stream or reader it
 * is given.
 */
package com.x.platform.standalone.util.io;

import com.x.platform.returnvalue.exception.XException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class XIOUtils
{
    public static byte[] toByteArray(InputStream input)
    {
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            copy(input, output);

            // The whole stream is collected in memory, so this returns only once the input reaches
            // its end.
            return output.toByteArray();
        }
        catch (IOException e)
        {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static int copy(InputStream input, OutputStream output) throws IOException
    {
        long count = copyLarge(input, output);

        // The bytes are fully copied either way; past Integer.MAX_VALUE the method returns -1
        // instead of a truncated int.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException
    {
        return copy(input, output, 4096);
    }

    public static long copy(InputStream input, OutputStream output, int bufferSize) throws IOException
    {
        return copyLarge(input, output, new byte[bufferSize]);
    }

    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException
    {
        long count = 0L;
        int n;
        // read returns -1 only at end of stream and may fill less than the buffer, so each round
        // writes just the n bytes it got.
        while ((n = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static List<String> readLines(InputStream input)
    {
        return readLines(input, "utf-8");
    }

    public static String readAllLines(InputStream input)
    {
        return readAllLines(input, "utf-8");
    }

    public static String readAllLines(InputStream input, String encoding)
    {
        InputStreamReader inputStreamReader;
        try
        {
            inputStreamReader = new InputStreamReader(input, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        return readAllLines(inputStreamReader);
    }

    public static List<String> readLines(InputStream input, String encoding)
    {
        InputStreamReader inputStreamReader;
        try
        {
            inputStreamReader = new InputStreamReader(input, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        return readLines(inputStreamReader);
    }

    public static String readAllLines(Reader input)
    {
        try
        {
            BufferedReader reader = toBufferedReader(input);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // readLine drops each terminator, so "\r\n" and "\r" both come out as "\n". The
                // final trim removes the last "\n" and any leading or trailing whitespace of the
                // whole text, and empty input gives "".
                sb.append(line).append("\n");
            }
            return sb.toString().trim();
        }
        catch (IOException e)
        {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static List<String> readLines(Reader input)
    {
        try
        {
            BufferedReader reader = toBufferedReader(input);
            List<String> list = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Lines are kept without terminators and untrimmed; empty input gives an empty
                // list.
                list.add(line);
            }
            return list;
        }
        catch (IOException e)
        {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static BufferedReader toBufferedReader(Reader reader)
    {
        // An existing BufferedReader is reused rather than wrapped again, so data it has already
        // buffered is still read.
        return (reader instanceof BufferedReader) ? (BufferedReader) reader : new BufferedReader(reader);
    }

}
