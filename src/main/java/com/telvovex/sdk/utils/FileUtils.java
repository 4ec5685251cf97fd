/*
 * Computes a file's MD5 digest by streaming it through a fixed 8192-byte buffer, so the whole file
 * is never held in memory.
 */
package com.telvovex.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * The file's MD5 as 32 lower-case hex digits, or "" when it can't be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the try-with-resources closes
            // the stream on every path.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            // BigInteger(1, …) reads the digest as positive and %032x restores leading zeros, so a
            // digest starting with byte 0x0a keeps its "0a".
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
