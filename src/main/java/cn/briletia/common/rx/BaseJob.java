/*
 * Abstract job that wraps a subclass's call(Subscriber) into one cached Observable, adding
 * optional subscribeOn/observeOn schedulers and side effects that track Status and invoke
 * overridable hooks. execute() marks the job RUNNING, then subscribes on an RxDispatcher.POOL
 * thread through realExecute() and returns at once, with a FutureSubscription standing in until
 * the real subscription exists. cancel() unsubscribes that handle and records CANCELED. Status and
 * the handle are guarded by mInnerLock, while the Observable is built under a lock on the job
 * itself. The start and cancel hooks are posted to the main handler, and the other hooks run on
 * the emitting thread.
 */
package cn.briletia.common.rx;

import android.os.Handler;

import cn.briletia.common.AppContext;
import cn.briletia.common.rx.inner.RxDispatcher;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Job的模板类，封装Job的部分功能。
 * 包括取消Job执行、执行状态变更处理等
 * <p>
 * 指定Job执行的线程：
 * 可以重写{@link #subscribeScheduler()}， {@link #observeScheduler()}方法来指定Job执行在哪个线程。
 * <p>
 * 增加Hook方法
 * 可以在{@link #onStartHook()}、{@link #onNextHook()}、{@link #onCompletedHook()}、{@link #onErrorHook()}、{@link #onCanceledHook()}、等Hook方法中插入额外的逻辑。
 *
 * @param <T> 返回数据类型
 */
public abstract class BaseJob<T> implements IJob<T>, Observable.OnSubscribe<T> {

    private final Object mInnerLock = new Object();

    protected static final Handler sHandler = AppContext.getMainHandler();

    private Status mJobStatus = Status.IDLE;

    /**
     * Handle of the latest execute(); each execute replaces it, and cancel() sets it to null.
     */
    private FutureSubscription mSubscription;

    /**
     * Built once by toObservable() and reused, so every subscriber shares one operator chain while
     * its side effects run once per subscription.
     */
    private Observable<T> mObservable;


    @Override
    public Status getStatus() {
        synchronized (mInnerLock) {
            return mJobStatus;
        }
    }

    /**
     * A null status is ignored, so mJobStatus is never null and callers can invoke its methods
     * directly.
     */
    protected void setStatus(Status status) {
        if (status == null) {
            return;
        }

        synchronized (mInnerLock) {
            mJobStatus = status;
        }
    }

    /**
     * 获取Job执行完成状态
     *
     * @return Job执行完成 return true，Job未开始执行或者未执行完成 return false
     */
    public boolean isFinished() {
        synchronized (mInnerLock) {
            return mJobStatus.isFinished();
        }
    }


    @Override
    public Observable<T> toObservable() {
        if (mObservable != null) {
            return mObservable;
        }

        synchronized (this) {
            if (mObservable != null) {
                return mObservable;
            }

            // The scheduler methods are read only at this first build; if they later return
            // something different, the cached Observable does not change.
            final Scheduler subScheduler = subscribeScheduler();
            final Scheduler obsScheduler = observeScheduler();
            mObservable = Observable.create(this);
            // A null scheduler skips the operator: with no subscribeOn, call() runs on the
            // subscribing thread, which for execute() is an RxDispatcher.POOL thread.
            if (subScheduler != null) {
                mObservable = mObservable.subscribeOn(subScheduler);
            }
            if (obsScheduler != null) {
                mObservable = mObservable.observeOn(obsScheduler);
            }

            // These side effects come after observeOn, so the next, completed and error hooks run
            // on the observe scheduler's thread when one is set, while doOnSubscribe runs on the
            // thread calling subscribe.
            mObservable = mObservable
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs on every subscription, so each new subscribe resets the status
                            // to RUNNING, except after a cancel() that came before it.
                            synchronized (mInnerLock) {
                                if (mJobStatus != Status.CANCELED) {
                                    mJobStatus = Status.RUNNING;
                                }
                            }

                            // Posted rather than run inline, so the start hook may run after
                            // values have already been emitted.
                            final Action0 hook = onStartHook();
                            if (hook != null) {
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hook.call();
                                    }
                                });
                            }
                        }
                    }).doOnNext(new Action1<T>() {
                        @Override
                        public void call(T t) {
                            Action1<T> hook = onNextHook();
                            if (hook != null) {
                                hook.call(t);
                            }
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Status is written before the hook runs, so the completed hook
                            // already sees COMPLETED; the error branch below keeps the same order
                            // for ERROR.
                            setStatus(Status.COMPLETED);

                            Action0 hook = onCompletedHook();
                            if (hook != null) {
                                hook.call();
                            }
                        }
                    }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    setStatus(Status.ERROR);
                    Action1<Throwable> hook = onErrorHook();
                    if (hook != null) {
                        hook.call(throwable);
                    }
                }
            });

            return mObservable;
        }
    }


    @Override
    public void execute() {
        final FutureSubscription subHandle;
        synchronized (mInnerLock) {
            // Only a RUNNING job is refused: IDLE, COMPLETED, ERROR and CANCELED jobs may run
            // again, resubscribing to the same cached Observable.
            if (mJobStatus.isRunning()) {
                throw new IllegalStateException("Job can not be executed twice. Invoke getStatus() or isFinished() to check the status before execution.");
            }
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            // The handle is published under the lock before the asynchronous subscribe, so a
            // cancel() that arrives before realExecute() returns still reaches it.
            subHandle = new FutureSubscription();
            mSubscription = subHandle;
            setStatus(Status.RUNNING);
        }

        // realExecute() runs on a pool thread, and its subscription goes into the handle, which
        // applies a pending unsubscribe at once.
        RxDispatcher.POOL.execute(new Runnable() {
            @Override
            public void run() {
                subHandle.setRealSubscription(realExecute());
            }
        });
    }

    /**
     * The default subscriber discards every signal, so results surface only through the hooks or
     * the subclass's own side effects; JobSet overrides this.
     */
    protected Subscription realExecute() {
        return toObservable().subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    @Override
    public void cancel() {
        // A finished job is left as it is and no hook fires; an IDLE job still becomes CANCELED.
        if (mJobStatus.isFinished()) {
            return;
        }

        synchronized (mInnerLock) {
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
            setStatus(Status.CANCELED);
        }

        final Action0 hook = onCanceledHook();
        if (hook != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    hook.call();
                }
            });
        }
    }

    /**
     * Hook factories default to null, meaning no hook. Each is called at the moment of its event,
     * so an override may return a different action every time.
     */
    protected Action0 onStartHook() {
        return null;
    }

    protected Action1<T> onNextHook() {
        return null;
    }

    protected Action0 onCompletedHook() {
        return null;
    }

    protected Action1<Throwable> onErrorHook() {
        return null;
    }

    protected Action0 onCanceledHook() {
        return null;
    }

    /**
     * Subclasses emit the job's values here and must signal onCompleted or onError themselves,
     * since Status reaches COMPLETED or ERROR only through those signals.
     */
    @Override
    public abstract void call(Subscriber<? super T> subscriber);

    /**
     * Returning null leaves that side of the chain unscheduled.
     */
    protected abstract Scheduler subscribeScheduler();

    protected abstract Scheduler observeScheduler();

}
