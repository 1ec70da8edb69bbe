// Stand-in for Aria's ThreadRecord: one block of a download task's file (kept in memory).
package com.arialyy.aria.core;

import com.arialyy.aria.orm.DbEntity;

public class ThreadRecord extends DbEntity {
    /** The task's file path. */
    public String taskKey;
    /** Block index, 0 first. */
    public int threadId;
    /** First byte of the block in the file. */
    public long startLocation;
    /** Last byte of the block in the file, or -1 when the file length is unknown. */
    public long endLocation;
}
