/*
 * Uploads SDK log archives found beside the given log path. uploadLogFiles first sends every .zip
 * in the parent directory. It then zips each subdirectory that holds a non-empty file, deletes
 * that directory and sends the new archive. A successful upload deletes its zip and reports the
 * URL and name to LogPathManager; a failed one leaves the zip on disk.
 */
package com.rendavel.rtc.utils

import com.obvalia.log.UploadLogFile
import com.obvalia.utils.FileEx
import java.io.File
import java.io.FilenameFilter

/**
 * Sdk 日志上传工具类
 */
object SdkLogUploadHelper {
    /**
     * Children are deleted first so each directory is empty before root.delete() runs; a null
     * listing is treated as empty.
     */
    private fun deleteRecursively(root: File) {
        val entries = root.listFiles() ?: emptyArray()
        for (f in entries) {
            if (f.isFile) {
                f.delete()
            } else {
                deleteRecursively(f)
            }
        }
        root.delete()
    }

    /**
     * Only direct children count; files in nested subdirectories are ignored.
     */
    private fun hasNonEmptyFile(root: File): Boolean {
        val entries = root.listFiles() ?: emptyArray()
        for (f in entries) {
            if (f.isFile && f.length() > 0L) {
                return true
            }
        }
        return false
    }

    private fun isZipFile(dir: File?, name: String?): Boolean {
        return name?.endsWith(".zip") ?: false
    }

    private fun isDirectory(file: File?, name: String?): Boolean {
        return file?.isDirectory ?: false
    }

    private fun uploadZipFile(zipFile: File, fileName: String) {
        UploadLogFile.upload(
            zipFile.absolutePath, fileName,
            1024 * 1024, "agora_log", "application/zip",
            object :
                UploadLogFile.OnUploadLog {
                override fun onUploadFailed(errMsg: String) {
                }

                override fun onUploadSuccess(logUrl: String?) {
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    LogPathManager.onLogUploaded(logUrl, fileName)
                }
            }
        )
    }

    @Synchronized
    fun uploadLogFiles(path: String?) {
        if (path == null) {
            return
        }
        val root = File(path)
        val zipDir = root.parentFile
        val zipFiles = zipDir?.listFiles(FilenameFilter { dir: File?, name: String? ->
            isZipFile(
                dir,
                name
            )
        })
        // Existing zips are sent before new ones are made, so an archive created below is uploaded
        // by its own call and not again by this loop.
        if (zipFiles != null) {
            for (f in zipFiles) {
                val unzipFile = f.name
                uploadZipFile(f, unzipFile)
            }
        }
        // This lists root.parentFile, so root itself is zipped too when it is a directory.
        val dirs = root.parentFile?.listFiles(FilenameFilter { file, name ->
            isDirectory(
                file, name
            )
        })
        if (dirs != null) {
            for (dir in dirs) {
                val unzipFile =
                    File(dir.parentFile, "${dir.name}.zip")
                // 目录中有非空文件且压缩成功后，删除原目录并上传压缩包
                if (hasNonEmptyFile(dir) && FileEx.zipFolder(
                        dir.absolutePath,
                        unzipFile.absolutePath
                    )
                ) {
                    // The directory is removed only after zipping succeeds, so logs stay on disk
                    // if compression fails.
                    deleteRecursively(dir)
                    uploadZipFile(unzipFile, unzipFile.name)
                }
            }
        }
    }
}
