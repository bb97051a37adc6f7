/*
 * Contract for jobs that run either through execute() or by subscribing to toObservable(). It
 * includes the Status enum that BaseJob and JobSet branch on, in which COMPLETED, ERROR and
 * CANCELED all count as finished.
 */
package cn.briletia.common.rx;

import rx.Observable;

public interface IJob<T> {

    /**
     * 获取当前Job执行状态。包括尚未执行、正在执行、执行完成、执行出错、手动取消
     *
     * @return 返回当前Job执行状态
     */
    Status getStatus();

    /**
     * 获取当前Job的Observable实例，使用rx的Observable进行管理
     *
     * @return 返回当前Observable实例
     */
    Observable<T> toObservable();

    /**
     * 执行Job。
     * 也可以使用{@link #toObservable()}方法，并手动subscribe
     */
    void execute();

    /**
     * 取消Job执行
     * 立即取消已执行未完成的Job。
     * 代码层面不能真正取消已经执行的Job
     */
    void cancel();

    /**
     * Job执行状态
     */
    public static enum Status {
        IDLE, RUNNING, COMPLETED, ERROR, CANCELED;

        public boolean isFinished() {
            return this == COMPLETED || this == ERROR || this == CANCELED;
        }

        public boolean isRunning() {
            return this == RUNNING;
        }
    }


    /**
     * Shared no-op job: its observable completes without values, execute() only marks it
     * COMPLETED, and JobSet.isEmpty() treats it as no work. Every holder shares its single status
     * field.
     */
    public static final IJob EMPTY_JOB = new IJob() {
        private Status mStatus = Status.IDLE;

        @Override
        public Observable toObservable() {
            return Observable.empty();
        }

        @Override
        public void execute() {
            mStatus = Status.COMPLETED;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public void cancel() {
            mStatus = Status.CANCELED;
        }
    };
}
