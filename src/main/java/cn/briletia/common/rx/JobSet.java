/*
 * Runs up to 26 observables or IJobs as one job, naming each by a 0-based index or by a letter A,
 * B, C…, with digits 1, 2, 3… accepted in expressions. Builder calls add jobs with optional
 * per-job observers and set an order expression, latches that fire a callback once a group of jobs
 * all have results, lifecycle callbacks and a Plugin. On execute, realExecute() builds the latches
 * and subscribes to an inner observable. There each job is wrapped to record a JobResult, feed its
 * observer and count latches down, and mOrderExp combines the jobs. When the combination ends or
 * is canceled, clearRemainedObservers() fails every job still without a result.
 */
package cn.briletia.common.rx;

import android.os.Looper;

import cn.briletia.common.collection.PersistList;
import cn.briletia.common.rx.exception.NotPerformedException;
import cn.briletia.common.rx.inner.JobOrderExpression;
import cn.briletia.common.rx.inner.RxDispatcher;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * <h1>Job 集合</h1>
 * 作用：将多个Job组合在一起执行。
 * <p/>
 * <b>注意：</b>
 * 组合中的Job以及绑定的Observable中不允许主动调用Job的{@link IJob#execute()}方法，Job的执行由集合统一调度
 */
public class JobSet extends BaseJob<Object> {

    /**
     * Matches the letter ids A to Z used by latch expressions; add() rejects the 27th job.
     */
    private final static int MAX_JOB_COUNT = 26;

    private static final String TAG = "JobSet";

    /**
     * mJobs, mObservers, mJobResults and mLatches stay index-aligned because add() appends one
     * entry to each, so index i, letter 'A'+i and digit i+1 all name the same job.
     */
    private List<ObservableWrapper> mJobs = new ArrayList<>();
    private PersistList<ObserverWrapper> mObservers = new PersistList<>(ObserverWrapper.NULL);
    private PersistList<JobResult> mJobResults = new PersistList<>(new JobResult());
    private PersistList<HashSet<Latch>> mLatches = new PersistList<>(new HashSet<Latch>());
    /**
     * Keyed by the expression text as given, so registering the same text twice keeps only the
     * last callback. "AB" and "A B" remain separate entries until buildLatch() expands both.
     */
    private Map<String, UnlatchCallBack> mLatchCache = new HashMap<>();
    /**
     * Decides how the wrapped job observables are combined in buildInnerObservable(); order()
     * replaces it.
     */
    private JobOrderExpression mOrderExp = JobOrderExpression.DEFAULT;
    private LifeCycle mLifeCycle;

    private Plugin mPlugin = Plugin.DEFAULT;


    public static JobSet newIns() {
        return new JobSet();
    }

    /**
     * 添加IJob到集合中，不接收Job的返回数据
     *
     * @param job Job
     * @return JobSet
     */
    public <T> JobSet add(IJob<T> job) {
        // The cast selects the private overload that takes an observer; a null observer means the
        // job's values are only recorded in mJobResults.
        return add(job, (ObserverWrapper<T>) null);
    }

    /**
     * 添加Observable到集合中，不接收Observable的返回数据
     *
     * @param job Observable
     * @return JobSet
     */
    public <T> JobSet add(Observable<T> job) {
        return add(job, (ObserverWrapper<T>) null);
    }

    public <T> JobSet add(Observable<T> job, Action1<T> onNext) {
        return add(job, new ObserverWrapper<>(onNext));
    }

    public <T> JobSet add(Observable<T> job, Action1<T> onNext, Action1<Throwable> onError) {
        return add(job, new ObserverWrapper<>(onNext, onError));
    }

    /**
     * 添加Observable到集合中，并手动管理Observable返回的数据
     *
     * @param job        Observable
     * @param subscriber Subscription
     * @return JobSet
     */
    public <T> JobSet add(Observable<T> job, Subscriber<T> subscriber) {
        return add(job, new ObserverWrapper<>(subscriber));
    }


    private <T> JobSet add(IJob<T> job, ObserverWrapper<T> observer) {
        return add(new ObservableWrapper<>(job), observer);
    }

    private <T> JobSet add(Observable<T> job, ObserverWrapper<T> observer) {
        return add(new ObservableWrapper<>(job), observer);
    }

    private <T> JobSet add(ObservableWrapper<T> job, ObserverWrapper<T> observer) {
        if (job == null) {
            throw new IllegalArgumentException("job should not be null.");
        }
        if (mJobs.size() >= MAX_JOB_COUNT) {
            throw new IllegalStateException(String.format(Locale.getDefault(), "Can not support more than %d jobs currently.", MAX_JOB_COUNT));
        }
        mJobs.add(job);

        mObservers.add(observer);
        // A null result marks the job as not yet finished, which is exactly what the wrappers and
        // clearRemainedObservers() test for.
        mJobResults.add(null);

        // 占位以对齐JobId，栅栏在执行前构建
        mLatches.add(null);

        return this;
    }

    /**
     * Digits are mapped to letters here, but whitespace is kept, unlike in latch expressions.
     */
    public JobSet order(String orderExpress) {
        if (orderExpress != null) {
            mOrderExp = new JobOrderExpression(transformExpressElements(orderExpress));
        }
        return this;
    }

    /**
     * 注册绑定指定Job的栅栏。
     *
     * @param jobs     任务下标集合，从A开始的JobId（也可用从1开始的数字），空白字符会被忽略，如"A B C"，"ABC"
     * @param callBack 指定任务全部结束后的回调函数
     * @return JobSet
     */
    public JobSet latch(String jobs, UnlatchCallBack callBack) {
        // An empty expression or a null callback is dropped without error; bad letters are
        // detected only when buildLatch() runs at execution.
        if (!StringUtils.isEmpty(jobs) && callBack != null) {
            mLatchCache.put(jobs, callBack);
        }

        return this;
    }

    public JobSet lifecycle(Action1<PersistList<JobResult>> onComplete) {
        mLifeCycle = new LifeCycle(onComplete);
        return this;
    }

    public JobSet lifecycle(Action0 onStart, Action1<PersistList<JobResult>> onComplete) {
        mLifeCycle = new LifeCycle(onStart, onComplete);
        return this;
    }

    public JobSet plugin(Plugin plugin) {
        if (plugin != null) {
            this.mPlugin = plugin;
        }
        return this;
    }


    private Observable mInnerObservable;

    @Override
    public rx.Observable<Object> toObservable() {
        // Built lazily once. BaseJob's chain, its schedulers and call() are bypassed, so the
        // status-tracking side effects come from buildInnerObservable() instead.
        if (mInnerObservable == null) {
            mInnerObservable = buildInnerObservable();
        }
        return mInnerObservable;
    }

    /**
     * The index is 0-based, so letter A is 0. The result is null until that job emits, errors or
     * is failed by clearRemainedObservers().
     */
    public JobResult getResult(int jobIndex) {
        return mJobResults.get(jobIndex);
    }

    /**
     * An unfinished job counts as an error, so a set with jobs reports true before execution, and
     * a set with no jobs reports false.
     */
    public boolean hasErrors() {
        for (JobResult result : mJobResults) {
            if (result == null || !result.isValid()) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return mJobs.size();
    }

    /**
     * Compares by identity with Observable.empty() and IJob.EMPTY_JOB; a set with no jobs counts
     * as empty.
     */
    public boolean isEmpty() {
        for (ObservableWrapper job : mJobs) {
            if ((job.mObservable != null && job.mObservable != rx.Observable.empty())
                    || (job.mJob != null && job.mJob != IJob.EMPTY_JOB)) {
                return false;
            }
        }
        return true;
    }


    /******************************************* 私有代码区 *******************************************/

    @Override
    protected rx.Scheduler subscribeScheduler() {
        // Scheduling is applied inside buildInnerObservable() with RxDispatcher.SCHEDULER, so both
        // of these return null.
        return null;
    }

    @Override
    protected rx.Scheduler observeScheduler() {
        return null;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {

    }

    @Override
    protected Subscription realExecute() {
        mPlugin.onExecuteEnter();
        // 构建栅栏，Job结束时异步解锁
        buildLatch();

        // Latches are built just above and before subscribing, because the job wrappers call
        // updateLatches() as soon as a job emits. A bad latch expression therefore throws on the
        // pool thread before any job starts.
        mPlugin.onInnerObservableCreated(toObservable());
        // This subscriber only forwards inner signals to the plugin, because per-job results are
        // handled by the wrappers in buildInnerObservable().
        Subscription res = toObservable().subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                mPlugin.onInnerObservableStart();
            }

            @Override
            public void onCompleted() {
                mPlugin.onInnerObservableComplete();
            }

            @Override
            public void onError(Throwable e) {
                mPlugin.onInnerObservableError(e);
            }

            @Override
            public void onNext(Object o) {
                mPlugin.onInnerObservableNext(o);
            }
        });
        mPlugin.onExecuteExit(res);
        return res;
    }


    @Override
    public void cancel() {
        // Only a RUNNING set is canceled. After super.cancel() unsubscribes, every job without a
        // result is failed with NotPerformedException, and the lifecycle completion runs.
        if (getStatus().isRunning()) {
            super.cancel();
            clearRemainedObservers(new NotPerformedException("JobSet Canceled by User"));
        }
    }

    private <T> Observable buildInnerObservable() {
        List<Observable> jobs = new ArrayList<>();

        for (int id = 0; id < mJobs.size(); id++) {

            final Observable<T> originalJob = mJobs.get(id).tObservable();
            // A null observable becomes an empty one that records no result, so
            // clearRemainedObservers() later fails that job as not performed.
            if (originalJob == null) {
                jobs.add(Observable.empty());
            } else {
                final int JOB_ID = id;

                jobs.add(originalJob.doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // Every emission overwrites the result; only the first counts the latches.
                        boolean first = mJobResults.get(JOB_ID) == null;
                        // An emitted null still becomes a valid result through JobResult's EMPTY
                        // sentinel.
                        mJobResults.set(JOB_ID, new JobResult(t, null));

                        // The observer gets onNext followed at once by onCompleted, on the thread
                        // the job emits on rather than on the main thread.
                        ObserverWrapper observer = mObservers.remove(JOB_ID);
                        if (observer != null) {
                            observer.onNext(t);
                            observer.onCompleted();
                        }

                        // Counting down only on the first emission keeps a job from lowering a
                        // latch more than once.
                        if (first) {
                            updateLatches(JOB_ID);
                        }
                        mPlugin.onCoreObservableNext(originalJob, t);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        boolean first = mJobResults.get(JOB_ID) == null;
                        // An error replaces any earlier value, and the observer gets only onError,
                        // on the emitting thread.
                        mJobResults.set(JOB_ID, new JobResult(null, throwable));

                        ObserverWrapper observer = mObservers.remove(JOB_ID);
                        if (observer != null) {
                            observer.onError(throwable);
                        }

                        if (first) {
                            updateLatches(JOB_ID);
                        }
                        mPlugin.onCoreObservableError(originalJob, throwable);
                    }
                }));
            }
        }

        // The combined stream subscribes and observes on RxDispatcher.SCHEDULER. Whether it ends
        // by completion or by error, every job still without a result is then failed.
        return mOrderExp.reorderObservables(jobs)
                .subscribeOn(RxDispatcher.SCHEDULER)
                .observeOn(RxDispatcher.SCHEDULER)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // RUNNING is set here without the CANCELED check that BaseJob applies, and
                        // the lifecycle start callback is posted to the main thread.
                        setStatus(Status.RUNNING);

                        if (mLifeCycle != null) {
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLifeCycle.onStart();
                                }
                            });
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setStatus(Status.COMPLETED);
                        // A null cause makes each leftover job report that the chain completed
                        // without running it.
                        clearRemainedObservers(null);

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setStatus(Status.ERROR);
                        clearRemainedObservers(throwable);
                    }
                });
    }

    private void buildLatch() {
        if (!mLatchCache.isEmpty()) {
            int jobCount = mJobs.size();
            for (Map.Entry<String, UnlatchCallBack> entry : mLatchCache.entrySet()) {
                // Whitespace is stripped and digits are mapped to letters, so "1 3" becomes "AC":
                // one latch counting 2, registered on jobs 0 and 2. Each digit converts on its
                // own, so "12" means jobs A and B, not the twelfth job.
                String jobs = transformExpressElements(entry.getKey().replaceAll("\\s+", ""));
                Latch latch = new Latch(jobs, entry.getValue());

                char[] bindJobIds = jobs.toCharArray();
                for (char c : bindJobIds) {
                    int id = c - 'A';
                    // Lower-case letters and the digit 0 fall outside 0..25 and throw. For
                    // example, 'a' gives 32, and '0' maps to the character before 'A', giving -1.
                    if (id < 0 || id >= MAX_JOB_COUNT) {
                        throw new IllegalStateException("Only upper case letter acceptable in latch expressions. [" + jobs + "]");
                    }

                    // Letters must also name a job that was added: with 3 jobs, "D" (id 3) throws.
                    if (id >= jobCount) {
                        throw new IllegalStateException(String.format("Only %s jobs to execute, latch expression run out of bounds. [%s] ", jobCount, jobs));
                    }

                    // A slot holds null until a latch is bound to it; one Latch object is shared
                    // by the sets of all its jobs.
                    HashSet<Latch> jobLatches = mLatches.get(id);
                    if (jobLatches == null) {
                        jobLatches = new HashSet<>();
                        mLatches.set(id, jobLatches);
                    }

                    jobLatches.add(latch);
                }
            }
        }
    }

    /**
     * Called once for each job's first result, or from clearRemainedObservers(). A latch whose
     * count reaches zero is removed from this job's set, and its callback is posted to the main
     * thread.
     */
    private void updateLatches(int finishedJobId) {
        Set<Latch> jobLatches = mLatches.get(finishedJobId);
        if (jobLatches != null) {
            for (Iterator<Latch> it = jobLatches.iterator(); it.hasNext(); ) {
                Latch latch = it.next();
                latch.countDown();
                if (latch.isUnlatched()) {
                    // 释放完成执行的latch的引用
                    it.remove();
                    // The callback receives mJobResults itself, not a snapshot.
                    latch.notifyLatchCallback(mJobResults);
                }
            }
        }
    }

    private void clearRemainedObservers(final Throwable onErrorThrowable) {
        // Runs when the chain ends or on cancel; jobs that already have a result are skipped.
        Dog.e(TAG, "Clear Remains Ob====================================== ", onErrorThrowable);
        for (int i = 0; i < mObservers.size(); i++) {
            if (mJobResults.get(i) == null) {
                JobResult result;
                final Throwable e;
                if (onErrorThrowable == null) {
                    // Each leftover job gets its own exception, and when there is a cause, the
                    // chain's error is kept as that exception's cause.
                    e = new NotPerformedException("Job was canceled although job chain complete.");
                } else {
                    e = new NotPerformedException("Job was canceled since job chain end with error ", onErrorThrowable);
                }
                result = new JobResult(null, e);
                mJobResults.set(i, result);

                final ObserverWrapper observer = mObservers.get(i);
                if (observer != null) {
                    // Observers are called directly when already on the main thread and are posted
                    // to it otherwise. Latches still count down, so groups that contain unrun jobs
                    // fire too.
                    if (isMainThread()) {
                        observer.onError(e);
                    } else {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                observer.onError(e);
                            }
                        });
                    }
                }

                updateLatches(i);
            }
        }

        // The lifecycle completion runs after all leftover jobs are filled, so it sees a result at
        // every index.
        if (mLifeCycle != null) {
            if (isMainThread()) {
                mLifeCycle.onErrorOrComplete();
            } else {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLifeCycle.onErrorOrComplete();
                    }
                });
            }
        }

        // 释放不再使用的Observers
        mObservers.clear();
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 将数字JobId（从1开始）转换为字母JobId（从A开始）
    private String transformExpressElements(String originalExpress) {
        StringBuilder builder = new StringBuilder();

        char[] chars = originalExpress.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                // Maps '1' to 'A', '2' to 'B', up to '9' to 'I'; other characters pass through
                // unchanged.
                builder.append((char) (c - '1' + 'A'));
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }


    /**
     * Holds either an IJob or an Observable; tObservable() asks the IJob for its observable each
     * time the inner chain is built.
     */
    private static class ObservableWrapper<T> {
        private IJob<T> mJob;
        private Observable<T> mObservable;

        private ObservableWrapper(IJob<T> job) {
            if (job == null) {
                throw new IllegalArgumentException("job can not be null");
            }
            mJob = job;
        }

        private ObservableWrapper(Observable<T> observable) {
            if (observable == null) {
                throw new IllegalArgumentException("observable can not be null");
            }
            mObservable = observable;
        }

        private Observable<T> tObservable() {
            return mJob != null ? mJob.toObservable() : mObservable;
        }
    }

    private static class ObserverWrapper<T> {
        private static final ObserverWrapper NULL = new ObserverWrapper();
        private Subscriber<T> mSubscriber;
        private Action1<? super T> mOnNextAction;
        private Action1<Throwable> mOnErrorAction;

        private ObserverWrapper() {
        }

        public ObserverWrapper(Subscriber<T> subscriber) {
            if (subscriber == null) {
                throw new IllegalArgumentException("subscriber can not be null");
            }
            mSubscriber = subscriber;
        }

        public ObserverWrapper(Action1<? super T> onNext) {
            mOnNextAction = onNext;
        }

        public ObserverWrapper(Action1<? super T> onNext, Action1<Throwable> onError) {
            mOnNextAction = onNext;
            mOnErrorAction = onError;
        }

        /**
         * A Subscriber, when one is given, takes precedence over the actions, and only a
         * Subscriber receives onCompleted.
         */
        public void onNext(T data) {
            if (mSubscriber != null) {
                mSubscriber.onNext(data);
            } else if (mOnNextAction != null) {
                mOnNextAction.call(data);
            }
        }

        public void onError(Throwable throwable) {
            if (mSubscriber != null) {
                mSubscriber.onError(throwable);
            } else if (mOnErrorAction != null) {
                mOnErrorAction.call(throwable);
            }
        }

        public void onCompleted() {
            if (mSubscriber != null) {
                mSubscriber.onCompleted();
            }
        }
    }

    private static class Latch {
        private AtomicInteger mLatchCount;
        private String mJobs;
        private UnlatchCallBack mCallback;

        private Latch(String jobs, UnlatchCallBack callBack) {
            // Starts at the expression's length, one count for each job letter.
            mLatchCount = new AtomicInteger(jobs.length());
            mJobs = jobs;
            mCallback = callBack;
        }

        private void countDown() {
            // Stops at zero, so extra calls never push the count below zero.
            if (!isUnlatched()) {
                mLatchCount.decrementAndGet();
            }
        }

        private boolean isUnlatched() {
            return mLatchCount.get() <= 0;
        }

        private void notifyLatchCallback(final PersistList<JobResult> results) {
            if (mCallback != null) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onUnlatch(results);
                    }
                });
            }
        }
    }

    public interface UnlatchCallBack {
        void onUnlatch(PersistList<JobResult> results);
    }

    /**
     * Callback exceptions are caught and printed, so they are not propagated to the code that runs
     * the callback.
     */
    private class LifeCycle {
        private Action0 mOnStart;
        private Action1<PersistList<JobResult>> mOnComplete;

        private LifeCycle(Action1<PersistList<JobResult>> onComplete) {
            this(null, onComplete);
        }

        private LifeCycle(Action0 onStart, Action1<PersistList<JobResult>> onComplete) {
            mOnStart = onStart;
            mOnComplete = onComplete;
        }

        private void onStart() {
            try {
                if (mOnStart != null) {
                    mOnStart.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onErrorOrComplete() {
            if (mOnComplete != null) {
                try {
                    mOnComplete.call(mJobResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No-op callbacks for watching a run. execute() uses DEFAULT unless plugin() sets another, and
     * the two onCore methods receive the individual job's observable.
     */
    public static class Plugin {

        public static Plugin DEFAULT = new Plugin();

        protected void onExecuteEnter() {}

        protected void onInnerObservableCreated(Observable innerObservable) {}

        protected void onExecuteExit(Subscription innerSubscription) {}

        protected void onInnerObservableStart() {}

        protected void onInnerObservableNext(Object data) {}

        protected void onInnerObservableError(Throwable error) {}

        protected void onInnerObservableComplete() {}

        protected void onCoreObservableNext(Observable<?> innerObservable, Object data) {}

        protected void onCoreObservableError(Observable<?> innerObservable, Throwable error) {}

    }
}
