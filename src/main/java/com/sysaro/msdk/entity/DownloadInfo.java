package com.sysaro.msdk.entity;

import java.io.File;

/**
 * One file of a download batch. The first six fields come from the game's JSON (parsed by Gson
 * under the same names); the transient ones are kept by the downloader while it runs.
 */
public class DownloadInfo {

    /**
     * Apart from xxhash64, the fields from the game's JSON have only getters. Gson fills them
     * directly.
     */
    private String url;

    /**
     * Where the finished file is moved to.
     */
    private String saveFileStr;

    /**
     * Expected MD5 of the file (32 hex characters); a shorter value is an xxHash64.
     */
    private String md5;

    /**
     * Expected xxHash64 of the file, or null; when set it is checked instead of md5.
     */
    private String xxhash64;

    private long fileSize;

    /**
     * Size of the file's contents once unpacked, for the free-space check.
     */
    private long decompressSize;

    /**
     * The file being downloaded, in the downloader's temp folder.
     */
    private transient File tempFile;

    /**
     * MD5 of url, part of the temp folder's name.
     */
    private transient String urlMd5 = "";

    /**
     * Bytes downloaded so far.
     */
    private transient long progress;

    /**
     * Bytes of tempFile read so far by the hash check.
     */
    private transient long readSize;

    /**
     * How many times the download of this file has failed.
     */
    private transient int blockTime;

    public String getUrl() {
        return url;
    }

    public String getSaveFileStr() {
        return saveFileStr;
    }

    public String getMd5() {
        return md5;
    }

    public String getXxhash64() {
        return xxhash64;
    }

    public void setXxhash64(String xxhash64) {
        this.xxhash64 = xxhash64;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDecompressSize() {
        return decompressSize;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public void setUrlMd5(String urlMd5) {
        this.urlMd5 = urlMd5;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getReadSize() {
        return readSize;
    }

    public void setReadSize(long readSize) {
        this.readSize = readSize;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(int blockTime) {
        this.blockTime = blockTime;
    }
}
