package com.sysaro.msdk.util;

import com.sysaro.msdk.entity.DownloadInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * xxHash64 (seed 0) of a download's temp file, as 16 lower-case hex digits, the form xxhsum
 * prints.
 */
public class XXHashUtil {

    /**
     * The five 64-bit primes of xxHash64; changing any of them changes every hash.
     */
    private static final long PRIME1 = 0x9E3779B185EBCA87L;
    private static final long PRIME2 = 0xC2B2AE3D27D4EB4FL;
    private static final long PRIME3 = 0x165667B19E3779F9L;
    private static final long PRIME4 = 0x85EBCA77C2B2AE63L;
    private static final long PRIME5 = 0x27D4EB2F165667C5L;

    /**
     * Hash of info's temp file, or null when the file cannot be read. info.readSize follows the
     * bytes read so far, so the check progress can be shown while it runs.
     */
    public static String calculateHash64(DownloadInfo info) {
        info.setReadSize(0);
        // A multiple of 32, so every full buffer holds whole 32-byte stripes and only the last,
        // partly filled buffer leaves a tail.
        byte[] buffer = new byte[64 * 1024];
        long v1 = PRIME1 + PRIME2;
        long v2 = PRIME2;
        long v3 = 0;
        long v4 = -PRIME1;
        long total = 0;
        int tailStart = 0;
        int tailEnd = 0;
        try (InputStream in = new FileInputStream(info.getTempFile())) {
            int n;
            // fill returns a full buffer unless the file ends, so a short read marks the last
            // buffer.
            while ((n = fill(in, buffer)) > 0) {
                // Whole 32-byte stripes in this buffer, e.g. n = 100 gives 96, leaving bytes 96 to
                // 99 as the tail.
                int stripesEnd = n - n % 32;
                for (int i = 0; i < stripesEnd; i += 32) {
                    v1 = round(v1, readLong(buffer, i));
                    v2 = round(v2, readLong(buffer, i + 8));
                    v3 = round(v3, readLong(buffer, i + 16));
                    v4 = round(v4, readLong(buffer, i + 24));
                }
                total += n;
                info.setReadSize(total);
                // Last buffer: keep its tail. A file that is an exact multiple of 64 KB ends on an
                // empty read and has no tail.
                if (n < buffer.length) {
                    tailStart = stripesEnd;
                    tailEnd = n;
                    break;
                }
            }
        } catch (IOException e) {
            return null;
        }

        long h;
        // Under 32 bytes no stripe was filled, so the lanes go unused and the hash starts from
        // PRIME5.
        if (total >= 32) {
            h = Long.rotateLeft(v1, 1) + Long.rotateLeft(v2, 7) + Long.rotateLeft(v3, 12) + Long.rotateLeft(v4, 18);
            h = mergeRound(h, v1);
            h = mergeRound(h, v2);
            h = mergeRound(h, v3);
            h = mergeRound(h, v4);
        } else {
            h = PRIME5;
        }
        // The length of the whole file, not of the last buffer.
        h += total;

        // The tail goes in 8-byte words, then at most one 4-byte word, then single bytes: 13 tail
        // bytes take one of each plus one byte.
        int i = tailStart;
        for (; i + 8 <= tailEnd; i += 8) {
            h ^= round(0, readLong(buffer, i));
            h = Long.rotateLeft(h, 27) * PRIME1 + PRIME4;
        }
        if (i + 4 <= tailEnd) {
            h ^= (readInt(buffer, i) & 0xFFFFFFFFL) * PRIME1;
            h = Long.rotateLeft(h, 23) * PRIME2 + PRIME3;
            i += 4;
        }
        for (; i < tailEnd; i++) {
            h ^= (buffer[i] & 0xFFL) * PRIME5;
            h = Long.rotateLeft(h, 11) * PRIME1;
        }

        h ^= h >>> 33;
        h *= PRIME2;
        h ^= h >>> 29;
        h *= PRIME3;
        h ^= h >>> 32;
        // %016x pads with zeros and prints the bits as unsigned.
        return String.format("%016x", h);
    }

    /**
     * Reads until buffer is full or the stream ends; returns the bytes read.
     */
    private static int fill(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        while (n < buffer.length) {
            int r = in.read(buffer, n, buffer.length - n);
            if (r == -1) {
                break;
            }
            n += r;
        }
        return n;
    }

    private static long round(long acc, long input) {
        acc += input * PRIME2;
        acc = Long.rotateLeft(acc, 31);
        return acc * PRIME1;
    }

    private static long mergeRound(long acc, long val) {
        acc ^= round(0, val);
        return acc * PRIME1 + PRIME4;
    }

    private static long readLong(byte[] b, int i) {
        return (b[i] & 0xFFL) | (b[i + 1] & 0xFFL) << 8 | (b[i + 2] & 0xFFL) << 16 | (b[i + 3] & 0xFFL) << 24
                | (b[i + 4] & 0xFFL) << 32 | (b[i + 5] & 0xFFL) << 40 | (b[i + 6] & 0xFFL) << 48 | (b[i + 7] & 0xFFL) << 56;
    }

    private static int readInt(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }
}
