package com.example.pmagy_ng.main_activities

import android.app.Activity
import android.content.Intent
import android.os.Process
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Replaces the uncaught-exception handler so that a crash opens the report screen with its stack
 * trace under the extra "CrashReport" instead of the system's crash dialog.
 */
object HandleAppCrash {
    fun deploy(activity: Activity, target: Class<*>) {
        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            val trace = StringWriter()
            throwable.printStackTrace(PrintWriter(trace))
            val intent = Intent(activity, target)
            intent.putExtra("CrashReport", trace.toString())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
            // The crashed process cannot go on; the report opens in a fresh one.
            Process.killProcess(Process.myPid())
        }
    }
}
