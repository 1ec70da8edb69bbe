package com.sysaro.msdk.util;

import com.sysaro.msdk.entity.DownloadInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Utils {

    public static String stringToMd5(String text) {
        MessageDigest digest = newDigest();
        // UTF-8 bytes, so the digest is the same whatever the device's default charset.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the download's temp file, or null when the file cannot be read. info.readSize follows
     * the bytes read so far, so the check progress can be shown while it runs.
     */
    public static String calculateMD5(DownloadInfo info) {
        MessageDigest digest = newDigest();
        // Reset first, so progress from an earlier run is not shown.
        info.setReadSize(0);
        byte[] buffer = new byte[64 * 1024];
        long readSize = 0;
        try (InputStream in = new FileInputStream(info.getTempFile())) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
                readSize += n;
                info.setReadSize(readSize);
            }
        } catch (IOException e) {
            // A file that fails partway also gives null, never a digest of part of it.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, keeping leading zeros: a byte 0x0A gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
