package cn.briletia.common.executor;

import android.os.Process;

/**
 * Thread with specified {@link Process} {@code THREAD_PRIORITY_*} thread
 * priority.<br />
 * If {@code runnable} is instance of {@link PriorityRunnable}, use
 * {@link PriorityRunnable#androidPriority()}result as thread priority.
 * Otherwise use the given default priority, (0) THREAD_PRIORITY_DEFAULT if none is given.
 *
 * @see Process
 */
public class PriorityThread extends Thread {

    public PriorityThread(final Runnable runnable) {
        this(runnable, Process.THREAD_PRIORITY_DEFAULT);
    }

    public PriorityThread(final Runnable runnable, final int defaultPriority) {
        // Priority is set inside run() because Process.setThreadPriority changes the calling
        // thread; in the constructor it would hit the creating thread.
        super(new Runnable() {
            @Override
            public void run() {
                if (runnable instanceof PriorityRunnable) {
                    Process.setThreadPriority(((PriorityRunnable) runnable)
                            .androidPriority());
                } else {
                    Process.setThreadPriority(defaultPriority);
                }
                // A null runnable gets the default priority, then throws NullPointerException here
                // on the new thread.
                runnable.run();
            }
        });
    }

    public PriorityThread(final Runnable runnable, String threadName) {
        this(runnable, threadName, Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Same as the two-argument form, plus a thread name.
     */
    public PriorityThread(final Runnable runnable, String threadName, final int defaultPriority) {
        super(new Runnable() {
            @Override
            public void run() {
                if (runnable instanceof PriorityRunnable) {
                    Process.setThreadPriority(((PriorityRunnable) runnable)
                            .androidPriority());
                } else {
                    Process.setThreadPriority(defaultPriority);
                }
                runnable.run();
            }
        }, threadName);
    }
}
