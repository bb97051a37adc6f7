/*
 * Hands out five shared executors, each stored in its own holder class, so a pool is only built
 * when that class is first initialized, typically by its getter.
 */
package cn.briletia.common.executor;

import java.util.concurrent.ExecutorService;

public final class ExecutorFactory {

    public static ExecutorService getSinglePool() {
        return SinglePool.POOL;
    }

    public static ExecutorService getLightPool() {
        return LightPool.POOL;
    }

    public static ExecutorService getMiddlePool() {
        return MiddlePool.POOL;
    }

    public static ExecutorService getHeavyPool() {
        return HeavyPool.POOL;
    }

    public static ExecutorService getSuperHeavyPool() {
        return SuperHeavyPool.POOL;
    }
}
