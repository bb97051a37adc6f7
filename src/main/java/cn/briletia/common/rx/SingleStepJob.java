/*
 * Wraps one unit of work, supplied by a subclass in doJob, as an RxJava job. call runs doJob,
 * emits its result and then completion, or passes anything thrown to onError. The fluent when*
 * methods store callbacks that BaseJob fetches through the hook methods. executeOn, callbackOn and
 * priority store scheduling settings. call and the hooks read these fields each time they run, so
 * every setter returns this for chaining.
 */
package cn.briletia.common.rx;

import cn.briletia.common.rx.inner.schedulers.AndroidSchedulers;
import cn.briletia.common.util.ProcessUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 单一任务类
 *
 * @param <T> 执行结果
 */
public abstract class SingleStepJob<T> extends BaseJob<T> {
    private Action1<Throwable> mOnErrorCallback;
    private Action1<T> mOnCompletedCallback;
    private Action0 mOnCanceledCallback;
    private Action0 mOnStartCallback;
    private Scheduler mSubscribeScheduler = AndroidSchedulers.middle();
    private Scheduler mObserveScheduler = AndroidSchedulers.mainThread();
    /**
     * Integer.MIN_VALUE means no priority has been chosen. It lies outside [-19, 19], so call
     * leaves the thread priority alone until priority() is used.
     */
    private int mSubscriberThreadPriority = Integer.MIN_VALUE;

    @Override
    public final void call(Subscriber<? super T> subscriber) {
        boolean adjustPriority = false;
        final int targetThreadPri = mSubscriberThreadPriority;
        // Captured before any change so it can be put back after doJob. For example, a worker
        // thread at 0 given priorityLow runs doJob at THREAD_PRIORITY_BACKGROUND and is then set
        // back to 0.
        final int originThreadPri = ProcessUtils.getCurrentThreadPriority();
        // only off the main thread, and only for priorities in [-19, 19]
        if (!ProcessUtils.isMainThread() &&
                targetThreadPri != originThreadPri &&
                targetThreadPri >= -19 &&
                targetThreadPri <= 19) {
            adjustPriority = true;
        }

        if (adjustPriority) {
            android.os.Process.setThreadPriority(targetThreadPri);
        }
        // Anything thrown in this block, including by onNext, goes to onError. Because it is
        // caught here, the priority restore below still runs.
        try {
            T result = doJob();
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (Throwable error) {
            subscriber.onError(error);
        }
        if (adjustPriority) {
            android.os.Process.setThreadPriority(originThreadPri);
        }
    }

    /**
     * override 该方法执行任务具体逻辑
     *
     * @return 结果
     * @throws Throwable
     */
    protected abstract T doJob() throws Throwable;

    @Override
    public final Observable<T> toObservable() {
        return super.toObservable();
    }

    @Override
    protected final Scheduler subscribeScheduler() {
        return mSubscribeScheduler;
    }

    @Override
    protected final Scheduler observeScheduler() {
        return mObserveScheduler;
    }

    /**
     * Sets the status to COMPLETED before returning the completion callback, which is null if none
     * was registered.
     */
    @Override
    protected Action1<T> onNextHook() {
        setStatus(IJob.Status.COMPLETED);
        return mOnCompletedCallback;
    }

    @Override
    protected Action1<Throwable> onErrorHook() {
        return mOnErrorCallback;
    }

    @Override
    protected Action0 onCanceledHook() {
        return mOnCanceledCallback;
    }

    @Override
    protected Action0 onStartHook() {
        return mOnStartCallback;
    }

    public SingleStepJob<T> whenStart(Action0 startCallback) {
        mOnStartCallback = startCallback;
        return this;
    }

    public SingleStepJob<T> whenCompleted(Action1<T> completedCallback) {
        mOnCompletedCallback = completedCallback;
        return this;
    }

    public SingleStepJob<T> whenCanceled(Action0 cancelCallback) {
        mOnCanceledCallback = cancelCallback;
        return this;
    }

    public SingleStepJob<T> whenError(Action1<Throwable> errorCallback) {
        mOnErrorCallback = errorCallback;
        return this;
    }

    /**
     * Replaces both the completion and error callbacks with adapters that wrap the outcome in a
     * JobResult: the value with a null error, or a null value with the error. A later
     * whenCompleted or whenError overrides one side again.
     */
    public SingleStepJob<T> whenFinished(final Action1<JobResult> finishCallback) {
        mOnCompletedCallback = new Action1<T>() {
            @Override
            public void call(T t) {
                finishCallback.call(new JobResult(t, null));
            }
        };
        mOnErrorCallback = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                finishCallback.call(new JobResult(null, throwable));
            }
        };
        return this;
    }

    /**
     * A null scheduler is ignored and the current one, AndroidSchedulers.middle() by default, is
     * kept.
     */
    public SingleStepJob<T> executeOn(Scheduler executeScheduler) {
        if (executeScheduler != null) {
            mSubscribeScheduler = executeScheduler;
        }
        return this;
    }

    /**
     * A null scheduler is ignored, keeping the main-thread default or the last one set.
     */
    public SingleStepJob<T> callbackOn(Scheduler callbackScheduler) {
        if (callbackScheduler != null) {
            mObserveScheduler = callbackScheduler;
        }
        return this;
    }

    /**
     * 设置执行任务的线程优先级
     *
     * @param priority 线程优先级, 小于 -1 时按 -1 处理
     */
    public SingleStepJob<T> priority(int priority) {
        // Values below -1 are raised to -1, so -5 becomes -1. Values above 19 are stored but fail
        // call's range check, so the thread keeps its priority.
        mSubscriberThreadPriority = priority < -1 ? -1 : priority;
        return this;
    }

    /**
     * 最高优先级
     */
    public SingleStepJob<T> priorityHigh() {
        return priority(-1);
    }

    /**
     * 标准优先级
     */
    public SingleStepJob<T> priorityNormal() {
        return priority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * 低优先级
     */
    public SingleStepJob<T> priorityLow() {
        return priority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
