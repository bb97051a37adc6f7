/*
 * Sets up a pool sized like the middle one but with a 128-task queue and a 10-second idle limit,
 * its threads named with a SuperHeavy prefix.
 */
package cn.briletia.common.executor;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SuperHeavyPool {

    private final static int KEEP_ALIVE = 10;

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 processors there are 5 core and 9 maximum threads; the extra 4 start only after 128
     * tasks are already waiting.
     */
    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final static BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory("[SuperHeavy]: thread-%d");

    static final ExecutorService POOL;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
                sThreadFactory);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // On API 9 and above even core threads time out, letting the pool empty fully when
            // idle.
            executor.allowCoreThreadTimeOut(true);
        }

        POOL = executor;
    }

}
