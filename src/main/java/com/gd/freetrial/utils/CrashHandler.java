/*
 * Installs itself as the process-wide uncaught exception handler and remembers the handler it
 * replaced. On a crash it logs the throwable, writes the thread name and stack trace to a
 * timestamped file in the app's files directory, then passes the crash on. init must run before a
 * crash for any of this to happen.
 */
package com.gd.freetrial.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局异常处理：把未捕获的异常记进日志和 files 目录下的 crash-时间.log，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Created eagerly with the class, so getInstance always returns this one object.
     */
    private static CrashHandler mInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    /**
     * A second init (a new Application in the same process) keeps the handler found the first
     * time, so the crash is never handed back to this one.
     */
    public void init(Context context) {
        // Replaced on every init; it is used only to find the files directory when a crash is
        // saved.
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Saved before delegating, because the handler it passes the crash to may end the process.
        saveCrashInfo(thread, ex);
        // Null when no handler was installed before init; the crash then stops here after logging
        // and saving.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        PrintWriter pw = null;
        try {
            // The millisecond timestamp gives each crash its own file name.
            File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
            pw = new PrintWriter(new FileWriter(file));
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // A failure to write is only logged, so the crash is still passed on.
            Log.e(TAG, "an error occured while writing file...", e);
        } finally {
            // pw is null if opening the file failed; otherwise, closing it here flushes the trace
            // even when printing threw.
            if (pw != null) {
                pw.close();
            }
        }
    }
}
