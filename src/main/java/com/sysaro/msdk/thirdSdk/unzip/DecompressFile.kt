/*
 * Extracts a zip archive into a folder on a worker thread and reports progress to an `IProgress`
 * on the main thread. `unZip` checks that the archive exists and starts a main-looper Handler. On
 * that Handler, message 1 is a 500 ms progress tick and message 2 means completion. The worker
 * walks the entries and skips any entry whose resolved path would leave `outPath`. It creates
 * folders, writes files and adds each entry's compressed size to `count`, which the tick reads. At
 * the end the worker sets `isComplete` and sends message 2. An exception on the worker becomes
 * `onError` on the main thread instead.
 */
package com.sysaro.msdk.thirdSdk.unzip

import android.os.Handler
import android.os.Looper
import com.eclipsesource.json.Json
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class DecompressFile {

    companion object {

        /**
         * Canonical paths resolve ".." and symlinks. For example, with outPath "/data/out" the
         * name "../x" resolves to "/data/x" and is rejected, while "a/b.txt" resolves to
         * "/data/out/a/b.txt" and is accepted. The trailing separator keeps "/data/outside" from
         * matching "/data/out".
         */
        private fun isInsideOutPath(outPath: String, name: String): Boolean {
            val base = File(outPath + File.separator).canonicalFile
            val target = File(outPath + File.separator + name).canonicalFile
            val basePath = base.path.let { if (it.endsWith(File.separator)) it else it + File.separator }
            return target == base || target.path.startsWith(basePath)
        }

        fun unZip(filePath: String, outPath: String, iProgress: IProgress) {

            val file = File(filePath)
            if (!file.exists()) {
                iProgress.onError("zip not exist $filePath")
                return
            }
            // `totalSize` is the archive's size on disk, and progress counts compressed entry
            // bytes, so the two figures share a unit.
            val length = file.length()
            var isComplete = false

            var count = 0L
            // Each message is handled on the main thread, so all `IProgress` callbacks run there.
            val handler = Handler(Looper.getMainLooper()) { msg ->
                when (msg.what) {
                    1 -> {
                        if (!isComplete) {
                            // With a zero-length file the tick is not rescheduled, so no progress
                            // is reported; `onDone` still arrives through the worker's message 2.
                            if (length > 0) {
                                val jsonObject = Json.`object`()
                                jsonObject["currentSize"] = count
                                iProgress.onProgress(jsonObject.toString())
                                (msg.target.sendEmptyMessageDelayed(1, 500))
                            }
                        } else {
                            (msg.target.removeMessages(1))
                            msg.target.sendEmptyMessage(2)
                        }
                    }
                    2 -> {
                        iProgress.onDone()
                        // Clearing both message types drops any queued ticks or repeated finish
                        // messages after `onDone`.
                        msg.target.removeMessages(2)
                        msg.target.removeMessages(1)
                    }
                }
                true
            }
            handler.sendEmptyMessage(1)
            // When `unZip` runs on the main thread, this call happens before the first queued tick
            // is handled.
            iProgress.onStart(
                Json.`object`().set("currentSize", 0).set("totalSize", length)
                    .toString()
            )
            Thread {
                var szName = ""
                var currentParentFile = ""
                val fileInputStream = FileInputStream(filePath)//读取压缩包文件夹
                val zipInputStream = ZipInputStream(fileInputStream)
                if (zipInputStream.available() != 0) {//判断压缩包中是否还有压缩文件
                    lateinit var zipEntry: ZipEntry
                    while (zipInputStream.nextEntry?.also { zipEntry = it } != null) {
                        szName = zipEntry.getName()//获得当前未解压的文件
                        currentParentFile = ""
                        // Entries that escape `outPath` are skipped without writing anything.
                        if (!isInsideOutPath(outPath, szName)) {
                            zipInputStream.closeEntry()
                            continue
                        }
                        if (zipEntry.isDirectory) {
                            // Directory entry names end with "/", so for example "assets/" becomes
                            // the folder "assets".
                            szName = szName.substring(0, szName.length - 1)
                            currentParentFile = outPath + File.separator + szName
                            val folder = File(currentParentFile)
                            folder.mkdirs()
                            zipInputStream.closeEntry()
                            count += zipEntry.getCompressedSize()
                        } else {
                            val oneFile = File(outPath + File.separator + szName)
                            if (!oneFile.exists()) {
                                val parentFile = oneFile.parentFile
                                if (!parentFile.exists()) {
                                    parentFile.mkdirs()
                                }
                                oneFile.createNewFile()
                            }
                            // An existing file at this path is truncated and overwritten.
                            val fileOutputStream = FileOutputStream(oneFile)
                            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
                            val bufferInt = ByteArray(1024)
                            var readInt: Int
                            // `read` returns -1 at the end of the current entry, not at the end of
                            // the archive.
                            while (zipInputStream.read(bufferInt).also { readInt = it } != -1) {
                                bufferedOutputStream.write(bufferInt, 0, readInt)
                            }
                            // The count is added only after the entry has been read to its end.
                            count += zipEntry.getCompressedSize()
                            zipInputStream.closeEntry()
                            bufferedOutputStream.close()
                        }
                    }
                }
                fileInputStream.close()
                isComplete = true
                handler.removeMessages(1)
                handler.sendEmptyMessage(2)
            }.apply {
                // A failed extraction (a corrupt archive, a full disk) is reported to the caller
                // instead of ending the process.
                setUncaughtExceptionHandler { _, e ->
                    handler.post {
                        handler.removeMessages(1)
                        iProgress.onError(e.toString())
                    }
                }
            }.start()
        }
    }
}
