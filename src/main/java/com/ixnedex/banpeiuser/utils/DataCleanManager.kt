package com.ixnedex.banpeiuser.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存大小与清理
 */
object DataCleanManager {

    /**
     * Total size of the file or folder, formatted like "0.00MB".
     */
    @Throws(Exception::class)
    fun getCacheSize(file: File): String {
        return getFormatSize(getFolderSize(file).toDouble())
    }

    /**
     * 清除本应用内部缓存 (/data/data/包名/cache)
     */
    fun cleanInternalCache(context: Context) {
        deleteFilesByDirectory(context.cacheDir)
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists())
            return 0
        if (file.isFile)
            return file.length()
        var size = 0L
        file.listFiles()?.forEach { size += getFolderSize(it) }
        return size
    }

    /**
     * Deletes what the folder holds, keeping the folder itself.
     */
    private fun deleteFilesByDirectory(directory: File?) {
        if (directory == null || !directory.isDirectory)
            return
        directory.listFiles()?.forEach {
            if (it.isDirectory)
                deleteFilesByDirectory(it)
            it.delete()
        }
    }

    /**
     * Bytes in the largest unit that keeps the value at least 1 (B, KB, MB, GB, TB), two
     * decimals; below 1 KB the sizes show as "0.00MB" like an empty cache.
     */
    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0.00MB"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            return BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB"
        }
        return BigDecimal(teraBytes).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB"
    }
}
