/*
 * File helpers built over XIOUtils. The path-based readers first look on the file system and fall
 * back to the classpath when no such file exists. The class also writes a stream to a file, strips
 * or returns extensions, and computes a file's MD5 as hex. Most failures are rethrown as
 * XException, but the path-based readers return null when the path cannot be opened or found.
 */
package com.x.platform.standalone.util.file;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.codec.XHex;
import com.x.platform.standalone.util.io.XIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class XFiles {

    /**
     * 获取文件后缀名
     * 如果文件是 ".xxx.asas.asas" 则返回 ".asas"
     * @param file
     * @return
     */
    public static String getExtension(String file) {
        // The result keeps the dot, e.g. "a.tar.gz" gives ".gz". A name with no dot gives "".
        int lastDotPosition = file.lastIndexOf(".");
        return lastDotPosition < 0 ? "" : file.substring(lastDotPosition);
    }

    /**
     * read file
     * @param filePath
     * @return
     */
    public static String readAllLines(String filePath) {
        File file = new File(filePath);
        InputStream stream;

        // A file on disk wins over a classpath resource with the same path. If the file exists but
        // cannot be opened (e.g. it is a directory), the result is null and there is no classpath
        // fallback.
        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
            return XIOUtils.readAllLines(stream);
        }
        // The path is used as a classpath resource name, e.g. "conf/app.txt" resolved from the
        // classpath root. A missing resource gives null.
        stream = XFiles.class.getClassLoader().getResourceAsStream(filePath);
        return stream != null ? XIOUtils.readAllLines(stream) : null;
    }

    public static List<String> readLines(InputStream stream) {
        // A null stream gives null; a failed read is rethrown as XException.
        if (stream != null)
            try {
                return XIOUtils.readLines(stream);
            } catch (Exception e) {
                System.out.println(e.toString());
                throw XException.cast(e);
            }
        return null;
    }

    /**
     * read file
     * @param filePath
     * @return
     */
    public static List<String> readLines(String filePath) {
        File file = new File(filePath);
        InputStream stream;

        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
            // Unlike readLines(InputStream), this does not catch what XIOUtils.readLines throws,
            // so it reaches the caller unchanged.
            return XIOUtils.readLines(stream);
        }
        stream = XFiles.class.getClassLoader().getResourceAsStream(filePath);
        return stream != null ? XIOUtils.readLines(stream) : null;
    }

    /**
     * write to file
     * @param inputStream
     * @param filePath
     */
    public static void write(InputStream inputStream, String filePath) {
        try {
            // FileOutputStream(String) truncates an existing file. It throws
            // FileNotFoundException, an IOException, when the parent directory is missing, and
            // that is wrapped as XException.
            XIOUtils.copy(inputStream, new FileOutputStream(filePath));
        } catch (IOException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    /**
     * 去点文件后缀名
     * @param filename
     * @return
     */
    public static String discardExtension(String filename) {
        // Handle null case specially.

        if (filename == null) return filename;

        // Get position of last '.' and filename.

        int lastDotPosition = filename.lastIndexOf(".");
        // A result of -1 (no dot) or 0 (leading dot) leaves the name unchanged, so ".bashrc" stays
        // ".bashrc", while "a.tar.gz" becomes "a.tar". By contrast, getExtension(".bashrc")
        // returns the whole name.
        if (lastDotPosition <= 0) return filename;

        // Otherwise extract filename without extension.

        return filename.substring(0, lastDotPosition);
    }

    /**
     * 获取文件的md5
     * @param filePath
     * @return
     */
    public static String getMD5(String filePath) {
        return getMD5(new File(filePath));
    }

    /**
     * 获取文件的md5
     * @param file
     * @return
     */
    public static String getMD5(File file) {
        // The file is read in 8192-byte chunks, and only the bytes actually read are digested. For
        // example, a 10000-byte file is fed as 8192 bytes and then 1808.
        byte[] buffer = new byte[8192];
        int length;
        FileInputStream inputStream = null;
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            while ((length = inputStream.read(buffer)) != -1)
                digest.update(buffer, 0, length);
            return XHex.convertToHex(digest.digest());
        } catch (Exception e) {
            // Every failure here is wrapped, including a missing MD5 algorithm, a missing file and
            // a read error.
            throw XException.XExceptionBuilder.newBuilder(e).build();
        } finally {
            // The stream is closed on both success and failure. A close error throws XException,
            // which replaces any exception already leaving the try block.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw XException.XExceptionBuilder.newBuilder(e).build();
                }

        }
    }

}
