/*
 * Holds a thread pool sized from the processor count, with a 128-task queue and named threads that
 * run at background priority by default.
 */
package cn.briletia.common.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HeavyPool {
    private static final int KEEP_ALIVE = 10;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + (int) (0.5D * CPU_COUNT) + 1;
    /**
     * With 4 processors the core size is 4 + 2 + 1 = 7 and the maximum is (int) 10.0 + 1 = 11;
     * threads above core start only once the queue is full and end after 10 idle seconds.
     */
    private static final int MAXIMUM_POOL_SIZE = (int) (2.5D * CPU_COUNT) + 1;

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory("[Heavy]: thread-%d");

    static ExecutorService POOL = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
            sThreadFactory);

}
