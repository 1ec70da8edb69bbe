/*
 * Downloads a list of files as one Aria group task into a download folder under the external
 * cache, and passes progress and the outcome to a DownLoadCallBack. startDownload registers this
 * listener and a connectivity receiver, picks a thread count and splits the DownloadInfo list into
 * parallel url and file-name lists. It then creates the group, or resumes the one Aria holds for
 * that url list. Aria then drives the overrides: running and stop send progress, complete checks
 * the files and reports success, and fail reports FINAL_ERROR. Complete, fail and cancel also
 * unregister. The shared singleton keeps the latest url list as the key for every later group
 * lookup.
 */
package com.sysaro.msdk.thirdSdk.download

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadGroupTaskListener
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadGroupTask
import com.sysaro.msdk.callback.DownLoadCallBack
import com.sysaro.msdk.entity.DownLoadError
import com.sysaro.msdk.entity.DownloadInfo
import com.sysaro.msdk.receiver.NetworkChangeReceiver
import com.sysaro.msdk.util.CPUUtils
import com.ixtano.util.network.SONetworkUtil
import java.io.File

/**
 * 任务组下载类
 */
class DLGroupHelper : DownloadGroupTaskListener {

    private var taskId: Long = -1L
    /**
     * Sum of fileSize over the last list given to forkUrlAndSaveName, so files of 100 and 250 give
     * 350. It is only logged.
     */
    private var totalSize: Long = 0L
    /**
     * Aria finds the group by this list, so it must match the list used when the task was created.
     * Index i here and in saveFileList describe the same file.
     */
    private var downloadUrlList = listOf<String>()
    private var saveFileList = listOf<String>()
    /**
     * The files of the current download; checkTaskIntegrality iterates it.
     */
    private var downloadInfoList = listOf<DownloadInfo>()
    /**
     * Set only on the first startDownload, from that call's external cache dir. Later calls keep
     * it as the group's target directory.
     */
    private lateinit var parentPathFile: File
    private var downLoadCallBack: DownLoadCallBack? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    /**
     * Non-null only between startDownload and unregister. Both unregister and
     * addNetworkChangeReceiver do nothing while it is null.
     */
    private var mContext: Context? = null


    private fun register() {
        Log.i(TAG, "注册进度回调监听")
        Aria.download(this).register()
    }

    /**
     * Skips everything while mContext is null, so a second call after complete, fail or cancel
     * does not unregister the receiver or the Aria listener again.
     */
    fun unregister() {
        mContext?.apply {
            networkChangeReceiver?.apply {
                Log.i(TAG, "注销网络变更广播接收者")
                mContext!!.unregisterReceiver(networkChangeReceiver)
            }

            mContext = null
            networkChangeReceiver = null

            Log.i(TAG, "注销进度回调监听")
            // Inside apply, this is the Context, so the helper is named explicitly to unregister
            // the same object that register used.
            Aria.download(this@DLGroupHelper).unRegister()
        }
    }

     open fun startDownload(
        context: Context,
        _coreNumber: Int,
        _downloadInfoList: List<DownloadInfo>,
        _downLoadCallBack: DownLoadCallBack
    ) {
        register()
        // mContext must be set before addNetworkChangeReceiver, which does nothing while it is
        // null.
        mContext = context
        addNetworkChangeReceiver()

        var coreNumber = _coreNumber


        // A non-positive request falls back to the CPU core count, capped at 4 and floored at 1: 8
        // cores give 4, 2 give 2 and 0 gives 1.
        if (coreNumber <= 0) {
            //计算CPU核心数
            val cpuCoreNumber = CPUUtils.getNumCores()
            coreNumber = if (cpuCoreNumber > 4) 4 else cpuCoreNumber
            if (cpuCoreNumber < 1) {
                coreNumber = 1
            }
        }


        if (!::parentPathFile.isInitialized) {
            parentPathFile = File(context.externalCacheDir, "/download")
        }

        //设置多任务下载线程数量
        Aria.get(context).downloadConfig.setThreadNum(coreNumber)


        // The lists must be filled before the inner startDownload, which looks up the group by
        // downloadUrlList.
        forkUrlAndSaveName(_downloadInfoList)

        startDownload(_downLoadCallBack)
    }

    private fun forkUrlAndSaveName(_downloadInfoList: List<DownloadInfo>) {
        val downLoadUrlList1 = ArrayList<String>()
        val saveFileList1 = ArrayList<String>()
        var sum: Long = 0
        for (fileInfo in _downloadInfoList) {
            val downloadUrl = fileInfo.url
            downLoadUrlList1.add(downloadUrl)
            // Only the file's name is kept, and the directory comes from parentPathFile through
            // setDirPath.
            val saveFilePath = fileInfo.tempFile.name
            saveFileList1.add(saveFilePath)
            sum += fileInfo.fileSize
        }
        this.downloadInfoList = _downloadInfoList
        this.downloadUrlList = downLoadUrlList1
        this.saveFileList = saveFileList1
        this.totalSize = sum
        Log.i(TAG, "forkUrlAndSaveName: $totalSize")
    }

    private fun startDownload(_downLoadCallBack: DownLoadCallBack) {

        this.downLoadCallBack = _downLoadCallBack


        //任务不存在，创建多任务下载
        if (!Aria.download(this).taskExists(downloadUrlList)) {
            createMultipleDLTask()
        } else {//任务存在，恢复多任务下载
            // An existing record is matched by the same url list and then resumed by its group id.
            val groupEntity = Aria.download(this).getGroupEntity(downloadUrlList)
            val taskId = groupEntity.id
            resumeDownloadTask(taskId)
        }
    }

    private fun createMultipleDLTask() {
        Log.i(TAG, "createMultipleDLTask: 创建多任务下载")
        Aria.download(this)
            .loadGroup(downloadUrlList)      //读取下载地址
            .setDirPath(parentPathFile.path)
            .setSubFileName(saveFileList)
            .unknownSize() //未知大小
            .ignoreCheckPermissions() //忽略权限检查
            .create()                    //创建并启动下载
    }

    private fun resumeDownloadTask(taskId: Long) {
        Log.i(TAG, "resumeDownloadTask: 恢复多任务下载")
        //检查子任务状态
        examineSubtaskState()

        Aria.download(this)
            .loadGroup(taskId)      //读取下载任务
            .ignoreCheckPermissions() //忽略权限检查
            .unknownSize() //未知大小
            .resume(true) //打开未完成的任务
    }

    /**
     * Only reads and logs states. It looks up the group again by downloadUrlList, so it reflects
     * the latest list.
     */
    private fun examineSubtaskState() {
        Log.i(TAG, "resumeDownloadTask: 检查Task状态")
        //查看Main状态
        val groupEntity = Aria.download(this).getGroupEntity(downloadUrlList)
        val mainState = getTaskStateStr(groupEntity.state)
        Log.i(TAG, "MainTaskState: $mainState")

        //查看Task状态
        val downloadEntityList = groupEntity.subEntities
        for (entity in downloadEntityList) {
            val entityState = getTaskStateStr(entity.state)
            Log.i(TAG, "SubTaskState:" + entityState + " | Url:" + entity.url)
        }
    }


    /**
     * 停止任务
     */
    fun stopDownloadTask(context: Context) {
        // Does nothing before the first startDownload, while the url list is still empty.
        if (downloadUrlList.isNotEmpty()) {
            val entity = Aria.download(this).getGroupEntity((downloadUrlList))
            stopDownloadTask(entity.id)
            unregister()
        }
    }

    private fun stopDownloadTask(taskId: Long) {
    }

    /**
     * Each call builds a new receiver for the connectivity broadcast. Code 1 goes to
     * changeToNotNetwork, 2 and 3 go to changeToNormalNetwork, and other codes are ignored.
     */
    private fun addNetworkChangeReceiver() {
        mContext?.apply {
            networkChangeReceiver = NetworkChangeReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            networkChangeReceiver?.setNetworkChangeCallback {
                when (it) {
                    1 -> changeToNotNetwork()
                    2, 3 -> changeToNormalNetwork()
                }
            }
            Log.i(TAG, "注册网络变更广播接收者: ")
            mContext!!.registerReceiver(networkChangeReceiver, intentFilter)
        }
    }

    /**
     * 断网时暂停下载
     */
    private fun changeToNotNetwork() {
        Log.i(TAG, "changeToNotNetwork: 网络状态变更为无网络")
        val entity = Aria.download(this).getGroupEntity(downloadUrlList)
        entity?.apply {
            val downloadTaskState = entity.state

            Log.i(TAG, "changeToNotNetwork: downloadTaskState:$downloadTaskState")
            // 4: 正在执行, 0: 失败
            if (downloadTaskState == IEntity.STATE_RUNNING || downloadTaskState == IEntity.STATE_FAIL
            ) {
                stopDownloadTask(entity.id)
            }
        }

    }

    /**
     * 有网时重新下载
     */
    private fun changeToNormalNetwork() {
        Log.i(TAG, "changeToNormalNetwork: 网络状态变更为正常网络状态")
        val entity = Aria.download(this).getGroupEntity(downloadUrlList)
        entity?.apply {
            // Only a stopped or failed group is resumed, so a running or completed one is left
            // alone when the network returns.
            val downloadTaskState = entity.state
            Log.i(TAG, "changeToNotNetwork->: downloadTaskState:$downloadTaskState")

            // 2: 停止, 0: 失败
            if (downloadTaskState == IEntity.STATE_STOP || downloadTaskState == IEntity.STATE_FAIL) {
                resumeDownloadTask(entity.id)
            }
        }
    }


    override fun onTaskResume(task: DownloadGroupTask?) {
        Log.i(TAG, "onTaskResume: 任务恢复")
    }

    override fun onTaskStart(task: DownloadGroupTask?) {
        Log.i(TAG, "onTaskStart: 任务开始")
    }

    override fun onTaskStop(task: DownloadGroupTask?) {
        Log.i(TAG, "onTaskStop: 任务停止")
        // Progress and subtask states are reported only while the network is up, so a stop caused
        // by losing connectivity sends no progress.
        if (SONetworkUtil.isNetworkAvailableX(mContext)) {
            Log.i(TAG, "onTaskStop: 网络可用")
            sendProgressInfo(task)
            examineSubtaskState()
        } else {
            Log.i(TAG, "onTaskStop: 网络不可用")
        }
    }

    override fun onTaskCancel(task: DownloadGroupTask?) {
        Log.i(TAG, "onTaskCancel: 下载取消")
        unregister()
    }


    override fun onTaskFail(task: DownloadGroupTask?, e: java.lang.Exception?) {
        Log.i(TAG, "onTaskFail: ↓↓↓↓↓下载失败！！！")
        e?.apply {
            printStackTrace()
        }
        Log.i(TAG, "onTaskFail: " + e)
        // Unregistering before onFail means a startDownload called from the callback keeps its new
        // registration instead of having it undone.
        unregister()
        downLoadCallBack?.onFail(DownLoadError.FINAL_ERROR)
    }

    override fun onTaskComplete(task: DownloadGroupTask?) {
        Log.i(TAG, "onTaskComplete: 下载完成！！！")
        // The order is final progress, then the file check, which also cancels the group record,
        // then unregister before onComplete for the same reason as in onTaskFail.
        sendProgressInfo(task)
        checkTaskIntegrality()
        unregister()
        downLoadCallBack?.onComplete()
    }

    override fun onTaskRunning(task: DownloadGroupTask?) {
        sendProgressInfo(task)
    }

    override fun onTaskPre(task: DownloadGroupTask?) {

    }

    override fun onPre(task: DownloadGroupTask?) {

    }

    override fun onWait(task: DownloadGroupTask?) {

    }

    override fun onNoSupportBreakPoint(task: DownloadGroupTask?) {

    }

    override fun onTaskMergeFile(task: DownloadGroupTask?) {

    }

    /**
     * A null task sends nothing. Otherwise raw bytes and speed go out first, then their formatted
     * strings, then the percent.
     */
    private fun sendProgressInfo(task: DownloadGroupTask?) {
        if (task == null) {
            return
        }
        val percent = task.percent

        val mCurrent = task.currentProgress
        val mCurrentConvert = task.convertCurrentProgress
        val mTotal = task.fileSize
        val mTotalConvert = task.convertFileSize

        val speed = task.speed
        val mSpeed = task.convertSpeed

        Log.i(TAG, "running->percent: $percent")
        Log.i(TAG, "running->progress: $mCurrent / $mTotal | $speed")
        Log.i(TAG, "running->convert: $mCurrentConvert / $mTotalConvert | $mSpeed")

        downLoadCallBack?.apply {
            onProgress(mCurrent, mTotal, speed)
            onConvertProgress(mCurrentConvert, mTotalConvert, mSpeed)
            onPercent(percent)
        }
    }

    /**
     * Files are checked by their tempFile paths. Missing ones are only logged, and onComplete
     * still follows.
     */
    private fun checkTaskIntegrality() {
        //任务结束后，检查任务完整性，记录缺失的文件
        val downLoadExceptionUrlList = arrayListOf<String>()
        for (fileInfo in downloadInfoList) {
            if (!fileInfo.tempFile.exists()) {
                downLoadExceptionUrlList.add(fileInfo.url)
            }
        }

        //展示下载过程中出现的异常下载文件URL
        Log.i(TAG, "开始展示下载异常URL")
        for (errorUrl in downLoadExceptionUrlList) {
            Log.i(TAG, "errorUrl: $errorUrl")
        }
        Log.i(TAG, "结束展示下载异常URL")

        //清理任务记录
        val downloadGroupEntity = Aria.download(this).getGroupEntity(downloadUrlList)
        // Cancelling by group id clears this finished task's record, which taskExists would
        // otherwise still find for the same url list.
        downloadGroupEntity?.apply {
            val taskId = downloadGroupEntity.id
            Log.i(TAG, "删除此次任务的记录: ")
            Aria.download(this@DLGroupHelper).loadGroup(taskId).cancel()
        }
    }


    /**
     * Maps Aria's state codes to Chinese labels for the logs, and any other code becomes 未知.
     */
    private fun getTaskStateStr(state: Int): String {
        return when (state) {
            IEntity.STATE_FAIL -> "失败"
            IEntity.STATE_COMPLETE -> "完成"
            IEntity.STATE_STOP -> "停止"
            IEntity.STATE_WAIT -> "等待"
            IEntity.STATE_RUNNING -> "正在执行"
            IEntity.STATE_PRE -> "预处理"
            IEntity.STATE_POST_PRE -> "预处理完成"
            IEntity.STATE_CANCEL -> "取消任务"
            else -> "未知"
        }
    }

    companion object {

        private const val TAG = "DLGroupHelper"

        /**
         * The synchronized lazy builds one helper on first access, so all callers share the same
         * lists, callback and receiver.
         */
        val instance: DLGroupHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DLGroupHelper()
        }
    }
}
