package cn.briletia.common.executor;

/**
 * Runnable to be run on a thread with specified {@link android.os.Process}
 * {@code THREAD_PRIORITY_*} thread priority.
 *
 * @see android.os.Process
 */
public interface PriorityRunnable extends Runnable {

    /**
     * Read once by PriorityThread just before run(), and wins over its default priority.
     */
    int androidPriority();
}
