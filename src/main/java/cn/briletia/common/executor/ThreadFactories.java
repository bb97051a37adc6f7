/*
 * Makes thread factories that name each thread from a format and a per-factory counter, wrap its
 * task in a PriorityThread that sets an Android priority once it starts, and pass the thread
 * through an optional processor before returning it.
 */
package cn.briletia.common.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactories {

    /**
     * Defaults to background priority, which is what every pool in this package that uses a
     * factory gets.
     */
    public static ThreadFactory newThreadFactory(final String nameFormat) {
        return newThreadFactory(nameFormat, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static ThreadFactory newThreadFactory(final String nameFormat, final int defaultPriority) {
        return newThreadFactory(nameFormat, defaultPriority, null);
    }

    public static ThreadFactory newThreadFactory(
            final String nameFormat, final int defaultPriority, final ThreadProcessor processor
    ) {
        return new ThreadFactory() {
            // Starts at 1 and belongs to one factory, so "[Heavy]: thread-%d" yields thread-1,
            // thread-2 and so on.
            private final AtomicInteger mCount = new AtomicInteger(1);
            // A null processor falls back to DEFAULT, which returns the thread unchanged.
            private final ThreadProcessor mThreadProcessor = processor != null
                    ? processor
                    : ThreadProcessor.DEFAULT;

            @Override
            public Thread newThread(Runnable r) {
                return mThreadProcessor.process(new PriorityThread(r,
                        String.format(nameFormat, mCount.getAndIncrement()),
                        defaultPriority));
            }
        };
    }

    public interface ThreadProcessor {

        ThreadProcessor DEFAULT = new ThreadProcessor() {
            @Override
            public Thread process(Thread thread) {
                return thread;
            }
        };

        Thread process(Thread thread);
    }

}
