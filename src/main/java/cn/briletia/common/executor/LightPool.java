/*
 * Builds a processor-scaled thread pool sized like the heavy one but with a 256-task queue, so
 * bursts wait longer in the queue before extra threads start.
 */
package cn.briletia.common.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LightPool {

    private static final int KEEP_ALIVE = 10;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + (int) (0.5D * CPU_COUNT) + 1;
    /**
     * Adding 1 inside the cast gives the same value as adding it after it: 4 processors give (int)
     * 11.0 = 11, above the 7 core threads.
     */
    private static final int MAXIMUM_POOL_SIZE = (int) (2.5D * CPU_COUNT + 1);

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(256);
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory("[Light]: thread-%d");

    static ExecutorService POOL = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
            sThreadFactory);
}
