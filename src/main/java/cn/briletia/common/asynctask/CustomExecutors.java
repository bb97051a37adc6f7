package cn.briletia.common.asynctask;

import cn.briletia.common.executor.ExecutorFactory;

import java.util.concurrent.ExecutorService;

public class CustomExecutors {

    /**
     * The shared parallel pool, ExecutorFactory's heavy pool.
     */
    public static ExecutorService getDefaultParallelExecutor() {
        return ExecutorFactory.getHeavyPool();
    }
}
