/*
 * Checks XFiles writing, line reading, MD5 and extension handling against a temporary file and a
 * file in the working directory, and checks XIOUtils reading from a stream.
 */
package com.x.platform.standalone.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.x.platform.standalone.util.codec.XHex;
import com.x.platform.standalone.util.io.XIOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class XFilesTest {

    /**
     * Leading and trailing spaces plus both CRLF and LF line ends show how each reader trims and
     * splits lines.
     */
    private static final byte[] TEXT = " 鱼\r\nfish \n".getBytes(StandardCharsets.UTF_8);

    @Test
    public void writeReadAndDigest() throws Exception {
        String path = new File(Files.createTempDirectory("files").toFile(), "fish.txt").getPath();
        XFiles.write(new ByteArrayInputStream(TEXT), path);
        // readAllLines trims each line and joins the lines with LF, without a trailing newline.
        // readLines keeps the spaces and drops the CR.
        assertEquals("鱼\nfish", XFiles.readAllLines(path));
        assertEquals(Arrays.asList(" 鱼", "fish "), XFiles.readLines(path));
        // getMD5 must equal the XHex form of the MD5 of the raw bytes that were written.
        assertEquals(XHex.convertToHex(MessageDigest.getInstance("MD5").digest(TEXT)), XFiles.getMD5(path));

        // A relative path resolves against the working directory. A file that is missing gives
        // null from both readers rather than an exception.
        assertEquals("sdk=35", XFiles.readAllLines("robolectric.properties"));
        assertEquals(Arrays.asList("sdk=35"), XFiles.readLines("robolectric.properties"));
        assertNull(XFiles.readAllLines("no/such/file.txt"));
        assertNull(XFiles.readLines("no/such/file.txt"));
    }

    @Test
    public void extensions() {
        // The extension starts at the last dot and includes it. A name with no dot gives an empty
        // string, and a name with only a leading dot is kept whole by discardExtension.
        assertEquals(".gz", XFiles.getExtension("fish.tar.gz"));
        assertEquals("", XFiles.getExtension("fish"));
        assertEquals("fish.tar", XFiles.discardExtension("fish.tar.gz"));
        assertEquals(".profile", XFiles.discardExtension(".profile"));
        assertEquals("fish", XFiles.discardExtension("fish"));
    }

    @Test
    public void streams() {
        assertArrayEquals(TEXT, XIOUtils.toByteArray(new ByteArrayInputStream(TEXT)));
        assertEquals("鱼\nfish", XIOUtils.readAllLines(new ByteArrayInputStream(TEXT)));
    }
}
