// Stand-in internals of the Aria replacement: the HTTP(S) requests the download tasks make.
package com.arialyy.aria.core.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

final class HttpLoader {
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int READ_TIMEOUT = 20_000;

    /** What the server says about a file: whether it serves byte ranges, and its length (-1 unknown). */
    static final class Probe {
        final boolean ranges;
        final long length;

        Probe(boolean ranges, long length) {
            this.ranges = ranges;
            this.length = length;
        }
    }

    private HttpLoader() {
    }

    /** Asks for the whole file as a byte range; a 206 answer means the server serves ranges. */
    static Probe probe(String url) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Range", "bytes=0-");
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String range = conn.getHeaderField("Content-Range");
                String total = range == null ? "*" : range.substring(range.indexOf('/') + 1).trim();
                return new Probe(true, total.equals("*") ? -1 : Long.parseLong(total));
            }
            if (code == HttpURLConnection.HTTP_OK) {
                return new Probe(false, conn.getContentLengthLong());
            }
            throw new IOException("HTTP " + code + " for " + url);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Fetches bytes start..end of the url (end -1: to the end) into file, after the bytes already in
     * it. A block always asks for its range; a whole file asks only to continue, and is fetched again
     * from its first byte when the server ignores the range. Returns early once stop is true.
     */
    static void fetch(String url, long start, long end, File file, boolean block, BooleanSupplier stop)
            throws IOException {
        long have = file.exists() ? file.length() : 0;
        if (end >= 0 && start + have > end) {
            return;
        }
        HttpURLConnection conn = open(url);
        if (block || have > 0) {
            conn.setRequestProperty("Range", "bytes=" + (start + have) + "-" + (end >= 0 ? end : ""));
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && (block || code != HttpURLConnection.HTTP_OK)) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (!stop.getAsBoolean() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (!stop.getAsBoolean() && end >= 0 && start + file.length() != end + 1) {
            throw new IOException("the connection ended before the end of " + file.getName());
        }
    }

    /** Waits for the threads to end, running tick about once a second meanwhile. */
    static void await(List<Thread> threads, Runnable tick) throws InterruptedException {
        long last = System.currentTimeMillis();
        for (Thread thread : threads) {
            while (thread.isAlive()) {
                thread.join(Math.max(1, 1000 - (System.currentTimeMillis() - last)));
                if (System.currentTimeMillis() - last >= 1000) {
                    tick.run();
                    last = System.currentTimeMillis();
                }
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }
}
