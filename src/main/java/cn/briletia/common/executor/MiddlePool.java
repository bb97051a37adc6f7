/*
 * Creates a thread pool with processor count plus one core threads, at most double plus one, and a
 * 256-task queue; POOL is final and is set only after the executor is configured.
 */
package cn.briletia.common.executor;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class MiddlePool {

    private static final int KEEP_ALIVE = 30;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 processors this gives 5 core threads and at most 9.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(256);
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory("[Middle]: thread-%d");

    static final ExecutorService POOL;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
                sThreadFactory);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // From API 9 on, core threads also end after 30 idle seconds, so an unused pool can
            // drop to no threads at all.
            executor.allowCoreThreadTimeOut(true);
        }

        POOL = executor;
    }
}
