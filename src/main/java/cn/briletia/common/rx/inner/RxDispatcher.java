/*
 * Holds a process-wide fixed thread pool and an RxJava Scheduler over it, which JobOrderExpression
 * uses to run combined job streams.
 */
package cn.briletia.common.rx.inner;

import cn.briletia.common.executor.ThreadFactories;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Rx任务分发
 */
public class RxDispatcher {
    private static final int DISPATCHER_PRIORITY = 0;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One more than the CPU count, capped at 4: 2 CPUs give 3 threads and 8 CPUs give 4.
     */
    private static final int POOL_SIZE = Math.min(CPU_COUNT + 1, 4);

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory("[RxDispatcher]: thread-%d", DISPATCHER_PRIORITY);
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
     * queue instead of adding threads. The one-second keep-alive does not shrink the core threads.
     */
    public static ExecutorService POOL = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    public static Scheduler SCHEDULER = Schedulers.from(POOL);
}
