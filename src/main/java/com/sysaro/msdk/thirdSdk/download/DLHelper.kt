/*
 * Downloads a batch of files with the Aria library and stages each one in its own folder under a
 * Temp directory. It reports progress from a one-second loop on the main looper, checks each
 * finished file by xxHash64 or MD5, and moves the checked files to their save paths. startDownload
 * sets the thread configuration, the per-file folders and the per-run state. If every file is
 * already fully present, it goes straight to the hash checks; otherwise it creates or resumes Aria
 * tasks, starts the progress loop and listens for network changes. Aria callbacks feed progress,
 * merge and completion into shared lists, and loopStatus decides which handler loop runs. Hash
 * checks run on worker threads and post back to the main handler, and the final move ends in
 * onComplete or onFail followed by unRegister.
 */
package com.sysaro.msdk.thirdSdk.download

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.TaskRecord
import com.arialyy.aria.core.ThreadRecord
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.orm.DbEntity
import com.arialyy.aria.util.CommonUtil
import com.arialyy.aria.util.NetUtils
import com.sysaro.msdk.SYSARO
import com.sysaro.msdk.callback.DownLoadCallBack
import com.sysaro.msdk.entity.DownLoadError
import com.sysaro.msdk.entity.DownloadInfo
import com.sysaro.msdk.receiver.NetworkChangeReceiver
import com.sysaro.msdk.util.DiskUtils
import com.sysaro.msdk.util.MD5Utils
import com.sysaro.msdk.util.XXHashUtil
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Implements DownloadTaskListener so that Aria.download(this).register() routes task events here.
 * The companion holds a single lazy instance, and checkFileMd5 locks on that instance.
 */
class DLHelper : DownloadTaskListener {

    private var mContext: Context? = null //上下文
    private var downLoadCallBack: DownLoadCallBack? = null //下载回调函数
    /**
     * The batch given to startDownload; its size is the target count for both the merge phase and
     * the passed-check count.
     */
    private var downloadInfoList: List<DownloadInfo> = listOf()
    /**
     * Keyed by URL and rebuilt by initData; a URL repeated in the list keeps only its last entry,
     * so this map can be smaller than downloadInfoList.
     */
    private val downloadInfoMap = mutableMapOf<String, DownloadInfo>()

    // Hash checks add and remove from worker threads while the main thread reads.
    private var startCheckMd5List: MutableList<String> = CopyOnWriteArrayList()
    /**
     * URLs whose hash matched; startMoveFile runs once its size reaches downloadInfoList.size.
     */
    private var checkOffMd5List: MutableList<String> = CopyOnWriteArrayList()
    /**
     * URLs that reported a merge, or that already had a temp file in initData under a
     * multi-thread, multi-task config; reaching the list size switches to FINAL_MERGE.
     */
    private var startMergeList = mutableListOf<String>()
    /**
     * Per-URL count of failed hash checks; addRetryNumber raises it, and a sixth failure ends the
     * batch through finalError.
     */
    private var errorMap = mutableMapOf<String, Int>()
    /**
     * The Temp directory next to the first entry's save path, holding one subfolder per file.
     */
    private var parentPathFile: File? = null
    /**
     * Sum of all progress values at the previous tick of message 1; with ticks 1000 ms apart, the
     * difference is bytes per second.
     */
    private var lastProgress: Long = 0 //上次进度
    /**
     * Sum of every entry's fileSize, used as the denominator of the percent.
     */
    private var allTotalSize: Long = 0 // 项目总大小
    private var networkChangeReceiver: NetworkChangeReceiver? = null //网络监听
    /**
     * The first callback after the receiver is registered only clears this flag, so it cannot
     * trigger createDGTask.
     */
    private var isFirstNetworkChange = true
    /**
     * Message codes: 1 reports progress while in START, 2 retries a failed task, 3 and 4 report
     * progress during merge and final check. Each loop re-posts itself only while loopStatus still
     * matches its own phase, so changing the phase stops the old loop.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            // Messages 3 and 4 both report check progress; at most one of them keeps re-posting,
            // because loopStatus can equal only one phase.
            3 -> {
                if (loopStatus == DownLoadStatus.FINAL_MERGE) {
                    calculateFinalProgress()
                    it.target.sendEmptyMessageDelayed(3, 1000)
                }
            }

            4 -> {
                if (loopStatus == DownLoadStatus.FINAL_CHECK) {
                    calculateFinalProgress()
                    it.target.sendEmptyMessageDelayed(4, 1000)
                }
            }

            // Sent by onTaskFail 3000 ms after a failure, with the failed entity as obj; blockTime
            // was already incremented there.
            2 -> {
                val entity = it.obj as? DownloadEntity
                if (entity != null) {
                    val info = downloadInfoMap[entity.url]
                    if (info != null) {
                        // Trace of the branches: blockTime 1 resumes the task; 2 to 5 cancel it,
                        // wipe its folder and records, and rebuild the whole batch; 6 or more end
                        // with finalError.
                        if (info.blockTime > 1 && info.blockTime <= 5) {
                            // 按重试次数取消续传任务重新开始
                            Aria.download(this).load(entity.id).cancel()
                            clearParentSingleFile(entity)
                            delTaskDB(entity)
                            // The phase is reset before tasks are recreated, so the progress loop
                            // runs again if a merge or check phase had started.
                            resetDownloadStartStatus()
                            createDGTask()
                        } else if (info.blockTime > 5) {
                            finalError(entity)
                        } else {
                            resumeDownloadTask(entity) //恢复下载
                        }
                    }
                }
            }

            1 -> {
                if (loopStatus == DownLoadStatus.START) {
                    // calculateProgress also pushes the progress callbacks; its result is the byte
                    // growth since the last tick.
                    val lastSpeed: Long = calculateProgress()
                    if (lastSpeed <= 0) {
                        speedZeroTime++
                    } else {
                        speedZeroTime = 0
                    }

                    // More than 60 ticks in a row with zero growth means about a minute without
                    // progress. When online, every unfinished task is stopped and the batch is
                    // rebuilt; when offline, the counter restarts instead.
                    if (speedZeroTime > 60) {
                        if (NetUtils.isConnected(mContext)) {

                            downloadInfoList.forEach { downloadInfo ->
                                val tmpEntity =
                                    Aria.download(this).getFirstDownloadEntity(downloadInfo.url)
                                Log.d(TAG, tmpEntity.url + " status is " + tmpEntity.state)
                                if (tmpEntity.state != IEntity.STATE_COMPLETE) {
                                    speedZeroTime = 0
                                    Log.d(TAG, "remove not complete " + downloadInfo.url)
                                    Aria.download(this).load(tmpEntity.id).stop()
                                }
                            }
                            Log.d(TAG, "restart download url")
                            resetDownloadStartStatus()
                            createDGTask()
                        } else {
                            speedZeroTime = 0
                        }
                    }
                    // Re-posting only inside the START branch lets a phase change stop this loop.
                    it.target.sendEmptyMessageDelayed(1, 1000)
                }
            }

            else -> {}
        }
        return@Handler true
    }

    /**
     * Consecutive ticks with zero speed; any non-zero tick, an offline stall or a rebuild resets
     * it.
     */
    private var speedZeroTime = 0
    /**
     * Phase that gates the handler loops; register, resetDownloadStartStatus, checkMergeFile,
     * checkFileMd5, startMoveFile and unRegister change it.
     */
    private var loopStatus: DownLoadStatus = DownLoadStatus.START

    enum class DownLoadStatus {
        START,
        FINAL_MERGE,
        FINAL_CHECK,
        COMPLETE,
    }

    /**
     * Returns at once when mContext is already null, so a second call does nothing. Setting
     * COMPLETE and removing every message stops all loops and any pending retry.
     */
    fun unRegister() {
        if (mContext == null) {
            return
        }
        // 取消注册网络监听广播
        if (networkChangeReceiver != null) {
            mContext!!.unregisterReceiver(networkChangeReceiver)
        }
        mContext = null
        networkChangeReceiver = null
        loopStatus = DownLoadStatus.COMPLETE
        Aria.download(this).unRegister()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * loopStatus is set to START before registering, so the message 1 loop that startDownload
     * posts next keeps running.
     */
    private fun register() {
        Log.i(TAG, "注册进度回调监听")
        loopStatus = DownLoadStatus.START
        Aria.download(this).register()
    }

    /**
     * Order matters: Aria config, stored inputs and listener registration come first, then the
     * Temp directory, which initData needs to create the per-file folders. The disk check, the
     * seeded progress and the cleanup of stale folders follow. An empty list returns before any
     * state changes.
     */
    fun startDownload(
        context: Context,
        _downloadInfoList: List<DownloadInfo>,
        _downLoadCallBack: DownLoadCallBack,
    ) {
        if (_downloadInfoList.isEmpty()) {
            Log.i(TAG, "startDownload: 下载列表为null")
            return
        }

        setTaskNumTheard(_downloadInfoList)
        mContext = context
        downloadInfoList = _downloadInfoList
        downLoadCallBack = _downLoadCallBack
        register()
        // Only the first entry sets the directory: a saveFileStr of /a/b/x.zip gives /a/b/Temp,
        // and later entries do not change it.
        parentPathFile = null
        for (info in _downloadInfoList) {
            val parent = File(info.saveFileStr).parent
            if (parentPathFile == null) parentPathFile = File(parent, "/Temp")
        }
        if (parentPathFile == null) parentPathFile = File(mContext?.externalCacheDir, "/Temp")
        if (!parentPathFile!!.exists()) parentPathFile!!.mkdirs()

        initData()

        if (!checkDisk()) {
            Log.e(TAG, "磁盘空间大小不满足下载要求，停止下载")
            // On this failure no task is created and the progress loop is not started.
            downLoadCallBack?.onFail(DownLoadError.INSUFFICIENT_DISK_SPACE_ERROR)
            return
        }
        // Seeds each entry's progress from Aria's record before the first tick, so resumed bytes
        // are not reported as speed.
        calculateStartProgress() //计算当前项目断点文件夹进度值
        checkFiles()

        // Stays true only if every URL has an Aria record and a complete temp file. That means
        // either the record is not complete but the temp length equals fileSize, or the record is
        // complete and the temp file exists. A missing record or any other case sets it false.
        var isFirstStart = true
        for (itemData in downloadInfoMap) {
            val info = itemData.value
            val tmpEntity = Aria.download(this).getFirstDownloadEntity(info.url)
            if (tmpEntity == null) {
                Log.d(TAG, "completeCheck->null->url:" + info.url)
                isFirstStart = false
                break
            }
            if (tmpEntity.state != IEntity.STATE_COMPLETE) {
                if (info.tempFile.exists()) {
                    Log.d(
                        TAG,
                        "info.tempFile.length() =>:" + info.tempFile.length() + " | info.fileSize=>:" + info.fileSize
                    )
                    if (info.tempFile.length() == info.fileSize) {
                        continue
                    }
                }
            } else {
                if (info.tempFile.exists()) {
                    continue
                } else {
                    Log.d(TAG, "completeCheck->notExists->url:" + info.url)
                }
            }
            isFirstStart = false
            break
        }

        // When all files are present, each one goes straight to the hash check, and no task
        // creation, progress loop or network receiver is set up.
        if (isFirstStart) {
            for (itemData in downloadInfoMap) {
                val info = itemData.value
                val entity = Aria.download(this).getFirstDownloadEntity(info.url)
                checkFileMd5(entity)
            }
        } else {
            createDGTask()
            mHandler.sendEmptyMessage(1)
            addNetworkChangeReceiver()
        }
    }

    /**
     * Writes the shared Aria download config: batches of more than one file get 2 parallel tasks
     * with 2 threads each, a single file gets 1 task with 4 threads, and both use block mode.
     */
    private fun setTaskNumTheard(_downloadInfoList: List<DownloadInfo>) {
        val downloadConfig = Aria.get(SYSARO.getInstance().rootActivity).downloadConfig  //单例的下载配置
        if (_downloadInfoList.size > 1) {
            downloadConfig.setMaxTaskNum(2)
            downloadConfig.setThreadNum(2)
            downloadConfig.setUseBlock(true)
        } else {
            downloadConfig.setMaxTaskNum(1)
            downloadConfig.setThreadNum(4)
            downloadConfig.setUseBlock(true)
        }
    }

    /**
     * Deletes Aria's ThreadRecord and TaskRecord rows and the entity row keyed by the entity's
     * file path, but only when the TaskRecord query returns non-null. The next create then starts
     * from zero instead of resuming.
     */
    private fun delTaskDB(entity: DownloadEntity?) {
        if (entity != null) {
            val tmpEntity = Aria.download(this).getFirstDownloadEntity(entity.url)
            val find =
                DbEntity.findDatas(TaskRecord::class.java, "filePath=?", tmpEntity.filePath)
            if (find != null) {
                DbEntity.deleteData(ThreadRecord::class.java, "taskKey=?", tmpEntity.filePath)
                DbEntity.deleteData(TaskRecord::class.java, "filePath=?", tmpEntity.filePath)
                tmpEntity.deleteData()
            }
        }
    }

    /**
     * Applies only to batches of more than one file, where setTaskNumTheard uses 2 threads. A
     * stored TaskRecord with any other threadNum has its records and task dropped, and the method
     * returns false so the caller clears the folder and creates a new task. A null entity or a
     * single-file batch always returns true.
     */
    private fun checkTask(entity: DownloadEntity?): Boolean {
        if (entity != null && downloadInfoList.size > 1) {
            val tmpEntity = Aria.download(this).getFirstDownloadEntity(entity.url)
            val find =
                DbEntity.findDatas(TaskRecord::class.java, "filePath=?", tmpEntity.filePath)
            if (find != null) {
                var hasLast = true
                for (taskRecord in find) {
                    Log.d(
                        TAG,
                        "currentNum ==>" + 2 + " ,taskRecord.threadNum " + taskRecord.threadNum
                    )
                    if (2 != taskRecord.threadNum) {
                        hasLast = false
                    }
                }
                if (!hasLast) {
                    DbEntity.deleteData(ThreadRecord::class.java, "taskKey=?", tmpEntity.filePath)
                    DbEntity.deleteData(TaskRecord::class.java, "filePath=?", tmpEntity.filePath)

                    Aria.download(this).load(tmpEntity.id).cancel()
                    tmpEntity.deleteData()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Temp subfolders are named <hash>_<md5 of url> by initData. A folder is deleted when its hash
     * part matches an entry's md5 or xxhash64 but its URL part differs, or when its URL part
     * matches but its hash part matches neither. Every entry's urlMd5 is also filled here as a
     * side effect.
     */
    private fun checkFiles() {
        val files = parentPathFile!!.listFiles()
        for (i in files.size - 1 downTo 0) {
            if (files[i].isDirectory) {
                val name = files[i].name
                val list = name.split("_")
                for (info in downloadInfoList) {
                    info.urlMd5 = MD5Utils.stringToMd5(info.url)
                    if ((list[0] == info.md5 || list[0] == info.xxhash64) && info.urlMd5 != list[1]) {
                        if (info.urlMd5.isNotEmpty()) {
                            Log.d(TAG, "delete " + files[i].name)
                            // The children are removed first because File.delete removes a
                            // directory only when it is empty.
                            files[i].listFiles().also { file ->
                                for (x in file.size - 1 downTo 0) file[x].delete()
                            }
                            files[i].delete()
                        }
                    }

                    if (info.urlMd5 == list[1] && info.urlMd5.isNotEmpty() && (list[0] != info.md5 && list[0] != info.xxhash64)) {
                        Log.d(TAG, "delete2 " + files[i].name)
                        files[i].listFiles().also { file ->
                            for (x in file.size - 1 downTo 0) file[x].delete()
                        }
                        files[i].delete()
                    }
                }
            }
        }
    }

    /* 计算已下载文件总量 */
    private fun calculateStartProgress() {
        // Progress is taken from Aria only if a record exists and either the temp file or one of
        // <temp>.0.part to <temp>.3.part exists; otherwise it is 0.
        val itemSet = downloadInfoMap.entries
        for (tmpItem in itemSet) {
            val info = tmpItem.value
            val entity = Aria.download(this).getFirstDownloadEntity(info.url)
            val isExists = (entity != null) && (info.tempFile.exists() || (0 until 4).any {
                File("${info.tempFile.path}.${it}.part").exists()
            })
            info.progress = if (isExists) entity.currentProgress else 0
        }
    }

    /* 检测磁盘空间是否满足下载需求 */
    private fun checkDisk(): Boolean {
        // Any entry in the Temp directory is treated as a resume, and the space check is skipped.
        if (parentPathFile != null) {
            val files = parentPathFile!!.listFiles()
            if (files.isNotEmpty()) {
                Log.i(TAG, "断点不检查磁盘剩余大小")
                return true
            }
        }
        Log.i(TAG, "正在检查磁盘空间....")
        val availableSize = DiskUtils.getAvailableInternalMemorySize()
        Log.i(TAG, "可用磁盘剩余大小-不计算保留空间->$availableSize")
        Log.i(TAG, "可用磁盘剩余大小-不计算保留空间->${DiskUtils.getUnit(availableSize)}")

        // 解压后总文件量
        val totalDeFileSize = downloadInfoList.sumOf { it.decompressSize }
        // 压缩包文件量 最大的压缩包
        val maxZipFileSize = downloadInfoList.maxBy { it.fileSize }.fileSize
        // Needs room for all unpacked data plus the largest archive. For example, unpacked sizes
        // of 3 GB and 2 GB with archives of 1 GB and 1.5 GB need 6.5 GB. maxBy cannot see an empty
        // list because startDownload returns early on one.
        return (totalDeFileSize + maxZipFileSize) <= availableSize
    }

    /**
     * Listens for CONNECTIVITY_CHANGE broadcasts. After the first callback, network types 2 and 3
     * rebuild the task set; other types are ignored.
     */
    private fun addNetworkChangeReceiver() {
        if (mContext == null) return
        networkChangeReceiver = NetworkChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkChangeReceiver!!.setNetworkChangeCallback { networkType ->
            if (!isFirstNetworkChange) {
                when (networkType) {
                    2 -> changeToNormalNetwork()
                    3 -> changeToNormalNetwork()
                }
            } else {
                isFirstNetworkChange = false
            }
        }

        Log.i(TAG, "注册网络变更广播接收者: ")
        mContext!!.registerReceiver(networkChangeReceiver, intentFilter)
    }

    /**
     * createDGTask resumes tasks that are failed, stopped or waiting, creates missing ones and
     * leaves running ones alone.
     */
    private fun changeToNormalNetwork() {
        Log.i(TAG, "changeToNormalNetwork: 网络状态变更为正常网络状态")
        createDGTask()
    }

    /**
     * Clears every per-run list before the map is rebuilt, so a new startDownload does not inherit
     * checks or counts from the previous run.
     */
    private fun initData() {
        downloadInfoMap.clear()
        startCheckMd5List.clear()
        checkOffMd5List.clear()
        errorMap.clear()
        startMergeList.clear()

        var fileSize: Long = 0
        for (info in downloadInfoList) {
            val fileName = File(info.url).name
            // xxhash64 wins over md5 when it is non-empty. A URL ending in pack.zip with xxhash64
            // abc is staged as Temp/abc_<md5 of url>/pack.zip.
            val fileParentName =
                if (!info.xxhash64.isNullOrEmpty()) "${info.xxhash64}_${
                    MD5Utils.stringToMd5(
                        info.url
                    )
                }" else "${info.md5}_${MD5Utils.stringToMd5(info.url)}"

            val currentParent = File(parentPathFile, "/$fileParentName")
            if (!currentParent.exists()) currentParent.mkdirs()
            val childFile = File(currentParent, fileName)
            info.tempFile = childFile
            downloadInfoMap[info.url] = info
            Log.i(TAG, "下载文件->file:" + childFile.path + " | fileSize:" + childFile.length())
            fileSize += info.fileSize
            // An existing temp file counts its length as progress. Unless the config is
            // single-thread or single-task, the URL is also marked as merged, so a merge callback
            // is not needed for it to count.
            if (childFile.exists()) {
                info.progress = info.tempFile.length()
                val mDownloadConfig = Aria.get(
                    SYSARO.getInstance().rootActivity
                ).downloadConfig
                if (!(mDownloadConfig.threadNum == 1 || mDownloadConfig.maxTaskNum <= 1)) startMergeList.add(
                    info.url
                )
                Log.i(TAG, "下载文件已存在->file:" + childFile.path + " | fileSize:" + childFile.length())
            }
        }
        allTotalSize = fileSize
        lastProgress = 0
        // errorMap was cleared above, so every URL starts at 0 failed checks.
        if (errorMap.isEmpty()) {
            for (info in downloadInfoList) {
                errorMap[info.url] = 0
            }
        }
    }

    /**
     * Sorts the URLs before hashing their JSON, so the same set of URLs in any order gives the
     * same key.
     */
    private fun getGroupLoadTaskMd5(): String {
        val list = mutableListOf<String>()
        for (info in downloadInfoList) {
            list.add(info.url)
        }
        list.sort()
        val json = Gson().toJson(list)
        return MD5Utils.stringToMd5(json)

    }

    /**
     * Reapplies the thread config and visits URLs in sorted order. A missing record is created; a
     * record failing checkTask is wiped and recreated; a record at the current temp path is
     * resumed; a record at another path is cancelled, wiped and recreated at the new path.
     */
    private fun createDGTask() {
        setTaskNumTheard(downloadInfoList)
        Log.i(TAG, "开始执行多任务下载")
        val keys = downloadInfoMap.keys.sorted()
        for (key in keys) {
            val info = downloadInfoMap[key]
            if (info != null) {
                val entity = Aria.download(this).getFirstDownloadEntity(info.url)
                Log.i(
                    TAG,
                    "create: " + if (entity == null) "url:$key | 任务不存在，准备新建" else "url:$key | state:${
                        getTaskStateStr(entity.state)
                    }"
                )

                if (entity == null) {
                    createDownloadTask(info)
                } else {
                    if (!checkTask(entity)) {
                        clearParentSingleFile(entity)
                        createDownloadTask(info)
                    } else {
                        if (entity.filePath == info.tempFile.path) {
                            resumeDownloadTask(entity) //状态判定，该恢复就恢复，完成就完成
                        } else {
                            Log.d(TAG, "info =>" + info.url)
                            Aria.download(this).load(entity.id).cancel()
                            clearParentSingleFile(entity)
                            entity.deleteData()
                            createDownloadTask(info)
                        }
                    }
                }
            }
        }
    }

    /**
     * The new task writes to the staged temp path, not to saveFileStr; startMoveFile moves the
     * file there later.
     */
    private fun createDownloadTask(info: DownloadInfo) {
        Log.i(TAG, "创建任务: " + info.url)
        Aria.download(this)
            .load(info.url)
            .setFilePath(info.tempFile.path)
            .ignoreCheckPermissions()
            .create()
    }

    /**
     * A forced retry wipes the folder and restarts from zero. Otherwise: complete with the file
     * present goes to the hash check; complete but missing clears both check lists and resumes;
     * fail, stop and wait resume. Running and pre-processing states are left untouched.
     */
    private fun resumeDownloadTask(entity: DownloadEntity, isForceRetry: Boolean = false) {
        val state = entity.state
        if (isForceRetry) {
            resetDownloadStartStatus()
            clearParentSingleFile(entity) // 强制重试情况下需要删除压缩包重新下载
            Log.i(TAG, "强制重新下载！")
            Aria.download(this).load(entity.id).ignoreCheckPermissions().reTry()
            return
        }

        // 已下载完成且文件存在时直接进入校验
        val isFileCompleted = File(entity.filePath).exists()
        if (state == IEntity.STATE_COMPLETE && isFileCompleted) {
            Log.i(TAG, "已下载完成任务&文件存在: " + entity.url)
            val info = downloadInfoMap[entity.url]
            // Marks the file as fully downloaded; if info.fileSize is absent the elvis falls back
            // to 0.
            info?.progress = info?.fileSize ?: 0
            // Prevents a second hash check for a URL that is already being checked.
            if (startCheckMd5List.indexOf(entity.url) == -1) checkFileMd5(entity)
            return
        }
        resetDownloadStartStatus()
        if (state == IEntity.STATE_COMPLETE) {
            Log.i(TAG, "任务状态为成功，但是文件不存在，执行重新下载: " + entity.url)
            startCheckMd5List.remove(entity.url)
            checkOffMd5List.remove(entity.url)
            resetDownloadStartStatus()
            Aria.download(this).load(entity.id).ignoreCheckPermissions().resume()
            return
        }

        if (state == IEntity.STATE_FAIL || state == IEntity.STATE_STOP || state == IEntity.STATE_WAIT) {
            startCheckMd5List.remove(entity.url)
            checkOffMd5List.remove(entity.url)
            Log.i(TAG, "恢复任务: " + entity.url)
            Aria.download(this).load(entity.id).ignoreCheckPermissions().resume()
        }
    }

    /**
     * Does nothing while in START, so no second message 1 loop starts. From any other phase it
     * stops the merge or check loop and restarts progress reporting.
     */
    fun resetDownloadStartStatus() {
        if (loopStatus == DownLoadStatus.START) {
            return
        }
        loopStatus = DownLoadStatus.START
        mHandler.sendEmptyMessage(1)
    }

    /**
     * Pending messages are cleared first so no retry or loop fires during shutdown. Then each task
     * whose folder still exists is stopped, and unRegister releases the receiver and listener.
     */
    fun stopAllDownloadTask() {
        mHandler.removeCallbacksAndMessages(null)
        Aria.download(this)?.taskList?.forEach { task ->
            Log.i(
                TAG,
                "stop-> url:" + task?.url + " | state:" + task?.let { getTaskStateStr(it.state) }
            )
            if (task != null) {
                val entityId = task.id
                val entityParentFile = File(task.filePath).parentFile
                if (entityParentFile.exists()) {
                    Aria.download(this).load(entityId).stop()
                }
            }
        }
        unRegister()
    }

    /**
     * These lifecycle callbacks only log; phase changes come from merge, completion and failure.
     */
    override fun onWait(task: DownloadTask?) {
        Log.d(TAG, "onWait " + task?.entity?.url)
    }

    override fun onPre(task: DownloadTask?) {
        Log.d(TAG, "onPre " + task?.entity?.url)
    }

    override fun onTaskPre(task: DownloadTask?) {
        Log.d(TAG, "onTaskPre " + task?.entity?.url)
    }

    override fun onTaskResume(task: DownloadTask?) {
        Log.d(TAG, "onTaskResume " + task?.entity?.url)
    }

    override fun onTaskStart(task: DownloadTask?) {
        Log.d(TAG, "onTaskStart " + task?.entity?.url)
    }

    override fun onTaskStop(task: DownloadTask?) {
        Log.d(TAG, "onTaskStop " + task?.entity?.url)
    }

    override fun onTaskCancel(task: DownloadTask?) {
        Log.d(TAG, "onTaskCancel " + task?.entity?.url)
    }

    /**
     * A failed URL leaves the merge and check lists, so it must merge and pass the check again.
     * Online, a retry is scheduled and BLOCK_ERROR is reported on every failure. Offline, only
     * NETWORK_ERROR is reported, and recovery waits for the network receiver.
     */
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        val failedEntity = task?.entity
        Log.i(TAG, "任务执行失败 url:" + task?.entity?.url)
        if (failedEntity != null) {
            if (startMergeList.contains(failedEntity.url)) startMergeList.remove(failedEntity.url)
            if (startCheckMd5List.contains(failedEntity.url)) startCheckMd5List.remove(failedEntity.url)
        }
        if (NetUtils.isConnected(mContext)) {
            Log.i(TAG, "网络正常，失败任务，3秒后开始重试！")
            if (failedEntity != null) {
                val message = mHandler.obtainMessage()
                message.what = 2
                message.obj = failedEntity
                mHandler.sendMessageDelayed(message, 3000)
                val info =
                    downloadInfoMap[failedEntity.url]
                // When no entry exists for the URL, the safe call skips the assignment.
                info?.blockTime = info?.blockTime?.plus(1) ?: 0
            }
            Log.d(TAG, DownLoadError.BLOCK_ERROR.toString())
            downLoadCallBack?.onFail(DownLoadError.BLOCK_ERROR)
        } else {
            downLoadCallBack?.onFail(DownLoadError.NETWORK_ERROR)
        }
    }

    /**
     * Merge callbacks for the same URL after the first are ignored by checkMergeFile.
     */
    override fun onTaskMergeFile(task: DownloadTask?) {
        checkMergeFile(task)
    }

    /**
     * A null task throws at task!!; the progress is stored before the hash check starts.
     */
    override fun onTaskComplete(task: DownloadTask?) {
        Log.i(TAG, "onTaskComplete: 下载完成->Url:" + task?.entity?.url)
        setTaskProgress(task)
        checkFileMd5(task!!.entity) //最后的md5校验以及文件偏移
    }

    /**
     * Only the per-file progress is stored here; the one-second loop sums it, so the rate of this
     * callback does not change the report rate.
     */
    override fun onTaskRunning(task: DownloadTask?) {
        showProgressText(task)
        setTaskProgress(task)
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {
        Log.i(TAG, "onNoSupportBreakPoint: 下载完成->Url:" + task?.entity?.url)
    }

    private fun setTaskProgress(task: DownloadTask?) {
        if (task != null) {
            val info = downloadInfoMap[task.entity.url]
            info?.progress = task.entity.currentProgress
        }
    }

    /**
     * Under the singleton lock, the URL joins startCheckMd5List. When that count reaches the map
     * size, FINAL_CHECK stops the progress loop and starts message 4. Hashing runs on a new
     * thread. A pass is recorded and checkMd5AllCompleted is posted to the main thread; a failure
     * clears both lists and either ends the batch or forces a re-download, from the worker thread.
     */
    private fun checkFileMd5(entity: DownloadEntity) {
        val info = downloadInfoMap[entity.url]
        if (info != null) {
            Log.i(TAG, "开始MD5校验->url:" + info.url + " | GameMd5:" + info.md5)
            synchronized(instance) {
                startCheckMd5List.add(entity.url)
                if (startCheckMd5List.size >= downloadInfoMap.size) {
                    loopStatus = DownLoadStatus.FINAL_CHECK
                    mHandler.sendEmptyMessage(4)
                    downLoadCallBack?.onLastMd5Check()
                }
            }
            thread {
                if (checkMd5OrHash(info, entity)) {
                    if (!checkOffMd5List.contains(entity.url)) {
                        checkOffMd5List.add(entity.url)
                    }
                    mHandler.post {
                        checkMd5AllCompleted()
                    }
                } else {
                    startCheckMd5List.remove(entity.url)
                    checkOffMd5List.remove(entity.url)
                    if (addRetryNumber(entity.url)) {
                        finalError(entity)
                    } else {
                        downLoadCallBack?.onFail(DownLoadError.FILE_CHECK_ERROR)
                        resumeDownloadTask(entity, true)
                    }
                }
            }
        }
    }

    /**
     * xxhash64 is used whenever it is non-empty, and md5 only otherwise. An entry with neither
     * never passes, and each failure counts toward the retry limit.
     */
    private fun checkMd5OrHash(info: DownloadInfo, entity: DownloadEntity): Boolean {
        if (info.xxhash64 != null && info.xxhash64?.isNotEmpty() == true) {
            // 整块校验
            val hash = XXHashUtil.calculateHash64(info)
            // 整块校验 end
            Log.i(TAG, "checkFileXXHash64->url:" + entity.url + " | MD5:" + hash)
            if (hash == info.xxhash64) {
                Log.i(TAG, "XXHash64校验通过，url: " + entity.url)
                return true
            }
        } else if (info.md5 != null && info.md5?.isNotEmpty() == true) {
            // 整块校验
            val md5 = MD5Utils.calculateMD5(info)
            // 整块校验 end
            Log.i(TAG, "checkFileMD5->url:" + entity.url + " | MD5:" + md5)
            if (md5 == info.md5) {
                Log.i(TAG, "MD5校验通过，url: " + entity.url)
                return true
            }
        }
        Log.e(TAG, "校验不通过，重启下载，url:" + entity.url)
        return false
    }

    /**
     * Each URL counts once. When every listed file has merged, the callback is told and message 3
     * replaces the progress loop.
     */
    private fun checkMergeFile(task: DownloadTask?) {
        if (task?.entity != null && task.entity.url != null && !startMergeList.contains(task.entity.url)) {
            startMergeList.add(task.entity.url)
            if (startMergeList.size >= downloadInfoList.size) {
                downLoadCallBack?.onLastMargeFile()
                loopStatus = DownLoadStatus.FINAL_MERGE
                mHandler.sendEmptyMessage(3)
            }
        } else return
    }

    /**
     * stopAllDownloadTask unregisters everything before this task is cancelled, its folder and
     * Aria records are removed and FINAL_ERROR is reported.
     */
    private fun finalError(entity: DownloadEntity) {
        Log.e(TAG, "任务执行重试次数超出限制！")
        stopAllDownloadTask()
        Aria.download(this).load(entity.id).cancel()
        clearParentSingleFile(entity)
        delTaskDB(entity)
        downLoadCallBack?.onFail(DownLoadError.FINAL_ERROR)
    }

    /**
     * The first failure gives 1 and false, and so on; the sixth gives 6 and returns true.
     */
    private fun addRetryNumber(url: String): Boolean {
        val retryNumber = (errorMap[url] ?: 0) + 1
        errorMap[url] = retryNumber
        Log.i(TAG, "RetryNumber: $retryNumber | url:$url")
        return retryNumber > 5 // 重试次数 超限
    }

    /**
     * Runs on the main thread after each passed check and compares the pass count with the full
     * list size.
     */
    private fun checkMd5AllCompleted() {
        Log.i(
            TAG,
            "执行MD5校验完成检查~ total:" + downloadInfoList.size + " | pass:" + checkOffMd5List.size
        )
        if (checkOffMd5List.size >= downloadInfoList.size) {
            for (key in checkOffMd5List) {
                Log.i(TAG, "check pass url : $key")
            }
            startMoveFile()
        } else {
            // If nothing is still running, pre-processing or complete with its check still to
            // come, the unverified files will never finish on their own. So unfinished tasks are
            // stopped and the batch is rebuilt.
            var isNoPre = true
            for (key in downloadInfoMap.keys) {
                if (!checkOffMd5List.contains(key)) {
                    val tmpEntity = Aria.download(this).getFirstDownloadEntity(key)
                    if (tmpEntity != null && (tmpEntity.state == IEntity.STATE_RUNNING || tmpEntity.state == IEntity.STATE_COMPLETE
                                || tmpEntity.state == IEntity.STATE_PRE || tmpEntity.state == IEntity.STATE_POST_PRE)
                    ) {
                        isNoPre = false
                    }
                }
            }

            // 存在文件未下载完成
            if (isNoPre) {
                Log.d(TAG, "暂无 STATE_PRE 状态的任务")
                downloadInfoList.forEach { downloadInfo ->
                    val tmpEntity =
                        Aria.download(this).getFirstDownloadEntity(downloadInfo.url)
                    Log.d(TAG, tmpEntity.url + " status is " + tmpEntity.state)
                    if (tmpEntity.state != IEntity.STATE_COMPLETE) {
                        speedZeroTime = 0
                        Log.d(TAG, "remove not complete " + downloadInfo.url)
                        Aria.download(this).load(tmpEntity.id).stop()
                    }
                }
                resetDownloadStartStatus()
                createDGTask()
            }
        }
    }

    private fun startMoveFile() {
        // Each passed check posts its own completion check, so the files are moved only once.
        if (loopStatus == DownLoadStatus.COMPLETE) return
        loopStatus = DownLoadStatus.COMPLETE
        // Only the loop messages are removed; an already scheduled retry message 2 is not.
        mHandler.removeMessages(1)
        mHandler.removeMessages(3)
        mHandler.removeMessages(4)
        Log.i(TAG, "下载校验全部完成,开始移动文件")

        // The move runs on a worker thread. Any existing target is deleted and missing parents are
        // created. Each file's temp subfolder and the Temp directory are deleted only if empty.
        // The result is posted to the main thread.
        thread {
            var moveError: IOException? = null
            for (itemData in downloadInfoMap.entries) {
                val data: DownloadInfo = itemData.value
                val targetFile = File(data.saveFileStr) // 目标位置
                Log.i(TAG, "startMoveFile: ${targetFile.path}")
                if (targetFile.exists()) {
                    targetFile.delete()
                    Log.i(TAG, "目标位置存在同名文件，执行删除操作~")
                }

                val parentFile = targetFile.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                // 移动文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // ATOMIC_MOVE fails across file systems. The file is then copied over, and
                        // a file that still can't be moved fails the batch.
                        Files.move(
                            data.tempFile.toPath(),
                            targetFile.toPath(),
                            StandardCopyOption.ATOMIC_MOVE
                        )
                        Log.i(TAG, "startMoveFile:true")
                    } catch (e: IOException) {
                        Log.d(TAG, e.toString())
                        try {
                            Files.move(data.tempFile.toPath(), targetFile.toPath())
                        } catch (e: IOException) {
                            // A file that fails both moves sets moveError, and the whole batch
                            // then reports FINAL_ERROR instead of onComplete.
                            moveError = e
                        }
                    }
                } else {
                    // Before API 26 renameTo is used; its result is only logged and does not set
                    // moveError.
                    Log.i(TAG, "startMoveFile: ${data.tempFile.renameTo(targetFile)}")
                }

                // 删除下载生成的临时文件夹
                val fileParent = File(data.tempFile.parent)
                if (fileParent.exists()) {
                    fileParent.delete()
                }
            }
            //删除断点下载路径
            if (parentPathFile != null && parentPathFile!!.exists()) {
                parentPathFile!!.delete()
            }
            Log.i(TAG, "文件全部移动完成")
            mHandler.post {
                downLoadCallBack?.apply {
                    if (moveError != null) {
                        this.onFail(DownLoadError.FINAL_ERROR)
                    } else {
                        this.onCheckPercent(100f)
                        this.onComplete()
                    }
                }
                // unRegister runs on both outcomes, so the listener and receiver are released
                // after success or failure.
                unRegister()
            }
        }
    }

    /**
     * Deletes everything inside Temp recursively but keeps the Temp directory itself.
     */
    private fun clearParentAllFile() {
        parentPathFile?.let { file ->
            val files = file.listFiles()
            files?.let {
                for (indivdualFile in it) {
                    deleteFile(indivdualFile)
                }
            }
        }
    }

    /**
     * Deletes only the direct children of the task's temp subfolder; the folder itself stays, so
     * it can be downloaded into again.
     */
    private fun clearParentSingleFile(entity: DownloadEntity) {
        val parentFile = File(entity.filePath).parentFile
        if (parentFile.exists()) {
            parentFile.listFiles().forEach { it.delete() }
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because a directory must be empty
     * to be removed.
     */
    fun deleteFile(file: File) {
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files!!.isNotEmpty()) {
                for (indivdualFile in files) {
                    deleteFile(indivdualFile)
                }
            }
        }
        if (file.exists()) {
            file.delete()
        }
    }

    /* 计算二次MD5校验时的最终进度值 */
    private fun calculateFinalProgress() {
        // Each file adds two ratios against fileSize: its temp file length and readSize, a value
        // this class reads but never sets. For example, a 100-byte file with length 100 and
        // readSize 50 gives (1 + 0.5) / 2 = 0.75, then 7500, then 75.0; the result is truncated to
        // two decimals.
        var finalValue = 0f
        var mapSize = 0
        val itemSet = downloadInfoMap.entries
        for (tmpItem in itemSet) {
            val info = tmpItem.value
            val percent1 = info.tempFile.length().toFloat() / info.fileSize
            val percent2 = info.readSize.toFloat() / info.fileSize
            finalValue = finalValue + percent1 + percent2
            mapSize += 2
        }
        val percentValue = ((finalValue / mapSize) * 10000).toInt() / 100f
        downLoadCallBack?.onCheckPercent(percentValue)
    }

    private fun calculateProgress(): Long {
        var speed: Long = 0
        var currentLen: Long = 0
        val itemSet = downloadInfoMap.entries
        for (tmpItem in itemSet) {
            currentLen += tmpItem.value.progress
        }

        // Progress can drop when a task restarts from zero, so negative speed is reported as 0.
        speed = currentLen - lastProgress
        if (speed < 0) {
            speed = 0
        }
        lastProgress = currentLen
        // 完成度
        var percent = Math.floor(currentLen.toDouble() / allTotalSize * 100).toInt()
        if (percent > 100) {
            percent = 100
        }
        // 格式化已下载量、总量与下载速度
        val currentLength = CommonUtil.formatFileSize(currentLen)
        val fileLength = CommonUtil.formatFileSize(allTotalSize)
        val speedStr = CommonUtil.formatFileSize(speed) + "/s"
        downLoadCallBack?.apply {
            this.onProgress(currentLen, allTotalSize, speed)
            this.onConvertProgress(currentLength, fileLength, speedStr)
            this.onPercent(percent)
        }
        return speed
    }

    /**
     * Log only; it does not change any progress value.
     */
    private fun showProgressText(task: DownloadTask?) {
        if (task != null) {
            val len = task.currentProgress
            val fileSize = task.fileSize
            val speed = task.speed
            Log.i(
                TAG, "name:" + task.entity.fileName + " | state:" + getTaskStateStr(task.state) +
                        " || progress:  " + len + " | " + fileSize + " | " + speed
            )
        }
    }

    /**
     * Labels for log lines only; any state not listed gives 未知.
     */
    private fun getTaskStateStr(state: Int): String {
        when (state) {
            IEntity.STATE_WAIT -> {
                return "等待"
            }
            IEntity.STATE_PRE -> {
                return "预处理"
            }
            IEntity.STATE_POST_PRE -> {
                return "预处理完成"
            }
            IEntity.STATE_FAIL -> {
                return "失败"
            }
            IEntity.STATE_RUNNING -> {
                return "正在执行"
            }
            IEntity.STATE_CANCEL -> {
                return "取消任务"
            }
            IEntity.STATE_STOP -> {
                return "停止"
            }
            IEntity.STATE_COMPLETE -> {
                return "完成"
            }
            else -> {}
        }
        return "未知"
    }

    /**
     * Kotlin's lazy is synchronized by default, so the instance is created once even if several
     * threads access it first.
     */
    companion object {
        private const val TAG = "DLHelper"

        // 轻量级延迟加载单例
        val instance: DLHelper by lazy {
            DLHelper()
        }
    }
}
