/*
 * Answers two questions about the calling thread: whether it is the main looper's thread, and what
 * its scheduling priority is.
 */
package cn.briletia.common.util;

import android.os.Looper;
import android.os.Process;

public class ProcessUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getCurrentThreadPriority() {
        return Process.getThreadPriority(Process.myTid());
    }
}
