/*
 * Lazily creates one worker thread that runs tasks in submission order.
 */
package cn.briletia.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SinglePool {
    static ExecutorService POOL = Executors.newSingleThreadExecutor();
}
