/*
 * Four fixed RxJava schedulers, built when the class loads. The main-thread scheduler posts each
 * task to AppContext's main Handler, and the other three wrap ExecutorFactory's light, middle and
 * heavy pools.
 */
package cn.briletia.common.rx.inner.schedulers;

import cn.briletia.common.AppContext;
import cn.briletia.common.executor.ExecutorFactory;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class AndroidSchedulers {
    /**
     * The Handler is fetched on each task, not when the class loads.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            AppContext.getMainHandler().post(command);
        }
    });
    private static final Scheduler LIGHT = Schedulers.from(ExecutorFactory.getLightPool());
    private static final Scheduler MIDDLE = Schedulers.from(ExecutorFactory.getMiddlePool());
    private static final Scheduler HEAVY = Schedulers.from(ExecutorFactory.getHeavyPool());

    public static Scheduler mainThread() {
        return MAIN;
    }

    public static Scheduler light() {
        return LIGHT;
    }

    public static Scheduler middle() {
        return MIDDLE;
    }

    public static Scheduler heavy() {
        return HEAVY;
    }
}
