/*
 * A variant of the single-step job in which doJob receives the subscriber and call emits the
 * returned value with onNext, sending anything thrown to onError. The constructor installs inner
 * forwarding actions as the completion and error callbacks. whenCompleted and whenError only swap
 * the outer targets those actions forward to, while whenFinished replaces the installed actions
 * outright. Execution and callbacks both default to AndroidSchedulers.mainThread().
 * Thread-priority handling in call works as in SingleStepJob.
 */
package cn.briletia.common.rx;

import cn.briletia.common.rx.inner.schedulers.AndroidSchedulers;
import cn.briletia.common.util.ProcessUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

public class SingleStepWorkJob<T> extends BaseJob<T> {

    private static final String TAG = "APIJob";
    private Action1<Throwable> mOnErrorCallback;
    private Action1<T> mOnCompletedCallback;
    private Action0 mOnCanceledCallback;
    private Action0 mOnStartCallback;
    /**
     * Outer targets set by whenCompleted and whenError. While they are null, the inner actions do
     * nothing.
     */
    private Action1<T> mOuterSuccessAction;
    private Action1<Throwable> mOuterFailAction;
    /**
     * Installed as the completion callback once, in the constructor. It reads mOuterSuccessAction
     * each time it runs, so it picks up whatever whenCompleted stored last.
     */
    private Action1<T> mInnerSuccessAction = new Action1<T>() {
        @Override
        public void call(T t) {
            if (mOuterSuccessAction != null) {
                mOuterSuccessAction.call(t);
            }
        }
    };
    private Action1<Throwable> mInnerFailAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (mOuterFailAction != null) {
                mOuterFailAction.call(throwable);
            }
        }
    };
    private Scheduler mSubscribeScheduler = AndroidSchedulers.middle();
    private Scheduler mObserveScheduler = AndroidSchedulers.mainThread();
    /**
     * Integer.MIN_VALUE is outside [-19, 19], so no priority change happens until priority() is
     * called.
     */
    private int mSubscriberThreadPriority = Integer.MIN_VALUE;
    private OnActionCallBack mActionCallBack;

    /**
     * The default returns null without touching the subscriber, so a job that does not override it
     * emits a single null. Overrides get the subscriber and can signal through it directly.
     */
    protected T doJob(Subscriber subscribe) throws Throwable {
        return null;
    }

    /**
     * Both execution and callbacks default to the main-thread scheduler here, whereas
     * SingleStepJob executes on AndroidSchedulers.middle().
     */
    public SingleStepWorkJob() {
        mOnCompletedCallback = mInnerSuccessAction;
        mOnErrorCallback = mInnerFailAction;
        executeOn(AndroidSchedulers.mainThread());
        callbackOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setStatus(IJob.Status status) {
        super.setStatus(status);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public final void call(Subscriber<? super T> subscriber) {
        boolean adjustPriority = false;
        final int targetThreadPri = mSubscriberThreadPriority;
        // Saved so the thread's own priority is restored after doJob, whether doJob returns or
        // throws.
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
        // On success only onNext is called here, with no onCompleted. doJob receives the
        // subscriber and can signal through it itself.
        try {
            T result = doJob(subscriber);
            subscriber.onNext(result);
        } catch (Throwable error) {
            subscriber.onError(error);
        }
        if (adjustPriority) {
            android.os.Process.setThreadPriority(originThreadPri);
        }
    }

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
     * Sets COMPLETED before returning the completion callback. This is the inner forwarding action
     * unless whenFinished has replaced it.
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

    public SingleStepWorkJob<T> whenStart(Action0 startCallback) {
        mOnStartCallback = startCallback;
        return this;
    }

    /**
     * Stores only the outer target. Once whenFinished has replaced the installed action, this
     * value is no longer reached.
     */
    public SingleStepWorkJob<T> whenCompleted(Action1<T> completedCallback) {
        mOuterSuccessAction = completedCallback;
        return this;
    }

    public SingleStepWorkJob<T> whenCanceled(Action0 cancelCallback) {
        mOnCanceledCallback = cancelCallback;
        return this;
    }

    public SingleStepWorkJob<T> whenError(Action1<Throwable> errorCallback) {
        mOuterFailAction = errorCallback;
        return this;
    }

    /**
     * Overwrites the inner forwarding actions with JobResult adapters. Any whenCompleted or
     * whenError targets, set earlier or later, are then bypassed for this job.
     */
    public SingleStepWorkJob<T> whenFinished(final Action1<JobResult> finishCallback) {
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
     * A null scheduler is ignored, keeping the main-thread default or the last scheduler set.
     */
    public SingleStepWorkJob<T> executeOn(Scheduler executeScheduler) {
        if (executeScheduler != null) {
            mSubscribeScheduler = executeScheduler;
        }
        return this;
    }

    public SingleStepWorkJob<T> callbackOn(Scheduler callbackScheduler) {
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
    public SingleStepWorkJob<T> priority(int priority) {
        // Raises anything below -1 to -1, so priority(-8) stores -1. priority(25) is stored but
        // fails call's [-19, 19] check.
        mSubscriberThreadPriority = priority < -1 ? -1 : priority;
        return this;
    }

    /**
     * 最高优先级
     */
    public SingleStepWorkJob<T> priorityHigh() {
        return priority(-1);
    }

    /**
     * 标准优先级
     */
    public SingleStepWorkJob<T> priorityNormal() {
        return priority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * 低优先级
     */
    public SingleStepWorkJob<T> priorityLow() {
        return priority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public void setOnActionCallBack(OnActionCallBack actionCallBack) {
        this.mActionCallBack = actionCallBack;
    }

    public interface OnActionCallBack<T> {
        void doJob();

        void call(Subscriber subscriber);
    }
}
