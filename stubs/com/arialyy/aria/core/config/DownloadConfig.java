// Stand-in for Aria's DownloadConfig: how many tasks run at once and in how many blocks a file is fetched.
package com.arialyy.aria.core.config;

public class DownloadConfig {
    private int maxTaskNum = 2;
    private int threadNum = 3;
    private boolean useBlock = true;

    /** Tasks beyond this number wait until a running one ends. */
    public DownloadConfig setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = maxTaskNum;
        return this;
    }

    /** Blocks a file is fetched in, each by its own thread into its own part file, when useBlock is on. */
    public DownloadConfig setThreadNum(int threadNum) {
        this.threadNum = threadNum;
        return this;
    }

    /** Off: every file is fetched by one thread straight into the file. */
    public DownloadConfig setUseBlock(boolean useBlock) {
        this.useBlock = useBlock;
        return this;
    }

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public boolean isUseBlock() {
        return useBlock;
    }
}
