// Stand-in for Aria's TaskRecord: how a download task's file is split into blocks (kept in memory).
package com.arialyy.aria.core;

import com.arialyy.aria.orm.DbEntity;

public class TaskRecord extends DbEntity {
    /** Path of the file the task writes. */
    public String filePath;
    /** Number of blocks (threads) the file is fetched in; 1 means it is written directly. */
    public int threadNum;
}
