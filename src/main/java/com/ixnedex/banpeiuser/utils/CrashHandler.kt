package com.ixnedex.banpeiuser.utils

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全局异常捕获：把未捕获异常连同设备信息写进缓存目录下的 crash 文件夹，再交给系统原来的处理器。
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        val intance: CrashHandler by lazy { CrashHandler() }
        private const val TAG = "CrashHandler"
    }

    /**
     * Safe to call more than once: the handler never takes itself as the one it hands over to.
     */
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            saveCrashInfo(ex)
        } catch (e: Exception) {
            Log.e(TAG, "保存崩溃信息失败", e)
        }
        val handler = defaultHandler
        if (handler != null) {
            handler.uncaughtException(thread, ex)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    private fun saveCrashInfo(ex: Throwable) {
        val writer = StringWriter()
        ex.printStackTrace(PrintWriter(writer))
        val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(Date())
        val info = "time=$time\nmodel=${Build.MODEL}\nsdk=${Build.VERSION.SDK_INT}\n\n$writer"
        Log.e(TAG, info)
        val dir = File(context?.cacheDir ?: return, "crash")
        if (!dir.exists() && !dir.mkdirs())
            return
        File(dir, "crash-$time.log").writeText(info)
    }
}
